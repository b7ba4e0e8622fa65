/*
 * Pushes the current premium flag to the wearable as a one-shot background job.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.lefigarov3.utils.WearUtils

class WearSendPremiumWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        /**
         * Schedules sending the premium status to the wearable
         */
        fun scheduleWork() {
            WorkManager.getInstance()
                .enqueue(OneTimeWorkRequest.Builder(WearSendPremiumWorker::class.java).build())
        }
    }

    override fun doWork(): Result {
        // The Boolean goes out as the text "true" or "false" on a fixed data path.
        WearUtils.sendWearData(applicationContext, "/figaro_start/premium", UtilsBase.isPremium().toString())

        // Success is returned regardless of whether the send reached the wearable.
        return Result.success()
    }
}
