/*
 * Downloads one page of a flash category. It reads the page number and category id from the input
 * data, then looks up the category's ranking type in the database. It requests LIMIT articles
 * starting at offset page times LIMIT and stores them through SectionUtils. Page 0 replaces the
 * section's stored list, while later pages are appended to it.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.graphql.helper.FlashWSCallHelper

/**
 * Downloads a page of the flashes of a flash category, with the category's ranking type: page 0
 * replaces the stored flashes, a later page follows them.
 */
class GraphQLFlashesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val page = inputData.getInt("page", 0)
        // A missing id defaults to 0.
        val categoryId = inputData.getLong("category_id", 0L)
        val rankingType = ArticleDirectDatabase.getRankingTypeOfCategory(applicationContext, categoryId)
        // As a worked example, page 2 asks for 20 articles from offset 40, which are items 41 to
        // 60.
        val variables = CommonsLowerBase.sGson.toJson(FlashWSCallHelper(rankingType, LIMIT, page * LIMIT))
        val response = GraphQLRestClient.getRestGraphQL().getGraphQLFlashes(variables).execute()
        if (response.body() == null) return Result.failure()
        // The page > 0 test sets append, so later pages add their ids after the stored ones, and
        // ids already present are skipped.
        SectionUtils.proceedWithArticles(applicationContext, categoryId, response.body()!!.articles, page > 0)
        return Result.success()
    }

    companion object {
        /**
         * Sets both the page size and the stride between page offsets.
         */
        private const val LIMIT = 20

        fun scheduleWork(page: Int, categoryId: Long) {
            val data = Data.Builder().putInt("page", page).putLong("category_id", categoryId).build()
            WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(GraphQLFlashesWorker::class.java).setInputData(data).build())
        }
    }
}
