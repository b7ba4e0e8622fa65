/*
 * Stand-in (see Wearable): puts data items and reads their assets. A put data item is kept in
 * Wearable.SENT_DATA and handed to this app's listener for DATA_CHANGED.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DataApi {

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(request.path, request.dataMap);
        Wearable.SENT_DATA.add(item);
        WearableListenerService.deliver(Wearable.context(client), "com.google.android.gms.wearable.DATA_CHANGED",
                item.getUri(), service -> service.onDataChanged(new DataEventBuffer(new DataEvent(item))));
        // The result reports success at once and offers only its status; in Play services the put
        // completes asynchronously and its result also carries the stored data item.
        return PendingResults.immediatePendingResult(() -> Status.RESULT_SUCCESS);
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        return PendingResults.immediatePendingResult(new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(asset.getData());
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    public interface DataItemResult extends Result {
    }

    public interface GetFdForAssetResult extends Result {
        InputStream getInputStream();
    }
}
