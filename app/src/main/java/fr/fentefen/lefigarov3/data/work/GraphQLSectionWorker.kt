/*
 * Fetches a section page for a category and stores its articles as that section, replacing the
 * stored list. The url and ranking type come from the input data. When no url is given, both come
 * from the stored category instead. A missing answer body fails the work and leaves the stored
 * section untouched.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.GraphQLCommons
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.utils.ArticleUtils

/**
 * Downloads the page of a section and stores its articles.
 */
class GraphQLSectionWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Without a url, the section is the stored category's; a category not stored yet gives
     * nothing to download.
     */
    override fun doWork(): Result {
        val categoryId = inputData.getLong("category_id", 0L)
        var url = inputData.getString("url")
        var rankingType = inputData.getString("ranking_type")
        // Only a missing url triggers the lookup. A given url with a null ranking type keeps that
        // null and falls through to the default below.
        if (url == null) {
            val category = ArticleUtils.getGraphQLCategory(applicationContext, categoryId) ?: return Result.success()
            url = category.url
            rankingType = category.rankingType
        }
        // A ranking type that is null or empty becomes SECTION_DEFAULT_RANKING_TYPE. For example,
        // a url scheduled with "" uses the default.
        val variables = String.format(GraphQLCommons.SECTION_CALL_VARIABLES, url, rankingType.takeUnless { it.isNullOrEmpty() } ?: CommonsBase.SECTION_DEFAULT_RANKING_TYPE)
        val response = GraphQLRestClient.getRestGraphQL().getGraphQLPage(variables).execute()
        if (response.body() == null) return Result.failure()
        SectionUtils.proceedWithArticles(applicationContext, categoryId, response.body()!!.articles, false)
        return Result.success()
    }

    companion object {
        fun scheduleWork(categoryId: Long, url: String?, rankingType: String?) {
            // A null url is stored as a null string and read back as null, which sends doWork to
            // the stored-category branch.
            val data = Data.Builder().putLong("category_id", categoryId).putString("url", url).putString("ranking_type", rankingType).build()
            WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(GraphQLSectionWorker::class.java).setInputData(data).build())
        }
    }
}
