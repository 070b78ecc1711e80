package app.jobs.ui;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.r_2;

import app.sites.SiteRegistry;

import com.lanrevo.android.jobfinder.freelance.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;

import app.widget.k_2;
import model.JobItem;
import sources.JobSource;
import util.Check;

/**
 * Shows one job on a map. Its arguments must hold "sourceKey" and a serializable "item".
 */
public class MapFragment extends Fragment
{
    public JobItem job;
    public JobSource source;
    public View rootView;
    public MapView mapView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.job_map, container, false);
        q3.b_2.k(g().getApplicationContext(), 2, this);
        Bundle extras = this.f;
        this.source = SiteRegistry.getSite(extras.getString("sourceKey"));
        this.job = (JobItem) extras.getSerializable("item");
        MapView mapView = (MapView) this.rootView.findViewById(R.id.map);
        this.mapView = mapView;
        // StrictMode is relaxed while the map view is created
        StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(old).permitAll().build());
        try {
            n3.u_2 lifecycle = mapView.a;
            lifecycle.b(savedInstanceState, new h3.c_2(lifecycle, savedInstanceState));
            if ((androidx.emoji2.text.r_2) lifecycle.a == null) {
                n3.u_2.a(mapView);
            }
        } finally {
            // The old thread policy is restored in finally, so the caller's policy comes back even
            // when creating the map view throws.
            StrictMode.setThreadPolicy(old);
        }
        MapView view = this.mapView;
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        // The map callback may only be registered on the main thread. Off it,
        // Check.throwIllegalState is called, and the null return is reached only if that call
        // returns.
        if (mainLooper == myLooper) {
            n3.u_2 lifecycle = view.a;
            androidx.emoji2.text.r_2 delegate = (androidx.emoji2.text.r_2) lifecycle.a;
            // With a delegate present this fragment is handed to it at once; otherwise it is added
            // to the list held in lifecycle.i.
            if (delegate != null) {
                delegate.h(this);
            } else {
                ((ArrayList) lifecycle.i).add(this);
            }
            return this.rootView;
        }
        Check.throwIllegalState("getMapAsync() must be called on the main thread");
        return null;
    }

    @Override
    public final void A() {
        this.C = true;
        n3.u_2 lifecycle = this.mapView.a;
        lifecycle.b(null, new h3.e_2(lifecycle));
    }

    @Override
    public final void z() {
        this.C = true;
        n3.u_2 lifecycle = this.mapView.a;
        androidx.emoji2.text.r_2 delegate = (androidx.emoji2.text.r_2) lifecycle.a;
        if (delegate != null) {
            try {
                l3.a_2 proxy = (r3.f) delegate.c;
                // A RemoteException from the proxy is rethrown wrapped in r_2 rather than ignored.
                proxy.f(proxy.e(), 4);
                return;
            } catch (RemoteException r) {
                throw new r_2(r);
            }
        }
        // Drop queued states from the end of the list while they are at or above 5
        while (!((LinkedList) lifecycle.c).isEmpty() && ((h3.f) ((LinkedList) lifecycle.c).getLast()).a() >= 5) {
            ((LinkedList) lifecycle.c).removeLast();
        }
    }

    @Override
    public final void v() {
        this.C = true;
        n3.u_2 lifecycle = this.mapView.a;
        androidx.emoji2.text.r_2 delegate = (androidx.emoji2.text.r_2) lifecycle.a;
        // Unlike z(), the fallback trim here uses a threshold of 1, so only queued states below 1
        // are kept.
        if (delegate != null) {
            try {
                l3.a_2 proxy = (r3.f) delegate.c;
                proxy.f(proxy.e(), 5);
                return;
            } catch (RemoteException r) {
                throw new r_2(r);
            }
        }
        // Drop queued states from the end of the list while they are at or above 1
        while (!((LinkedList) lifecycle.c).isEmpty() && ((h3.f) ((LinkedList) lifecycle.c).getLast()).a() >= 1) {
            ((LinkedList) lifecycle.c).removeLast();
        }
    }

    @Override
    public final void onLowMemory() {
        this.C = true;
        androidx.emoji2.text.r_2 delegate = (androidx.emoji2.text.r_2) this.mapView.a.a;
        // Without a delegate this call does nothing; nothing is queued for later.
        if (delegate != null) {
            try {
                l3.a_2 proxy = (r3.f) delegate.c;
                proxy.f(proxy.e(), 6);
                return;
            } catch (RemoteException r) {
                throw new r_2(r);
            }
        }
    }

	/**
	 * Returns false, leaving bounds untouched, when either coordinate is missing or the literal
	 * "NaN". Any other non-numeric text makes Double.parseDouble throw NumberFormatException.
	 * Otherwise adds one marker and widens bounds to include it.
	 */
	public static boolean addLocationMarker(k_2 backend, JobItem job, String latName, String lngName, String markerTitle, q3.a_2 icon, s3.b_2 bounds) {

        String lat = job.get(latName);
        String lng = job.get(lngName);
        if (lat != null && lng != null && !"NaN".equals(lat) && !"NaN".equals(lng)) {
	        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            s3.d_2 markerOptions = new s3.d_2();
            markerOptions.j = 0.5F;
            markerOptions.k = 1.0F;
            markerOptions.m = true;
            markerOptions.n = false;
            markerOptions.o = 0.0F;
            markerOptions.p = 0.5F;
            markerOptions.q = 0.0F;
            markerOptions.r = 1.0F;
            markerOptions.t = 0;

            markerOptions.f = latLng;

            // bounds.a and bounds.b keep the smallest and largest latLng.f seen so far.
            bounds.a = Math.min(bounds.a, latLng.f);
            bounds.b = Math.max(bounds.b, latLng.f);
            // A NaN bounds.c means no point has been added yet, so the first point sets both ends.
            if (Double.isNaN(bounds.c)) {
                bounds.c = latLng.g;
                bounds.d = latLng.g;
            } else {
                // Use the western-most coordinate as bounds.c and the eastern-most as bounds.d,
                // keeping in mind that the map wraps from -180° to 180°.
                if (!(bounds.c <= bounds.d
                        ? bounds.c <= latLng.g && latLng.g <= bounds.d
                        : bounds.c <= latLng.g || latLng.g <= bounds.d)) {
                    // Example: bounds.c=170 and bounds.d=-170 with a point at 160 gives
                    // extendFromWest (170-160+360)%360=10 and extendFromEast
                    // (160+170+360)%360=330, so bounds.c becomes 160.
                    double extendFromWest = (bounds.c - latLng.g + 360.0) % 360.0;
                    double extendFromEast = (latLng.g - bounds.d + 360.0) % 360.0;
                    // extend on the side that needs the smaller step
                    if (extendFromWest < extendFromEast) {
                        bounds.c = latLng.g;
                    } else {
                        bounds.d = latLng.g;
                    }
                }
            }

            markerOptions.h = markerTitle;

            markerOptions.i = icon;
            s3.c_2 marker;
            try {
                l3.a_2 mapDelegate = (r3.e_2) backend.b_3;
                Parcel data = mapDelegate.e();
                o3.d_2.b(data, markerOptions);
                // The binder has to be read before the reply Parcel is recycled.
                Parcel reply = mapDelegate.d(data, 11);
                o3.c_2 markerDelegate = o3.b_2.e(reply.readStrongBinder());
                reply.recycle();
                if (markerDelegate != null) {
                    if (markerOptions.v == 1) {
                        marker = new s3.a_2(markerDelegate);
                    } else {
                        marker = new s3.c_2(markerDelegate);
                    }
                } else {
                    marker = null;
                }
            } catch (RemoteException r) {
                throw new r_2(r);
            }

            try {
    			l3.a_2 markerProxy = (o3.a_2) marker.a;
                markerProxy.f(markerProxy.e(), 11);
                return true;
            } catch (RemoteException r) {
		    	throw new r_2(r);
    		}
        } else {
            return false;
        }
	}
}
