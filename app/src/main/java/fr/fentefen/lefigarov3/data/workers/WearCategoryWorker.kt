/*
 * Fetches the article list for one of three fixed category ids and hands it to WearSendUtils for
 * the wearable. scheduleWork passes the id through WorkManager input data, and doWork reads it
 * back and picks one of three fetch paths. Two ids fetch flashes with the ranking type stored for
 * a flash category, and the third looks up its category record and fetches its page. Articles are
 * sent only when at least one came back.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.GraphQLCategories
import fr.fentefen.lefigarov3.GraphQLCommons
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.helper.FlashWSCallHelper
import fr.fentefen.lefigarov3.utils.ArticleUtils

class WearCategoryWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        /**
         * Schedules sending the articles of the given category to the wearable
         */
        fun scheduleWork(categoryId: Long) {
            // The id travels as input data because the worker is built only from a context and
            // WorkerParameters.
            val data = Data.Builder()
                .putLong("category_id", categoryId)
                .build()
            WorkManager.getInstance()
                .enqueue(
                    OneTimeWorkRequest.Builder(WearCategoryWorker::class.java).setInputData(data).build()
                )
        }
    }

    override fun doWork(): Result {
        // When the key is missing, the -1 default matches none of the ids below, so the run does
        // nothing.
        val categoryId = inputData.getLong("category_id", -1L)

        if (categoryId == 74088L || categoryId == 74089L || categoryId == 74090L) {
            val articles = ArrayList<Article>()

            if (categoryId == 74089L) {
                // 74089 and 74090 differ only in which category's ranking type is looked up:
                // FLASH_NEWS here, FLASH_SPORT_NEWS below. The request JSON is built by Gson from
                // FlashWSCallHelper.
                val rankingType = ArticleDirectDatabase.getRankingTypeOfCategory(applicationContext, GraphQLCategories.FLASH_NEWS)
                val call = GraphQLRestClient.getRestGraphQL().getGraphQLFlashes(CommonsLowerBase.sGson.toJson(FlashWSCallHelper(rankingType, 20, 0)))
                val response = call.execute()

                // A null body, such as on an HTTP error, leaves articles empty, which later skips
                // the send.
                if (response.body() != null) {
                    articles.addAll(response.body()!!.articles)
                }
            } else if (categoryId == 74090L) {
                val rankingType = ArticleDirectDatabase.getRankingTypeOfCategory(applicationContext, GraphQLCategories.FLASH_SPORT_NEWS)
                val call = GraphQLRestClient.getRestGraphQL().getGraphQLFlashes(CommonsLowerBase.sGson.toJson(FlashWSCallHelper(rankingType, 20, 0)))
                val response = call.execute()

                if (response.body() != null) {
                    articles.addAll(response.body()!!.articles)
                }
            } else {
                // Only reached for 74088. If no category record is found, no request is made and
                // nothing is sent.
                val category = ArticleUtils.getGraphQLCategory(applicationContext, 74088L)


                if (category != null) {
                    // The variables template is filled with the category's url and ranking type,
                    // in that order.
                    val infos = String.format(GraphQLCommons.SECTION_CALL_VARIABLES, category.url, category.rankingType)
                    val call = GraphQLRestClient.getRestGraphQL().getGraphQLPage(infos)
                    val response = call.execute()

                    if (response.body() != null) {
                        articles.addAll(response.body()!!.articles)
                    }
                }
            }

            // An empty result from any branch sends nothing to the wearable, and the worker still
            // succeeds.
            if (articles.size > 0) {
                WearSendUtils.sendDataToWearable(applicationContext, articles, categoryId)
            }
        }

        return Result.success()
    }
}
