// Stand-in for the AppNexus (Xandr) ad SDK, an ad service that is not rebuilt here: a view with
// its inventory code and keywords whose ad request always ends in "no fill" through the SDK's own
// failure callback, so the app goes on as without ads.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class AdView extends FrameLayout {
    private final ArrayList<Pair<String, String>> mCustomKeywords = new ArrayList<>();
    private String mInventoryCode;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setInventoryCodeAndMemberID(int memberId, String inventoryCode) {
        mInventoryCode = inventoryCode;
    }

    public String getInventoryCode() {
        return mInventoryCode;
    }

    public String getPlacementID() {
        return null;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void addCustomKeywords(String key, String value) {
        mCustomKeywords.add(new Pair<>(key, value));
    }

    public void clearCustomKeywords() {
        mCustomKeywords.clear();
    }

    public ArrayList<Pair<String, String>> getCustomKeywords() {
        return mCustomKeywords;
    }

    /** No ad is ever received, so there is no response. */
    public ANAdResponseInfo getAdResponseInfo() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }

    /** The request fails with "no fill" on the main thread, as the SDK reports it. */
    public boolean loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdRequestFailed(this, ResultCode.UNABLE_TO_FILL);
            }
        });
        return true;
    }

    public void destroy() {
        mAdListener = null;
    }
}
