// Stand-in for the Google Mobile Ads SDK (see admanager.AdManagerInterstitialAd): why a request
// brought no ad.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + mCode + ", \"Message\": \"" + mMessage + "\" }";
    }
}
