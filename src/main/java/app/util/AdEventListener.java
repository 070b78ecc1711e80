/*
 * Overloads one handler name by argument type, so a bridge request, an error event, a bridge event
 * and a boolean flag each reach their own callback; a second boolean flag has its own toggled
 * callback.
 */
package app.util;

import ads_mobile_sdk.er2;

import events.BridgeEvent;
import events.ErrorEvent;

/** Receives ad events. */
public interface AdEventListener {

    Object onAdEvent(er2 bridgeAdRequest);

    Object onAdEvent(ErrorEvent errorCode);

    Object onAdEvent(BridgeEvent bridgeAdEvent);

    Object onAdEvent(boolean canAutoHeightResize);

    Object onAdEventToggled(boolean canDynamicDefaultAdHeight);
}
