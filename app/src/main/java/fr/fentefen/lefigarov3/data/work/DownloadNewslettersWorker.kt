/*
 * Fetches the newsletter list through a blocking GraphQL call and replaces the contents of the
 * shared CommonsBase.NEWSLETTERS with it. It then saves the list through ArticleUtils.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.GraphQLCommons
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.utils.ArticleUtils

/**
 * Downloads the newsletters the user may subscribe to and keeps them (see
 * ArticleUtils.saveNewsletters).
 */
class DownloadNewslettersWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val response = GraphQLRestClient.getRestGraphQL().getNewsletters(GraphQLCommons.NEWSLETTER_CALL_VARIABLES).execute()
        // A missing body or list fails the work before the shared list is touched, so the previous
        // newsletters stay in place.
        val newsletters = response.body()?.newsletters ?: return Result.failure()
        CommonsBase.NEWSLETTERS.clear()
        CommonsBase.NEWSLETTERS.addAll(newsletters)
        // Runs only after the shared list holds the new entries.
        ArticleUtils.saveNewsletters(applicationContext)
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(DownloadNewslettersWorker::class.java).build())
        }
    }
}
