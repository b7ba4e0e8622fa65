/*
 * Stand-in (see Wearable): a device of the network.
 */
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
