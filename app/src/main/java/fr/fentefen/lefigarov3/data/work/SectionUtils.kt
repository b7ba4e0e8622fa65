package fr.fentefen.lefigarov3.data.work

import android.content.ContentValues
import android.content.Context

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.SectionInfo
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse

/**
 * Stores what the GraphQL queries answer: the articles of a section, or a single article.
 */
object SectionUtils {

    /**
     * Updates the article's row, so that its favourite and reading state stay, or adds it.
     */
    private fun saveArticle(context: Context, values: ContentValues) {
        val resolver = context.contentResolver
        if (resolver.update(ArticleDatabaseContract.ArticleEntry.buildArticleUri(values.getAsString("_id")), values, null, null) == 0) {
            resolver.insert(ArticleDatabaseContract.ArticleEntry.CONTENT_URI, values)
        }
    }

    /**
     * Stores the articles as the section of the category, after its stored ones when append is
     * set, and notes the time of the download.
     */
    fun proceedWithArticles(context: Context, categoryId: Long, articles: List<Article>, append: Boolean) {
        val ids = ArrayList<String>()
        if (append) {
            ArticleDirectDatabase.getSectionArticles(context, categoryId).forEach { ids.add(it.id) }
        }
        for (article in articles) {
            saveArticle(context, article.contentValues)
            if (!ids.contains(article.id)) ids.add(article.id)
        }
        val section = ContentValues()
        section.put("_id", categoryId)
        section.put("category_id", categoryId)
        section.put("article_ids", ids.joinToString(","))
        section.put("update_timestamp", System.currentTimeMillis())
        context.contentResolver.insert(ArticleDatabaseContract.SectionEntry.buildSectionCategory(categoryId), section)
        ArticleCommons.sSectionInfo[categoryId] = SectionInfo(System.currentTimeMillis())
    }

    /**
     * Stores the answered article, as a favourite saved at favouriteTimestamp when one is given,
     * and notifies the uri of the request (by url, else by id).
     */
    fun proceedWithArticleResponse(context: Context, response: SingleArticleResponse?, articleId: String?, url: String?, favouriteTimestamp: Long?) {
        val article = response?.data?.resource?.article ?: return
        val values = article.contentValues
        if (favouriteTimestamp != null && favouriteTimestamp > 0) {
            values.put("favourite_timestamp", favouriteTimestamp)
        }
        saveArticle(context, values)
        context.contentResolver.notifyChange(
            if (url != null) ArticleDatabaseContract.ArticleEntry.buildArticleUrl(url)
            else ArticleDatabaseContract.ArticleEntry.buildArticleUri(articleId ?: article.id), null
        )
    }
}
