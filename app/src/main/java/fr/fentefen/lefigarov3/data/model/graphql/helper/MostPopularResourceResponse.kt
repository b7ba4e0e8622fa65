package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article

/**
 * The most read articles of the period, most read first.
 */
class MostPopularResourceResponse(val articles: List<Article>)
