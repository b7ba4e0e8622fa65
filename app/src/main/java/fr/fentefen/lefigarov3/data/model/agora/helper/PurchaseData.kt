package fr.fentefen.lefigarov3.data.model.agora.helper

import fr.fentefen.lefigarov3.CommonsLowerBase

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A store purchase of the app, as sent to the sign-in service.
 */
class PurchaseData(val token: String, val productId: String, val packageName: String, val origin: PurchaseInnerData?) {
    val requestBody: RequestBody
        get() = CommonsLowerBase.sGson.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
}
