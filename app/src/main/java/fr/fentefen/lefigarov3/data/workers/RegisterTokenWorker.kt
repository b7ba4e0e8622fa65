/*
 * Registers the stored token with the backend, together with the device id, environment and app
 * version. It does this only when one of those four values differs from the last successful send.
 * doWork compares them against the last_send_* keys in the data preferences and, on any
 * difference, calls registerToken synchronously. The last_send_* keys are the only state kept
 * between runs.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.BaseRestClient
import fr.fentefen.lefigarov3.utils.UtilsBase

class RegisterTokenWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        fun scheduleWork() {
            // Each call enqueues a separate one-shot request. Repeated runs are cheap because
            // unchanged values skip the network call.
            WorkManager.getInstance()
                .enqueue(OneTimeWorkRequest.Builder(RegisterTokenWorker::class.java).build())
        }
    }

    override fun doWork(): Result {
        val preferences = applicationContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
        val token = preferences.getString("com.sport24.android.data.token", "")
        val deviceId = UtilsBase.getDeviceId(applicationContext)
        // The environment is part of the comparison, so switching between preprod and prod builds
        // forces a new registration.
        val env = if (CommonsBase.IS_PREPROD) "preprod" else "prod"

        // With no network the run does nothing and still succeeds. Nothing here schedules a retry.
        if (UtilsBase.isNetworkAvailable(applicationContext)) {
            // A missing token reads as the empty default and skips registration, as does an empty
            // device id.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceId)) {
                // Only register again when something changed since the last successful send
                if (!preferences.getString("com.sport24.android.data.last_send_device_id", "")
                        .equals(deviceId) ||
                    !preferences.getString("com.sport24.android.data.last_send_token", "")
                        .equals(token) ||
                    !preferences.getString("com.sport24.android.data.last_send_env", "")
                        .equals(env) ||
                    !preferences.getString("com.sport24.android.data.last_send_version", "")
                        .equals(CommonsBase.VERSION_NAME)
                ) {
                    // Example: an app update changes VERSION_NAME while the device id, token and
                    // env match their stored values. The version check alone differs, so the same
                    // token is sent again with the new version.
                    val call =
                        BaseRestClient.getRegisterToken()
                            .registerToken(
                                env,
                                CommonsBase.CONFIGURATION_PROJECT,
                                CommonsBase.VERSION_NAME, deviceId, token
                            )
                    // Only a successful answer records these values as sent. An HTTP error or an
                    // exception skips the recording, so the next run tries again.
                    if (call.execute().isSuccessful) {
                        // apply writes to disk asynchronously, but the in-memory values update at
                        // once, so an immediate next run already sees them.
                        preferences.edit()
                            .putString("com.sport24.android.data.last_send_device_id", deviceId)
                            .putString("com.sport24.android.data.last_send_token", token)
                            .putString("com.sport24.android.data.last_send_env", env)
                            .putString("com.sport24.android.data.last_send_version", CommonsBase.VERSION_NAME)
                            .apply()
                    }
                }
            }
        }

        // Success is returned in every path, so WorkManager never retries on its own.
        return Result.success()
    }
}
