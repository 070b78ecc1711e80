// Stand-in for the Google Mobile Ads Next-Gen SDK's InterstitialAd. No ad server exists here: every load
// ends in onAdFailedToLoad with a "no fill" error, so no interstitial is ever created or shown.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public final class InterstitialAd {
    private InterstitialAd() {
    }

    /** Calls onAdFailedToLoad at once, on the calling thread. */
    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
    }

    public void show(Activity activity) {
    }
}
