/*
 * Fans each activity lifecycle callback out to the inherited map b by launching one task per entry
 * on the inherited scope a. Each callback builds a hook object from its own name string and the
 * entry's key and value, wraps it in ef3, and passes it to Launcher.launch with EmptyContext, null
 * and 2. The eight callbacks differ only in the hook class and the name string.
 */
package app.util;

import ads_mobile_sdk.ef3;
import ads_mobile_sdk.tl0;

import java.util.Iterator;
import java.util.Map;

import async.EmptyContext;
import tasks.Launcher;
import tasks.TaskScope;

/** Launches every registered hook for each lifecycle event of the host activity. */
public final class LifecycleEventDispatcher extends tl0 implements LifecycleEvents {

    /**
     * Both arguments go to tl0; the callbacks below read its fields a and b.
     */
    public LifecycleEventDispatcher(TaskScope coroutineScope, Map map) {
        super(coroutineScope, map);
    }

    @Override
    public final void onStop() {
        // Iterates the entry set of b; keys are cast to String, so a key of another type throws
        // ClassCastException, and an empty map launches nothing.
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.k0_2 hook = new ads_mobile_sdk.k0_2("onStop", key, value, null);
            TaskScope scope = this.a;
            // getClass serves only as a null check, so a null scope throws NullPointerException
            // before the launch.
            scope.getClass();
            // One task is launched per entry, each with its own k0_2 hook named onStop.
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }

    /**
     * Same fan-out as onStop, but with j0_2 hooks named onStart.
     */
    @Override
    public final void onStart() {
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.j0_2 hook = new ads_mobile_sdk.j0_2("onStart", key, value, null);
            TaskScope scope = this.a;
            scope.getClass();
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }

    /**
     * Same fan-out as onStop, but with l0 hooks named onUserLeaveHint.
     */
    @Override
    public final void onUserLeaveHint() {
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.l0 hook = new ads_mobile_sdk.l0("onUserLeaveHint", key, value, null);
            TaskScope scope = this.a;
            scope.getClass();
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }

    /**
     * Same fan-out as onStop, but with h0_2 hooks named onRestart.
     */
    @Override
    public final void onRestart() {
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.h0_2 hook = new ads_mobile_sdk.h0_2("onRestart", key, value, null);
            TaskScope scope = this.a;
            scope.getClass();
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }

    /**
     * Same fan-out as onStop, but with e0_2 hooks named onCreate.
     */
    @Override
    public final void onCreate() {
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.e0_2 hook = new ads_mobile_sdk.e0_2("onCreate", key, value, null);
            TaskScope scope = this.a;
            scope.getClass();
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }

    /**
     * Same fan-out as onStop, but with f0_2 hooks named onDestroy.
     */
    @Override
    public final void onDestroy() {
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.f0_2 hook = new ads_mobile_sdk.f0_2("onDestroy", key, value, null);
            TaskScope scope = this.a;
            scope.getClass();
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }

    /**
     * Same fan-out as onStop, but with g0_2 hooks named onPause.
     */
    @Override
    public final void onPause() {
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.g0_2 hook = new ads_mobile_sdk.g0_2("onPause", key, value, null);
            TaskScope scope = this.a;
            scope.getClass();
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }

    /**
     * Same fan-out as onStop, but with i0_2 hooks named onResume.
     */
    @Override
    public final void onResume() {
        Iterator it = b.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            ads_mobile_sdk.i0_2 hook = new ads_mobile_sdk.i0_2("onResume", key, value, null);
            TaskScope scope = this.a;
            scope.getClass();
            Launcher.launch(scope, EmptyContext.INSTANCE, null, new ef3(hook, null), 2);
        }
    }
}
