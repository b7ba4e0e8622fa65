// Stand-in for Firebase Analytics (not served by any registry): user properties go to the log, as
// no analytics server is reached here.
package com.google.firebase.analytics;

import android.util.Log;

public final class FirebaseAnalytics {
    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", name + "=" + value);
    }
}
