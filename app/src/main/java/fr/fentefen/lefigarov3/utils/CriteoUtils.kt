/*
 * Builds three Criteo ad units (an interstitial, a 320x50 banner and a 300x250 rectangle),
 * initializes the Criteo SDK with them, and then fills maps with bid values for one unit at a
 * time. getId picks each unit's id from a dev table or from a per-package table split into phone
 * and tablet ids. initialize stores the units in adUnits in index order 0, 1, 2, and getAdInfo
 * reads them back by that same index, so initialize must run before getAdInfo.
 */
package fr.fentefen.lefigarov3.utils

import android.app.Application
import android.content.Context
import com.criteo.publisher.Criteo
import com.criteo.publisher.CriteoInitException
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit
import fr.fentefen.lefigarov3.CommonsBase

object CriteoUtils {
    private const val PUBLISHER_ID = "YOUR_CRITEO_PUBLISHER_ID"
    /**
     * Holds the instance returned by init; it stays null, or keeps an earlier value, when init
     * throws.
     */
    private var criteo: Criteo? = null
    /**
     * Indexed by ad type: 0 interstitial, 1 banner, 2 rectangle. initialize rebuilds it in that
     * order.
     */
    private val adUnits: MutableList<AdUnit> = ArrayList()
    // Per package: [phone ids, tablet ids], each ordered interstitial, banner, rectangle
    private val IDS = hashMapOf(
        "fr.fentefen.lefigarov3" to arrayOf(arrayOf("AD_UNIT_APP1_PHONE_INTERSTITIAL", "AD_UNIT_APP1_PHONE_BANNER", "AD_UNIT_APP1_PHONE_RECTANGLE"), arrayOf("AD_UNIT_APP1_TABLET_INTERSTITIAL", "AD_UNIT_APP1_TABLET_BANNER", "AD_UNIT_APP1_TABLET_RECTANGLE")),
        "com.figaro.tvmag.fr" to arrayOf(arrayOf("AD_UNIT_APP2_PHONE_INTERSTITIAL", "AD_UNIT_APP2_PHONE_BANNER", "AD_UNIT_APP2_PHONE_RECTANGLE"), arrayOf("AD_UNIT_APP2_TABLET_INTERSTITIAL", "AD_UNIT_APP2_TABLET_BANNER", "AD_UNIT_APP2_TABLET_RECTANGLE")),
        "com.lefigaro.madamefigaro" to arrayOf(arrayOf("AD_UNIT_APP3_PHONE_INTERSTITIAL", "AD_UNIT_APP3_PHONE_BANNER", "AD_UNIT_APP3_PHONE_RECTANGLE"), arrayOf("AD_UNIT_APP3_TABLET_INTERSTITIAL", "AD_UNIT_APP3_TABLET_BANNER", "AD_UNIT_APP3_TABLET_RECTANGLE")),
        "com.sport24.android" to arrayOf(arrayOf("AD_UNIT_APP4_PHONE_INTERSTITIAL", "AD_UNIT_APP4_PHONE_BANNER", "AD_UNIT_APP4_PHONE_RECTANGLE"), arrayOf("AD_UNIT_APP4_TABLET_INTERSTITIAL", "AD_UNIT_APP4_TABLET_BANNER", "AD_UNIT_APP4_TABLET_RECTANGLE")),
        "com.figaro.figarogolf" to arrayOf(arrayOf("AD_UNIT_APP5_PHONE_INTERSTITIAL", "AD_UNIT_APP5_PHONE_BANNER", "AD_UNIT_APP5_PHONE_RECTANGLE"), arrayOf("AD_UNIT_APP5_TABLET_INTERSTITIAL", "AD_UNIT_APP5_TABLET_BANNER", "AD_UNIT_APP5_TABLET_RECTANGLE"))
    )
    private val DEV_IDS = arrayOf("6yws53jyfjgoq1ghnuqb", "30s6zt3ayypfyemwjvmp", "30s6zt3ayypfyemwjvmp")

    /**
     * Resolves the id for type 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
     * In dev builds the dev table is used whatever the device.
     */
    private fun getId(type: Int): String {
        val id: String
        if (CommonsBase.IS_DEV) {
            id = DEV_IDS[type]
        } else {
            // Reads the "com.sport24.android" entry and falls back to the first package's entry
            // only if that key is missing; the !! throws if both are absent. Example: on a tablet,
            // type 1 yields ids[1][1], the tablet banner id.
            val ids = (IDS["com.sport24.android"] ?: IDS["fr.fentefen.lefigarov3"])!!
            id = if (CommonsBase.sIsTabletVersion) ids[1][type] else ids[0][type]
        }
        return id
    }

    /**
     * adUnits[type] throws IndexOutOfBoundsException if initialize has not filled the list; if the
     * SDK adds nothing, the returned map is empty.
     */
    fun getAdInfo(type: Int): Map<String, String> {
        val bids = HashMap<String, String>()
        Criteo.getInstance().setBidsForAdUnit(bids, adUnits[type])
        return bids
    }

    fun initialize(context: Context) {
        // Clearing first keeps indices 0 to 2 aligned when initialize is called again, instead of
        // appending duplicates.
        adUnits.clear()
        var id = getId(0)
        adUnits.add(InterstitialAdUnit(id))
        id = getId(1)
        adUnits.add(BannerAdUnit(id, AdSize(320, 50)))
        id = getId(2)
        adUnits.add(BannerAdUnit(id, AdSize(300, 250)))
        // If init throws CriteoInitException the error is only printed, and adUnits stay filled,
        // so getAdInfo can still index them.
        try {
            criteo = Criteo.Builder(context.applicationContext as Application, PUBLISHER_ID)
                    .adUnits(adUnits)
                    .init()
        } catch (e: CriteoInitException) {
            e.printStackTrace()
        }
    }
}
