/*
 * Sends a code 3 transaction with an empty data parcel through the delegate's binder proxy. Its
 * state code is 5.
 */
package app.remote;

import android.os.RemoteException;

import androidx.emoji2.text.r_2;

import app.binder.BinderProxy;
import app.delegate.ViewDelegateProxy;
import app.lifecycle.DelegateHolder;

public final class DestroyViewAction implements ViewAction {
   public final DelegateHolder host;

   public DestroyViewAction(DelegateHolder host) {
      this.host = host;
   }

   @Override
   public final int getState() {
      return 5;
   }

   @Override
   public final void run() {
      r_2 wrapper = (r_2) this.host.delegate;
      try {
         BinderProxy proxy = (ViewDelegateProxy) wrapper.c;
         proxy.transact(proxy.obtainData(), 3);
      } catch (RemoteException e) {
         // A RemoteException is rethrown wrapped in an unchecked exception that keeps the cause.
         throw new androidx.fragment.app.r_2(e);
      }
   }
}
