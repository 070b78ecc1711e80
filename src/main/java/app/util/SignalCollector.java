/*
 * Subclasses pg1 only to forward a collector, log session, view provider, task scope and
 * configuration to its constructor, adding no behavior.
 */
package app.util;

import ads_mobile_sdk.pg1;
import ads_mobile_sdk.se3;
import ads_mobile_sdk.xq0;
import ads_mobile_sdk.xt2;
import ads_mobile_sdk.xv0;

import tasks.TaskScope;

public final class SignalCollector extends pg1 {
    public SignalCollector(xt2 signalCollector, se3 logSession, xv0 viewProvider, TaskScope scopeProvider, xq0 configuration) {
        super(signalCollector, logSession, viewProvider, scopeProvider, configuration);
    }
}
