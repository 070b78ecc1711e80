/*
 * Accepts a client JSON object and reports its outcome through a suspend callback.
 */
package app.util;

import async.SuspendCallback;
import json.ObjectNode;

public interface ParamsEmitter {
    Object emitParams(ObjectNode clientJson, SuspendCallback callback);
}
