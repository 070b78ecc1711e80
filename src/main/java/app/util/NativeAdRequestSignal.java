/*
 * Binds the ko base to its six constructor arguments unchanged and adds no members of its own.
 */
package app.util;

import ads_mobile_sdk.er2;
import ads_mobile_sdk.hh0;
import ads_mobile_sdk.ko;
import ads_mobile_sdk.xq0;

import tasks.TaskScope;

public final class NativeAdRequestSignal extends ko {

    public NativeAdRequestSignal(TaskScope scope, TaskDispatcher dispatcher, hh0 bidTokenRequester, TimeSource clock, xq0 logger, er2 request) {
        super(scope, dispatcher, bidTokenRequester, clock, logger, request);
    }
}
