// Stand-in for the Prebid Mobile SDK (see BannerAdUnit): told the result of a demand fetch.
package org.prebid.mobile;

import java.util.Map;

public interface OnCompleteListener2 {
    void onComplete(ResultCode resultCode, Map<String, String> keywords);
}
