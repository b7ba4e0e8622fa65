// Stand-in for the AppNexus result code (see AdView).
package com.appnexus.opensdk;

public class ResultCode {
    public static final ResultCode UNABLE_TO_FILL = new ResultCode("No ad received (unable to fill)");

    private final String mMessage;

    private ResultCode(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
