// Stand-in for the AppNexus ad response information (see AdView).
package com.appnexus.opensdk;

public class ANAdResponseInfo {
    public String getAuctionId() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }
}
