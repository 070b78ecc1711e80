/*
 * Loads signals for an ad request in a context and finishes through a suspend callback.
 */
package app.util;

import ads_mobile_sdk.i8;

import android.content.Context;

import async.SuspendCallback;

public interface SignalLoader {
    Object loadSignals(Context context, i8 adRequest, SuspendCallback callback);
}
