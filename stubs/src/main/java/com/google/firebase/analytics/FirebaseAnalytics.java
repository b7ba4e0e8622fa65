// Stand-in for Firebase Analytics (not served by any registry): the app only passes it around, and
// no analytics server is reached here.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
    public void setUserProperty(String name, String value) {
    }
}
