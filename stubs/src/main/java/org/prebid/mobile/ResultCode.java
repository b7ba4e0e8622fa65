// Stand-in for the Prebid Mobile SDK (see BannerAdUnit).
package org.prebid.mobile;

public enum ResultCode {
    NO_BIDS
}
