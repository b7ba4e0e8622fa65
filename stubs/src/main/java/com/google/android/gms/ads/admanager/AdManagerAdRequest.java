// Stand-in for the Google Mobile Ads SDK (see AdManagerInterstitialAd): a request with its custom
// targeting.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

public class AdManagerAdRequest {
    private final Bundle mCustomTargeting;

    private AdManagerAdRequest(Bundle customTargeting) {
        mCustomTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return mCustomTargeting;
    }

    public static class Builder {
        private final Bundle mCustomTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            mCustomTargeting.putString(key, value);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(new Bundle(mCustomTargeting));
        }
    }
}
