// Stand-in for Firebase Analytics (not served by any registry); the app only passes it around.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
}
