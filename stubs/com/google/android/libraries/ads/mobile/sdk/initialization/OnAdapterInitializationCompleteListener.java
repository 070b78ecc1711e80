// Stand-in for the Google Mobile Ads Next-Gen SDK's listener of MobileAds.initialize.
package com.google.android.libraries.ads.mobile.sdk.initialization;

public interface OnAdapterInitializationCompleteListener {
    void onAdapterInitializationComplete(InitializationStatus status);
}
