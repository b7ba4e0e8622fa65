/*
 * Stand-in (see Wearable): a data item, at wear://<node>/<path>, with its DataMap.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri uri;
    final DataMap dataMap;

    DataItem(String path, DataMap dataMap) {
        this.uri = uri(path);
        this.dataMap = dataMap;
    }

    static Uri uri(String path) {
        return new Uri.Builder().scheme("wear").authority(Wearable.NODE).path(path).build();
    }

    public Uri getUri() {
        return uri;
    }
}
