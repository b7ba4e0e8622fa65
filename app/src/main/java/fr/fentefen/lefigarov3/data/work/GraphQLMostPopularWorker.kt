/*
 * Requests the day's most popular articles and stores them as the DAILY_NEWS section, replacing
 * its previous list. It then posts a notification for the first article.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.GraphQLCategories
import fr.fentefen.lefigarov3.GraphQLCommons
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.utils.UtilsBase

/**
 * The daily news: downloads the most read articles of the day, stores them as their section and
 * tells the user of the first one.
 */
class GraphQLMostPopularWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // Puts "DAY" into the call-variable template with String.format.
        val variables = String.format(GraphQLCommons.MOST_POPULAR_NO_DOMAIN_CALL_VARIABLES, "DAY")
        val response = GraphQLRestClient.getRestGraphQL().getGraphQLMostPopular(variables).execute()
        // A missing body or list fails the work, with nothing stored and no notification.
        val articles = response.body()?.articles ?: return Result.failure()
        SectionUtils.proceedWithArticles(applicationContext, GraphQLCategories.DAILY_NEWS, articles, false)
        // An empty answer still stores an empty section but posts no notification.
        if (articles.isNotEmpty()) {
            UtilsBase.makeSimpleNotification(applicationContext, articles[0].title, articles[0].subTitle, false)
        }
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(GraphQLMostPopularWorker::class.java).build())
        }
    }
}
