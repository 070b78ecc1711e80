package app.util;

import async.SuspendCallback;

public interface TimedWaiter {
    Object waitFor(long timeoutMillis, SuspendCallback callback);

    Object getTimeout(long timeoutMillis, SuspendCallback callback);
}
