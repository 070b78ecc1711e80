/*
 * Runs a two-argument callback against the web view returned by getWebView.
 */
package app.util;

import ads_mobile_sdk.uw0;

import frames.SuspendFrame;
import functions.BinaryFunction;
import results.Done;
import suspension.SuspendMarker;

public interface SuspendableInvoker extends WebViewTask {

    uw0 getWebView();

    default Object runWithSuspension(BinaryFunction callback, SuspendFrame frame) {
        Object outcome = callback.invoke(getWebView(), frame);
        // Passes the suspension marker through unchanged so the caller suspends too; any other
        // result collapses to Done.
        return outcome == SuspendMarker.COROUTINE_SUSPENDED ? outcome : Done.INSTANCE;
    }
}
