// Stand-in for the AppNexus native ad response (see AdView): none is ever received.
package com.appnexus.opensdk;

public interface NativeAdResponse {
}
