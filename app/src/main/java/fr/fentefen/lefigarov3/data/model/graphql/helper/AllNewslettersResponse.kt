package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * The names of the newsletters the user may subscribe to.
 */
class AllNewslettersResponse(val newsletters: List<String>)
