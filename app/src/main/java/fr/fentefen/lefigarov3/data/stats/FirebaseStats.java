/*
 * Sets one user property on the given FirebaseAnalytics instance, passing the name and the value
 * straight through unchanged.
 */
package fr.fentefen.lefigarov3.data.stats;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics side of the stats.
 */
public class FirebaseStats {
    public static void setSingleUserProperty(Context context, FirebaseAnalytics firebaseAnalytics, String name, String value) {
        firebaseAnalytics.setUserProperty(name, value);
    }
}
