/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, which no registry
 * serves): the app hands it its sections to index on the device search; nothing is indexed here.
 */
package com.google.firebase.appindexing;

import android.content.Context;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    public static FirebaseAppIndex getInstance(Context context) {
        return INSTANCE;
    }

    public void update(Indexable... indexables) {
    }
}
