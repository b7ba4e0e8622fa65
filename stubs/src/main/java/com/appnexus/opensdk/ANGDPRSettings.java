// Stand-in for the AppNexus GDPR settings (see AdView): no ad is requested, so the consent the app
// hands over goes nowhere.
package com.appnexus.opensdk;

import android.content.Context;

public class ANGDPRSettings {
    public static void reset(Context context) {
    }

    public static void setConsentRequired(Context context, boolean required) {
    }

    public static void setConsentString(Context context, String consentString) {
    }

    public static void setPurposeConsents(Context context, String purposeConsents) {
    }
}
