// Stand-in for the AppNexus interstitial view (see AdView): never loaded, so never shown.
package com.appnexus.opensdk;

import android.content.Context;

import java.util.ArrayList;

public class InterstitialAdView extends AdView {
    public InterstitialAdView(Context context) {
        super(context);
    }

    public void setLoadsInBackground(boolean loadsInBackground) {
    }

    public void setCloseButtonDelay(int delay) {
    }

    public void setDismissOnClick(boolean dismissOnClick) {
    }

    public void setAllowedSizes(ArrayList<AdSize> sizes) {
    }

    public int show() {
        return -1;
    }
}
