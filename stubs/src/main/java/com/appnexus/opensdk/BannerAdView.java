// Stand-in for the AppNexus banner view (see AdView).
package com.appnexus.opensdk;

import android.content.Context;

import java.util.ArrayList;

public class BannerAdView extends AdView {
    public BannerAdView(Context context) {
        super(context);
    }

    public ArrayList<AdSize> getAdSizes() {
        return null;
    }
}
