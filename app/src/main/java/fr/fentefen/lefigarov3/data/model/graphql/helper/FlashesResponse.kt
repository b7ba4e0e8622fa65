package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article

/**
 * The flashes of a section, newest first.
 */
class FlashesResponse(val articles: List<Article>)
