/*
 * Turns synced data-layer items into local state on the watch. Items at /article carry one
 * category's article list, which is stored in the article table. Items at /diaporama carry a
 * single image, which is cached as a file. Each handler builds its own GoogleApiClient, connects
 * and blocks for up to 10 seconds, then reads bitmaps from the item's assets into the private
 * "wear" directory, which WearApplication prunes at startup. A category's rows are replaced in one
 * transaction, and observers of that category's URI are notified.
 */
package fr.fentefen.lefigarov3.data.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.DatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.WearArticleBase;
import fr.fentefen.lefigarov3.utils.WearAppUtils;
import fr.fentefen.lefigarov3.utils.WearUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ListenerService extends WearableListenerService {

    private static final String TAG = ListenerService.class.getSimpleName();

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        Log.d(TAG, "onDataChanged: " + dataEventBuffer);
        // Freezing copies the events so they stay usable while the handlers block on network and
        // disk work.
        for (DataEvent dataEvent : FreezableUtils.freezeIterable(dataEventBuffer)) {
            // Deleted items and paths other than the two handled ones are ignored.
            if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                if (dataEvent.getDataItem() != null) {
                    if ("/article".equals(dataEvent.getDataItem().getUri().getPath())) {
                        proceedWithArticles(dataEvent);
                    } else  if ("/diaporama".equals(dataEvent.getDataItem().getUri().getPath())) {
                        proceedWithImage(dataEvent);
                    }
                }
            }
        }
    }

    private void proceedWithImage(final DataEvent dataEvent) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        // Blocking is acceptable because WearableListenerService delivers callbacks off the main
        // thread. If the connection fails, only the error code is logged and the item is dropped.
        ConnectionResult connectionResult = googleApiClient.blockingConnect(10L, TimeUnit.SECONDS);
        if (connectionResult.isSuccess() && googleApiClient.isConnected()) {
            File wearDir = getApplicationContext().getDir("wear", Context.MODE_PRIVATE);
            DataItem dataItem = dataEvent.getDataItem();
            DataMap dataMapItem = DataMapItem.fromDataItem(dataItem).getDataMap();

            DataMap dataMap = dataMapItem.getDataMap("image");
            String imageUrl = dataMap.getString("url");
            final Bitmap bitmap = WearAppUtils.loadBitmapFromAsset(googleApiClient, dataMap.getAsset("image"));
            File file = new File(wearDir, URLUtil.guessFileName(imageUrl, null, null));
            if (!file.exists() && bitmap != null) {
                WearAppUtils.saveBitmapToFile(bitmap, file);
            }

            googleApiClient.disconnect();
        } else {
            Log.e(TAG, String.format("Failed to connect to GoogleApiClient (error code = %d)", connectionResult.getErrorCode()));
        }
    }

    private void proceedWithArticles(final DataEvent dataEvent) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        ConnectionResult connectionResult = googleApiClient.blockingConnect(10L, TimeUnit.SECONDS);
        if (connectionResult.isSuccess() && googleApiClient.isConnected()) {
            File wearDir = getApplicationContext().getDir("wear", Context.MODE_PRIVATE);
            DataItem dataItem = dataEvent.getDataItem();
            DataMap dataMapItem = DataMapItem.fromDataItem(dataItem).getDataMap();
            // Each entry in this list is one article map. Its optional bitmap is stored under the
            // "image" asset key.
            ArrayList<DataMap> dataMapArrayList = dataMapItem.getDataMapArrayList("extra_articles");

            List<WearArticleBase> articleBaseList = new ArrayList<>();
            for (final DataMap dataMap : dataMapArrayList) {
                WearArticleBase articleBase = WearUtils.newInstance(dataMap);
                articleBaseList.add(articleBase);

                String imageUrl = articleBase.getDefaultImage();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The asset is read only when the article names a default image URL, because
                    // that URL supplies the cache file name.
                    final Bitmap bitmap = WearAppUtils.loadBitmapFromAsset(googleApiClient, dataMap.getAsset("image"));
                    File file = new File(wearDir, URLUtil.guessFileName(imageUrl, null, null));
                    if (!file.exists() && bitmap != null) {
                        WearAppUtils.saveBitmapToFile(bitmap, file);
                    }
                }
            }

            // The client is disconnected once every asset is loaded, because the database work
            // that follows needs no connection.
            googleApiClient.disconnect();
            if (articleBaseList.size() > 0) {
                // Every article is stamped with the first article's category, the same timestamp,
                // and its index in the list. For example, three articles get positions 0, 1 and 2.
                final long categoryId = articleBaseList.get(0).getCategoryId();
                final long timestamp = System.currentTimeMillis();
                int position = 0;
                for (WearArticleBase apiArticle : articleBaseList) {
                    apiArticle.setCategoryId(categoryId);
                    apiArticle.setPosition(position++);
                    apiArticle.setUpdateTimestamp(timestamp);
                }

                final SQLiteDatabase db = DatabaseHelper.getInstance(this).getWritableDatabase();
                db.beginTransaction();
                try {
                    for (WearArticleBase apiArticle : articleBaseList) {
                        // With REPLACE, an existing row with the same _id is removed and then
                        // reinserted. An article that belonged to another category therefore moves
                        // to this one with its new position.
                        db.insertWithOnConflict("article", "_id",
                                apiArticle.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    // Drop the category's articles that were not part of this update
                    db.delete("article",
                            "category_id = ? AND update_timestamp != ? ",
                            new String[]{String.valueOf(categoryId),
                            String.valueOf(timestamp)});

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    getContentResolver().notifyChange(ArticleDatabaseContract.ArticleEntry.INSTANCE.buildWearArticleCategory(categoryId), null);
                }
            }

            articleBaseList.clear();
        } else {
            Log.e(TAG, String.format("Failed to connect to GoogleApiClient (error code = %d)", connectionResult.getErrorCode()));
        }
    }
}
