// Stand-in for Firebase Crashlytics (not served by any registry): a recorded exception and the
// custom keys go to the log, as no crash report server is reached here.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recorded", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.i("FirebaseCrashlytics", key + "=" + value);
    }

    public void setCustomKey(String key, long value) {
        Log.i("FirebaseCrashlytics", key + "=" + value);
    }
}
