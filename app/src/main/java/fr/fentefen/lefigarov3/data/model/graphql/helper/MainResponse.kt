package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article

/**
 * The articles of a section page, in the order of its ranking type.
 */
class MainResponse(val articles: List<Article>)
