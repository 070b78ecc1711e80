/*
 * Attaches a remote view to a container. A copy of the host bundle is sent through the delegate's
 * binder proxy, and the copy is written back into host. The remote view is then fetched and
 * replaces the container's contents.
 */
package app.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.r_2;

import app.binder.BinderProxy;
import app.delegate.BundleUtil;
import app.delegate.ViewDelegateProxy;
import app.lifecycle.DelegateHolder;
import app.parcel.ParcelUtil;

public final class AttachViewAction implements ViewAction {
   public final DelegateHolder state;
   public final Bundle host;

   public AttachViewAction(DelegateHolder state, Bundle host) {
      this.state = state;
      this.host = host;
   }

   @Override
   public final int getState() {
      return 1;
   }

   @Override
   public final void run() {
      r_2 wrapper = (r_2) this.state.delegate;
      Bundle host = this.host;
      try {
         Bundle bundle = new Bundle();
         // The copy, not host itself, is written into the parcel. After the code 2 call, the copy
         // is written back into host.
         BundleUtil.copy(host, bundle);
         BinderProxy proxy = (ViewDelegateProxy) wrapper.c;
         Parcel data = proxy.obtainData();
         ParcelUtil.writeBundle(data, bundle);
         proxy.transact(data, 2);
         BundleUtil.copy(bundle, host);
         // The code 8 call returns a reply whose strong binder is turned into the view object. The
         // reply parcel is recycled once it has been read.
         Parcel reply = proxy.transactForReply(proxy.obtainData(), 8);
         RemoteObject remote = RemoteObjects.asInterface(reply.readStrongBinder());
         reply.recycle();
         wrapper.d = (View) RemoteObjects.unwrap(remote);
         // Replace whatever the container shows with the remote view
         ViewGroup container = (ViewGroup) wrapper.b;
         container.removeAllViews();
         container.addView((View) wrapper.d);
      } catch (RemoteException e) {
         // A RemoteException is rethrown wrapped in an unchecked exception, so run does not need
         // to declare it.
         throw new androidx.fragment.app.r_2(e);
      }
   }
}
