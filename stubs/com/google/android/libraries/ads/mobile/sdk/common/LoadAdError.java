// Stand-in for the Google Mobile Ads Next-Gen SDK's LoadAdError. Here every load fails with "no fill",
// since no ad server exists.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
