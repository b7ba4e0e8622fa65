/*
 * Stand-in for the client of the sign-in service (Agora), which is not rebuilt here: there is no
 * client, so the app sends nothing to it and goes on as without an answer. README.md names it.
 */
package fr.fentefen.lefigarov3.communication

import fr.fentefen.lefigarov3.data.model.agora.helper.UserMeResponse

import okhttp3.RequestBody

import retrofit2.Call

object AgoraRestClient {

    /**
     * The calls of the sign-in service that the app makes.
     */
    interface AgoraApiCalls {
        fun sendPurchaseToken(authorization: String, body: RequestBody): Call<UserMeResponse>
    }

    val REST_PRIME: AgoraApiCalls? = null
}
