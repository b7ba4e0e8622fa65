// Stand-in for the SFBX AppConsent SDK (not served by any registry), a consent service that is
// not rebuilt: no consent is stored until the notice has been presented, whose answer here is to
// accept, and the notice never changes.
package com.sfbx.appconsent.core;

import com.sfbx.appconsent.core.listener.AppConsentUpdateCallback;

public class AppConsent {
    private boolean mConsentGiven;

    public boolean consentGiven() {
        return mConsentGiven;
    }

    public void presentNotice(boolean fromSettings) {
        mConsentGiven = true;
    }

    public void checkForUpdate(AppConsentUpdateCallback callback) {
        callback.onResult(false);
    }
}
