package fr.fentefen.lefigarov3.utils

import android.app.Activity
import android.content.Intent
import fr.fentefen.lefigarov3.ui.activities.AdSplashscreenActivity

/**
 * Opens the ad screens.
 */
object AdActivityHelper {
    /**
     * The ad splash takes the place of the calling screen, which is finished, so back from the ad
     * does not return to it.
     */
    fun openAdSplashScreenActivity(activity: Activity) {
        activity.startActivity(Intent(activity, AdSplashscreenActivity::class.java))
        activity.overridePendingTransition(0, 0)
        activity.finish()
    }
}
