/*
 * Fetches configuration.json from the GraphQL root with a blocking OkHttp call and parses it with
 * the shared Gson. It hands the result to CategoryUtils, then broadcasts that the configuration
 * has arrived. A non-2xx answer ends as a failure, with no broadcast.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.model.graphql.helper.ConfigurationResponse
import fr.fentefen.lefigarov3.utils.UtilsBase

import okhttp3.Request

/**
 * Downloads the news configuration (configuration.json beside the GraphQL queries), applies it
 * and tells the waiting screens (the splash) that it is there.
 */
class ConfigurationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val request = Request.Builder().url(GraphQLRestClient.ROOT_GRAPHQL + "configuration.json").build()
        // use closes the response on every exit, including the early failure return.
        UtilsBase.setupClient(false, null).newCall(request).execute().use { response ->
            if (!response.isSuccessful) return Result.failure()
            CategoryUtils.proceedWithConfiguration(applicationContext, CommonsLowerBase.sGson.fromJson(response.body!!.charStream(), ConfigurationResponse::class.java))
        }
        UtilsBase.sendBroadcast(applicationContext, "figaro.action.broadcast_configuration_downloaded")
        return Result.success()
    }

    companion object {
        /**
         * Called when the app starts.
         */
        fun scheduleWork() {
            // The request has no unique name, so each call queues one more run.
            WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(ConfigurationWorker::class.java).build())
        }
    }
}
