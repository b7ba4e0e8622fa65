/*
 * Stand-in (see Wearable): the data events handed to a listener at once.
 */
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final DataEvent event;

    DataEventBuffer(DataEvent event) {
        this.event = event;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.singletonList(event).iterator();
    }
}
