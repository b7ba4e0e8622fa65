/*
 * setupFCM returns true only when Google Play Services is available and no usable token is stored.
 * A token is usable only if it is non-empty and was saved with the current app version code and OS
 * API level; otherwise an empty string stands for none. Separately, the helper flags which push
 * target activity classes can be loaded.
 */
package fr.fentefen.lefigarov3.data.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.fentefen.lefigarov3.CommonsBase;

public class FcmHelper {

    public static void defineAvailablePushClasses() {
        // Index 0 is never checked, and each later entry is flagged only if its class loads by
        // name.
        for (int i = 1; i < CommonsBase.GCM_PUSH_CLASSES.length; i++) {
            try {
                Class.forName("fr.fentefen.lefigarov3.ui.activities." + CommonsBase.GCM_PUSH_CLASSES[i]);
                CommonsBase.GCM_PUSH_CLASSES_AVAILABLE[i] = true;
            } catch (Exception ignore) {
            }
        }
    }

    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("com.sport24.android.data.token", "");
        if (registrationId.isEmpty()) {
            return "";
        } else {
            // The token reaches Adjust even if the version checks below then discard it.
            Adjust.setPushToken(registrationId, context);
        }
        // Missing keys default to Integer.MIN_VALUE, so a token saved without version data is
        // treated as stale.
        int registeredVersion = prefs.getInt("com.sport24.android.data.version", Integer.MIN_VALUE);
        int currentVersion = 0;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        if (registeredVersion != currentVersion) {
            return "";
        }
        int registeredOSVersion = prefs.getInt("com.sport24.android.data.os_version", Integer.MIN_VALUE);
        if (registeredOSVersion != Build.VERSION.SDK_INT) {
            return "";
        }
        return registrationId;
    }

    public static boolean setupFCM(final Context context) {
        return checkPlayServices(context) && TextUtils.isEmpty(getRegistrationId(context));
    }

    private static boolean checkPlayServices(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }
}
