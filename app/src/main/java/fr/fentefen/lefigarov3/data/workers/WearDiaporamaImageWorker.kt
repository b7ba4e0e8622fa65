/*
 * Downloads one diaporama image by url and forwards it to the wearable in the background. The url
 * is passed through WorkManager input data, and WearSendUtils.downloadAndSendDiaporamaImage does
 * the work.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

class WearDiaporamaImageWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        /**
         * Schedules downloading the given diaporama image and sending it to the wearable
         */
        fun scheduleWork(url: String) {
            val data = Data.Builder()
                .putString("url", url)
                .build()
            WorkManager.getInstance()
                .enqueue(
                    OneTimeWorkRequest.Builder(WearDiaporamaImageWorker::class.java).setInputData(data).build()
                )
        }
    }

    override fun doWork(): Result {
        // A missing url is passed on as an empty string rather than stopping here. Success is
        // returned whatever the download did.
        val url = inputData.getString("url") ?: ""

        WearSendUtils.downloadAndSendDiaporamaImage(applicationContext, url)

        return Result.success()
    }
}
