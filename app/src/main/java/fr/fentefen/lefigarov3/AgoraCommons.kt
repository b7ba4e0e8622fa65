/*
 * Keeps per-app OAuth settings in four maps keyed by the same six package-name strings, and
 * exposes getters that each pick one app's row. clientId and secretId also choose the production
 * or preprod pair from CommonsBase.IS_PREPROD, which is read on every access. A new app needs an
 * entry in all four maps, since each getter looks up its own map alone. getLocation turns numeric
 * location codes into label strings.
 */
package fr.fentefen.lefigarov3

/**
 * Every getter below reads only the "com.sport24.android" entries. The "fr.fentefen.lefigarov3"
 * entries are the fallback, and !! throws if both keys are missing.
 */
object AgoraCommons {
    // Per app: [0] production, [1] preprod; each entry is [client id, client secret]
    val IDS = hashMapOf(
            "fr.fentefen.lefigarov3" to arrayOf(
                    arrayOf("YOUR_CLIENT_ID_1", "YOUR_CLIENT_SECRET_1"),
                    arrayOf("YOUR_CLIENT_ID_1", "YOUR_CLIENT_SECRET_1")
            ),
            "com.figaro.tvmag.fr" to arrayOf(
                    arrayOf("YOUR_CLIENT_ID_2", "YOUR_CLIENT_SECRET_2"),
                    arrayOf("YOUR_CLIENT_ID_2", "YOUR_CLIENT_SECRET_2")
            ),
            "com.lefigaro.madamefigaro" to arrayOf(
                    arrayOf("YOUR_CLIENT_ID_3", "YOUR_CLIENT_SECRET_3"),
                    arrayOf("YOUR_CLIENT_ID_3", "YOUR_CLIENT_SECRET_3")
            ),
            "com.sport24.android" to arrayOf(
                    arrayOf("YOUR_CLIENT_ID_4", "YOUR_CLIENT_SECRET_4"),
                    arrayOf("YOUR_CLIENT_ID_4", "YOUR_CLIENT_SECRET_4")
            ),
            "com.figaro.figarogolf" to arrayOf(
                    arrayOf("YOUR_CLIENT_ID_5", "YOUR_CLIENT_SECRET_5"),
                    arrayOf("YOUR_CLIENT_ID_6", "YOUR_CLIENT_SECRET_6")
            ),
            "com.lefigaro.recipe" to arrayOf(
                    arrayOf("YOUR_CLIENT_ID_7", "YOUR_CLIENT_SECRET_7"),
                    arrayOf("YOUR_CLIENT_ID_7", "YOUR_CLIENT_SECRET_7")
            )
    )

    val REDIRECT_URIS = hashMapOf(
            "fr.fentefen.lefigarov3" to "lefigarofr://oauth/",
            "com.figaro.tvmag.fr" to "tvmagfr://oauth/",
            "com.lefigaro.madamefigaro" to "madamefigaro://oauth/",
            "com.sport24.android" to "sport24://oauth/",
            "com.figaro.figarogolf" to "figarogolf://oauth/",
            "com.lefigaro.recipe" to "figarocuisine://oauth/"
    )

    val CLIENTS = hashMapOf(
            "fr.fentefen.lefigarov3" to "nemo_android",
            "com.figaro.tvmag.fr" to "tvmag_android",
            "com.lefigaro.madamefigaro" to "madame_android",
            "com.sport24.android" to "sport24_android",
            "com.figaro.figarogolf" to "golf_android",
            "com.lefigaro.recipe" to "figaro_cuisine_android"
    )

    val APP_NAMES = hashMapOf(
            "fr.fentefen.lefigarov3" to "Figaro",
            "com.figaro.tvmag.fr" to "TVMag",
            "com.lefigaro.madamefigaro" to "Madame",
            "com.sport24.android" to "Sport24",
            "com.figaro.figarogolf" to "Golf",
            "com.lefigaro.recipe" to "Cuisine"
    )

    /**
     * These are get() properties, so each read repeats the lookup and sees any later change to the
     * mutable HashMaps.
     */
    val appName
        get() = APP_NAMES["com.sport24.android"] ?: APP_NAMES["fr.fentefen.lefigarov3"]!!

    val client
        get() = CLIENTS["com.sport24.android"] ?: CLIENTS["fr.fentefen.lefigarov3"]!!

    /**
     * Example: with IS_PREPROD true the index is 1, so the chosen app's second pair is taken and
     * [0] returns its client id; false takes the first pair.
     */
    val clientId
        get() = (IDS["com.sport24.android"] ?: IDS["fr.fentefen.lefigarov3"]!!)[if (CommonsBase.IS_PREPROD) 1 else 0][0]

    val redirectUri
        get() = REDIRECT_URIS["com.sport24.android"] ?: REDIRECT_URIS["fr.fentefen.lefigarov3"]!!

    /**
     * Uses the same row as clientId and returns element [1], so the two match as long as
     * IS_PREPROD does not change between the reads.
     */
    val secretId
        get() = (IDS["com.sport24.android"] ?: IDS["fr.fentefen.lefigarov3"]!!)[if (CommonsBase.IS_PREPROD) 1 else 0][1]

    /**
     * Codes 2 to 4, 0, negatives and any other unlisted number fall to "Other"; for example 8
     * returns "deeplink" and 3 returns "Other". Callers compare these labels case-sensitively as
     * written.
     */
    fun getLocation(location: Int): String {
        return when (location) {
            1 -> "paywall"
            5 -> "advertising_fallback"
            6 -> "mainMenu"
            7 -> "games"
            8 -> "deeplink"
            9 -> "Header"
            10 -> "hp_top_banner"
            11 -> "newsletter"
            12 -> "comment"
            else -> "Other"
        }
    }
}
