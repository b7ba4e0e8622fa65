package fr.fentefen.lefigarov3.data.model.graphql.recipe

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem

/**
 * A step of a recipe: its title and the parts of its text.
 */
class Step(val title: String, val bodyParts: List<BodyItem>?)
