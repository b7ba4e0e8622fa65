/*
 * Stand-in (see Wearable): the connected nodes, always the one paired node.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class NodeApi {

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                // Always this one node, whose id is Wearable.NODE; Play services lists the nodes
                // actually connected, possibly none.
                return Collections.singletonList(() -> Wearable.NODE);
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }
}
