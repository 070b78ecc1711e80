// Stand-in for the Google Mobile Ads Next-Gen SDK's BannerAd. None is ever loaded here.
package com.google.android.libraries.ads.mobile.sdk.banner;

public final class BannerAd {
    private BannerAd() {
    }
}
