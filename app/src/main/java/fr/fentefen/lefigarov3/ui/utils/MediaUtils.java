/*
 * Resolves a video policy key for a media object or a body item, preferring the key carried on the
 * object itself, then a key stored in private shared preferences under its account id, then a
 * fixed default string; both methods follow identical steps.
 */
package fr.fentefen.lefigarov3.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem;
import fr.fentefen.lefigarov3.data.model.graphql.Media;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class MediaUtils extends UtilsBase {

    public static String getPolicyKeyByMediaOrAccountId(Context context, Media media) {
        String policyKey;
        if (media != null) {
            String accountId = media.getAccountId();
            // A null or empty account id is looked up under "unknown", so all such items share one
            // stored key.
            if (TextUtils.isEmpty(accountId)) {
                accountId = "unknown";
            }
            if (!TextUtils.isEmpty(media.getPolicyKey())) {
                return media.getPolicyKey();
            }
            // When no entry exists for the account id, the fixed default string is returned.
            policyKey = context.getApplicationContext().getSharedPreferences("com.sport24.android.policy_keys", Context.MODE_PRIVATE).
                    getString(accountId, "YOUR_BRIGHTCOVE_POLICY_KEY");
        } else {
            // A null media skips the preferences lookup and gets the default directly.
            policyKey = "YOUR_BRIGHTCOVE_POLICY_KEY";
        }
        return policyKey;
    }

    public static String getPolicyKeyByBodyItemOrAccountId(Context context, BodyItem bodyItem) {
        String policyKey;
        if (bodyItem != null) {
            String accountId = bodyItem.getAccountId();
            if (TextUtils.isEmpty(accountId)) {
                accountId = "unknown";
            }
            if (!TextUtils.isEmpty(bodyItem.getPolicyKey())) {
                return bodyItem.getPolicyKey();
            }
            policyKey = context.getApplicationContext().getSharedPreferences("com.sport24.android.policy_keys", Context.MODE_PRIVATE).
                    getString(accountId, "YOUR_BRIGHTCOVE_POLICY_KEY");
        } else {
            // A null body item likewise skips the lookup.
            policyKey = "YOUR_BRIGHTCOVE_POLICY_KEY";
        }
        return policyKey;
    }
}
