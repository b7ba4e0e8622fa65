/*
 * Posts one event as JSON and blocks the calling thread until the server answers, so it must not
 * run on Android's main thread. Gson turns the payload into the body, OkHttp runs the call, and
 * any status outside 200–299 becomes an OnePlusXException holding that code; a network failure
 * leaves execute() as an IOException instead.
 */
package com.obverel.mobile.android.internal.tracker

import android.accounts.NetworkErrorException
import com.google.gson.Gson
import com.obverel.mobile.android.internal.misc.exceptions.OnePlusXException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DefaultEventSender constructor(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson
) :
    EventSender {

    @Throws(OnePlusXException::class)
    override fun sendEventSync(event: Event) {
        val uri = event.endpoint

        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // A null payload is sent as the empty JSON object {}.
        val serializedJson = gson.toJson(event.payload ?: emptyMap<String, Any>())
        val requestBody = serializedJson.toRequestBody(mediaType)
        val request = Request.Builder()
            .addHeader("Content-Type", "application/json")
            .post(requestBody)
            .url(uri)
            .build()

        val response = okHttpClient.newCall(request)
            .execute()
        // Only the status is read, so the response is closed at once.
        response.close()

        if (!response.isSuccessful) {
            throw OnePlusXException(
                response.code,
                NetworkErrorException("status code = ${response.code}")
            )
        }
    }
}
