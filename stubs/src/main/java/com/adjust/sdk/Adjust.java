// Stand-in for the Adjust attribution SDK (not served by any registry): no attribution server is
// reached here, so the push token handed to it is only kept.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    private static String sPushToken;

    public static void setPushToken(String token, Context context) {
        sPushToken = token;
    }
}
