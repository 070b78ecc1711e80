/*
 * Only onDestroy and attachActivity must be implemented; each other callback defaults to doing
 * nothing, and onEvent completes at once.
 */
package app.util;

import android.content.res.Configuration;

import async.SuspendCallback;
import events.HostEvent;
import results.Done;

/** Receives the lifecycle callbacks of a host activity. */
public interface LifecycleListener {

    default void onCreate() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    void onDestroy();

    default void onConfigurationChanged(Configuration newConfig) {
    }

    void attachActivity(androidx.activity.k_2 activity);

    default void onStart() {
    }

    default void onStop() {
    }

    /**
     * Returns Done without suspending, so the default never uses the continuation.
     */
    default Object onEvent(HostEvent event, SuspendCallback continuation) {
        return Done.INSTANCE;
    }

    default void onUserLeaveHint() {
    }

    default void onRestart() {
    }
}
