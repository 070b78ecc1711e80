// Stand-in for the Google Mobile Ads Next-Gen SDK's AdSize (banner sizes in dp).
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The anchored banner for the given width: 50/320 of the width, at most 90 dp and at most 15% of
     * the screen height, and at least 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxHeight = Math.min(90, Math.round(metrics.heightPixels / metrics.density * 0.15F));
        int height = Math.max(Math.min(Math.round(width / 320.0F * 50), maxHeight), 50);
        return new AdSize(width, height);
    }
}
