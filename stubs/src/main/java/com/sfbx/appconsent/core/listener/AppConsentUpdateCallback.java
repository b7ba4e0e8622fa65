// Stand-in for the SFBX AppConsent SDK (not served by any registry): the answer of a check for an
// updated consent notice.
package com.sfbx.appconsent.core.listener;

public interface AppConsentUpdateCallback {
    void onResult(boolean hasUpdated);

    void onError(Throwable error);
}
