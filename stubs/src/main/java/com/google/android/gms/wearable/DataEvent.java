/*
 * Stand-in (see Wearable): the change of a data item.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.Freezable;

public class DataEvent implements Freezable<DataEvent> {

    public static final int TYPE_CHANGED = 1;

    private final DataItem dataItem;

    DataEvent(DataItem dataItem) {
        this.dataItem = dataItem;
    }

    /**
     * Always TYPE_CHANGED here; in Play services a removed data item gives TYPE_DELETED.
     */
    public int getType() {
        return TYPE_CHANGED;
    }

    public DataItem getDataItem() {
        return dataItem;
    }

    @Override
    public DataEvent freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
