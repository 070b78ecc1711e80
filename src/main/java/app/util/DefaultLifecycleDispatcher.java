/*
 * Exposes the tl0 base with a task scope and a map, adding no behavior of its own.
 */
package app.util;

import ads_mobile_sdk.tl0;

import java.util.Map;

import tasks.TaskScope;

public final class DefaultLifecycleDispatcher extends tl0 {

    public DefaultLifecycleDispatcher(TaskScope coroutineScope, Map map) {
        super(coroutineScope, map);
    }
}
