/*
 * Handles the close message from an ad web view by writing the CUSTOM reason into its overlay and
 * finishing the overlay's activity.
 */
package app.util;

import ads_mobile_sdk.ev0;
import ads_mobile_sdk.ps0;
import ads_mobile_sdk.uw0;
import ads_mobile_sdk.xu;

import android.app.Activity;

import java.util.Map;

import async.SuspendCallback;
import results.Done;

public final class CloseActivityHandler implements GmsgHandler {
    @Override
    public final ev0 gmsgType() {
        return ev0.GMSG_CLOSE;
    }

    @Override
    public final Object handle(uw0 webView, Map map, SuspendCallback continuation) {
        AdOverlay overlay = webView.m;
        if (overlay != null) {
            xu closeReason = xu.CUSTOM;
            // The overlay is cast to ps0, so an overlay of another type throws ClassCastException
            // here.
            ps0 overlayController = (ps0) overlay;
            overlayController.t = closeReason;
            Activity activity = overlayController.l;
            // A null activity only skips the finish call, and the reason is already set by then;
            // with no overlay nothing changes, and Done is returned either way.
            if (activity != null) {
                activity.finish();
            }
        }
        return Done.INSTANCE;
    }
}
