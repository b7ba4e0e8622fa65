package fr.fentefen.lefigarov3.data.model.graphql.helper.recipe

/**
 * Answer of a query whose content no screen reads yet.
 */
class RecipeThematicsResponse
