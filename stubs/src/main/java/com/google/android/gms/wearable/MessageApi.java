/*
 * Stand-in (see Wearable): sends messages. A sent message is kept in Wearable.SENT_MESSAGES and
 * handed to this app's listener for MESSAGE_RECEIVED.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final MessageEvent event = new MessageEvent(path, data);
        Wearable.SENT_MESSAGES.add(event);
        WearableListenerService.deliver(Wearable.context(client), "com.google.android.gms.wearable.MESSAGE_RECEIVED",
                DataItem.uri(path), service -> service.onMessageReceived(event));
        return PendingResults.immediatePendingResult(() -> Status.RESULT_SUCCESS);
    }

    public interface SendMessageResult extends Result {
    }
}
