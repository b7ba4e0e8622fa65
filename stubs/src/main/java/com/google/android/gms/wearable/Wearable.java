/*
 * Stand-in for Wearable of Play services (com.google.android.gms:play-services-wearable), whose
 * client needs Google Play services and a paired device, neither of which exists here. Its API
 * connects at once; what this app puts or sends is kept in SENT_DATA and SENT_MESSAGES and handed
 * to the WearableListenerService that this app's manifest declares for it (WearableListenerService).
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {

    /** The one paired node, standing for the other device. */
    static final String NODE = "paired-node";

    static final Api.ClientKey<WearableLink> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<WearableLink, Api.ApiOptions.NoOptions>() {
                @Override
                public WearableLink buildClient(Context context, Looper looper, ClientSettings settings,
                                                Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
                                                OnConnectionFailedListener listener) {
                    return new WearableLink(context, looper, callbacks);
                }
            }, KEY);

    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    /** Stand-in only: the data items and messages this app put or sent, oldest first. */
    public static final List<DataItem> SENT_DATA = new CopyOnWriteArrayList<>();
    public static final List<MessageEvent> SENT_MESSAGES = new CopyOnWriteArrayList<>();

    static Context context(GoogleApiClient client) {
        return client.getClient(KEY).context;
    }
}
