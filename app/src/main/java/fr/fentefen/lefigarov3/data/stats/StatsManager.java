package fr.fentefen.lefigarov3.data.stats;

import android.content.Context;
import android.util.Log;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's stats (the analytics service is not rebuilt): each hit carries its code,
 * its own properties and the global properties of the session, and goes to the log.
 */
public class StatsManager {
    private static final String TAG = StatsManager.class.getSimpleName();

    private static final Map<String, Object> sGlobalProperties = new HashMap<>();

    /**
     * Ads go through AppNexus instead of Google Ad Manager.
     */
    public static boolean sForceUseAppNexus = false;

    public static void handleStat(Context context, int code, Map<String, Object> properties) {
        Log.i(TAG, "stat " + code + " " + (properties != null ? properties : "{}") + " " + sGlobalProperties);
    }

    /**
     * Reads the session state again after a sign-in, a sign-out or a purchase.
     */
    public static void updateGlobalProperties(Context context) {
        sGlobalProperties.put("logged", CommonsBase.sUser != null);
        sGlobalProperties.put("premium", UtilsBase.isPremium());
    }
}
