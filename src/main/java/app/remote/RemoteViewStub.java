/*
 * Binder proxy that also counts as a RemoteObject. It passes the binder, descriptor and code
 * straight to the base proxy.
 */
package app.remote;

import android.os.IBinder;

import app.binder.BinderProxy;

public final class RemoteViewStub extends BinderProxy implements RemoteObject {
   public RemoteViewStub(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
