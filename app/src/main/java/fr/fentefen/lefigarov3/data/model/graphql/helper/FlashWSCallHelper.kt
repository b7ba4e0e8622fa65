package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * The variables of a flashes query.
 */
class FlashWSCallHelper(val rankingType: String?, val limit: Int, val offset: Int)
