/*
 * Stand-in for Firebase App Indexing's Indexable (see FirebaseAppIndex): a page of the app, by its
 * url and name.
 */
package com.google.firebase.appindexing;

public interface Indexable {

    class Builder {
        public Builder setUrl(String url) {
            return this;
        }

        public Builder setName(String name) {
            return this;
        }

        public Indexable build() {
            return new Indexable() {
            };
        }
    }
}
