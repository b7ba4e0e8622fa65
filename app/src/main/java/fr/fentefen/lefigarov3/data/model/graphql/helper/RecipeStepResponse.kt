/*
 * Turns a recipe step response into a Step; a missing body gives null body parts.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.recipe.Step

class RecipeStepResponse(val title: String, val body: BodyResponse?) {
    fun getStep(): Step {
        return Step(title, body?.bodyParts)
    }
}
