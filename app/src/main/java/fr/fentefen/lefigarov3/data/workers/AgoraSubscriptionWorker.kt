/*
 * Sends the stored purchase token to the server in the background and, when the reply has a body,
 * makes the returned user the current one. scheduleWork enqueues a one-shot run. doWork reads the
 * token, product id and optional purchase source from the settings preferences, builds a
 * PurchaseData body and calls sendPurchaseToken synchronously on the worker thread. CommonsBase is
 * the shared state: sAgoraToken must already be set or nothing is sent, and sUser is overwritten
 * on success.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.AgoraRestClient
import fr.fentefen.lefigarov3.data.model.agora.helper.PurchaseData
import fr.fentefen.lefigarov3.data.model.agora.helper.PurchaseInnerData
import fr.fentefen.lefigarov3.data.model.agora.helper.UserMeResponse
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.utils.UtilsBase

class AgoraSubscriptionWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        /**
         * Schedules sending the stored subscription token to the server
         */
        fun scheduleWork() {
            // Each call enqueues a new, independent request with no constraints or unique name, so
            // two calls can send the token twice.
            WorkManager.getInstance()
                .enqueue(OneTimeWorkRequest.Builder(AgoraSubscriptionWorker::class.java).build())
        }
    }

    override fun doWork(): Result {
        val mPrefs = applicationContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
        // The empty default means a token that was never stored skips the whole send below.
        val token = mPrefs.getString("com.sport24.android.settings.subscription_token", "")!!
        // When no id is stored, a fixed product id is used instead.
        val id = mPrefs.getString("com.sport24.android.settings.subscription_id", "fr.fentefen.lefigarov3.abo_hebdo")!!
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(CommonsBase.sAgoraToken)) {
            var purchaseInnerData: PurchaseInnerData? = null

            // Source and url are optional. A missing or empty source leaves purchaseInnerData
            // null, and the url, which may itself be null, is only read when a source exists.
            val source = mPrefs.getString("com.sport24.android.settings.purchase_source", null)
            if (!source.isNullOrEmpty()) {
                val url = mPrefs.getString("com.sport24.android.settings.purchase_url", null)
                purchaseInnerData = PurchaseInnerData(url, source)
            }

            val purchaseData = PurchaseData(token, id, "com.sport24.android", purchaseInnerData)

            // REST_PRIME may be null, in which case call and response are null and nothing below
            // runs.
            val call = AgoraRestClient.REST_PRIME?.sendPurchaseToken("Bearer ${CommonsBase.sAgoraToken}", purchaseData.requestBody)

            val response = call?.execute()
            // Only a response with a body counts. On an HTTP error or an empty body the token is
            // not marked used, so a later run sends it again.
            if (response?.body() != null) {
                applicationContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("com.sport24.android.settings.subscription_token_used", true).commit()
                val data: UserMeResponse = response.body()!!

                CommonsBase.sUser = data.user
                // Newsletters come from AgoraLoginFromTokenWorker.userNewsletters, not from the
                // response, and replace whatever data.user held.
                CommonsBase.sUser!!.newsLetters = AgoraLoginFromTokenWorker.userNewsletters
                // The user is saved after the newsletter copy so the stored user includes it.
                // Stats and the login result follow once the user is in place.
                UtilsBase.saveUser(applicationContext)
                StatsManager.updateGlobalProperties(applicationContext)
                AgoraLoginFromTokenWorker.sendLoginRequestResult(applicationContext, 1)
            }
        }

        // Success is returned whether or not anything was sent, so WorkManager does not retry this
        // request by itself.
        return Result.success()
    }
}
