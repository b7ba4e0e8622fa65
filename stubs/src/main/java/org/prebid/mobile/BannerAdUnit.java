// Stand-in for the Prebid Mobile SDK, header bidding for an ad service that is not rebuilt here:
// an ad unit whose demand fetch always ends with no bids and no keywords, on the main thread as
// the SDK reports it.
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;

public class BannerAdUnit {
    public BannerAdUnit(String configId, int width, int height) {
    }

    public void setPbAdSlot(String adSlot) {
    }

    public void setAutoRefreshPeriodMillis(int periodMillis) {
    }

    public void addAdditionalSize(int width, int height) {
    }

    public void fetchDemand(OnCompleteListener2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(ResultCode.NO_BIDS, null));
    }
}
