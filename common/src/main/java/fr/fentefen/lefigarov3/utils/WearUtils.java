/*
 * Shares Wear messaging and article conversion between the phone and the watch. sendWearData
 * connects a new client, sends one UTF-8 message to each connected node in turn and disconnects.
 * getDataMap and newInstance map a WearArticleBase to and from a DataMap under the same keys as
 * its database columns.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import fr.fentefen.lefigarov3.data.graphql.WearArticleBase;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Wear helpers that the phone and the watch share: messages to the other device, and the DataMap
 * of an article that the phone puts and the watch reads.
 */
public class WearUtils extends UtilsLowerBase {

    private static final String TAG = WearUtils.class.getSimpleName();

    /**
     * Sends the payload on the path to every connected node. It blocks, so it must not run on the
     * main thread.
     */
    public static void sendWearData(Context context, String path, String payload) {
        // A new client is built for every call, and no state is shared between sends.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();

        // Waits at most 10 seconds; a timeout comes back as an unsuccessful result and takes the
        // logging branch.
        ConnectionResult connectionResult = googleApiClient.blockingConnect(10L, TimeUnit.SECONDS);
        if (connectionResult.isSuccess() && googleApiClient.isConnected()) {
            // Each await blocks until that call finishes, so nodes are messaged one after another.
            for (Node node : Wearable.NodeApi.getConnectedNodes(googleApiClient).await().getNodes()) {
                Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path,
                        payload.getBytes(StandardCharsets.UTF_8)).await();
            }
            // The client is disconnected only after a successful connection.
            googleApiClient.disconnect();
        } else {
            Log.e(TAG, String.format("Failed to connect to GoogleApiClient (error code = %d)", connectionResult.getErrorCode()));
        }
    }

    /**
     * Carries every field except the update timestamp, which has no getter.
     */
    public static DataMap getDataMap(WearArticleBase article) {
        DataMap dataMap = new DataMap();
        dataMap.putString("_id", article.getId());
        dataMap.putString("url", article.getUrl());
        dataMap.putString("title", article.getTitle());
        dataMap.putString("sub_title", article.getSubTitle());
        dataMap.putString("default_image", article.getDefaultImage());
        dataMap.putString("text", article.getText());
        dataMap.putLong("date_created", article.getDateCreated());
        dataMap.putBoolean("restricted", article.isRestricted());
        dataMap.putLong("category_id", article.getCategoryId());
        dataMap.putInt("position", article.getPosition());
        return dataMap;
    }

    /**
     * The update timestamp is not in the DataMap, so it stays 0 on the rebuilt article until it is
     * set.
     */
    public static WearArticleBase newInstance(DataMap dataMap) {
        WearArticleBase article = new WearArticleBase(dataMap.getString("_id"), dataMap.getString("url"),
                dataMap.getString("title"), dataMap.getString("sub_title"), dataMap.getString("default_image"),
                dataMap.getString("text"), dataMap.getLong("date_created"),
                dataMap.getBoolean("restricted"));
        article.setCategoryId(dataMap.getLong("category_id"));
        article.setPosition(dataMap.getInt("position"));
        return article;
    }
}
