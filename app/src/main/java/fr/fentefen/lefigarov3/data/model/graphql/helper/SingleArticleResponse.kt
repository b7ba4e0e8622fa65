package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article

/**
 * One article, as the resource queries (by id or by url) answer it.
 */
class SingleArticleResponse(val data: Data?) {
    class Data(val resource: Resource?)

    class Resource(val article: Article?)
}
