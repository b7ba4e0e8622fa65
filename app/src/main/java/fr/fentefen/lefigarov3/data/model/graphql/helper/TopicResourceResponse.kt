package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Answer of a query whose content no screen reads yet.
 */
class TopicResourceResponse
