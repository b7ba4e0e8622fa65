package fr.fentefen.lefigarov3.data.workers

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.utils.UtilsBase

import java.util.concurrent.TimeUnit

/**
 * Signs the stored user in again from the stored token. Sign-in is a service that is not rebuilt
 * here, so the work keeps the stored session as it is.
 */
class AgoraLoginFromTokenWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        fun scheduleWork(delaySeconds: Int) {
            WorkManager.getInstance()
                .enqueue(OneTimeWorkRequest.Builder(AgoraLoginFromTokenWorker::class.java)
                    .setInitialDelay(delaySeconds.toLong(), TimeUnit.SECONDS).build())
        }

        /**
         * The newsletters of the signed-in user that signing in gives: none here (see above).
         */
        var userNewsletters: List<String>? = null

        fun sendLoginRequestResult(context: Context, result: Int) {
            UtilsBase.sendLoginRequestResult(context, result)
        }
    }

    override fun doWork(): Result {
        return Result.success()
    }
}
