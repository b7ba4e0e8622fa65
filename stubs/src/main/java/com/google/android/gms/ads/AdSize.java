// Stand-in for the Google Mobile Ads SDK (Ad Manager), an ad service that is not rebuilt here: see
// admanager.AdManagerInterstitialAd. An ad size in dp.
package com.google.android.gms.ads;

public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
