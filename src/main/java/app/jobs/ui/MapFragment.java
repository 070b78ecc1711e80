/*
 * Shows a job's locations on an embedded map view. onCreateView starts the Maps SDK with the
 * latest renderer, reads the source and the job from the arguments, creates the MapView and
 * requests the map asynchronously; onMapReady then adds markers and positions the camera.
 * Lifecycle callbacks are forwarded to the MapView, and all of them rely on onCreateView having
 * set mapView first.
 */
package app.jobs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.sites.SiteRegistry;

import com.lanrevo.android.jobfinder.freelance.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.model.JobItem;
import sources.JobSource;

public class MapFragment extends Fragment implements OnMapReadyCallback, OnMapsSdkInitializedCallback
{
    /** Zoom level of the camera when the job has a single location. */
    public static final float SINGLE_LOCATION_ZOOM = 12.0F;
    /** Space in dp kept free around the markers when the camera fits several locations. */
    public static final int BOUNDS_PADDING_DP = 40;

    public JobItem job;
    public JobSource source;
    public View rootView;
    public MapView mapView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.job_map, container, false);
        MapsInitializer.initialize(getActivity().getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        Bundle extras = getArguments();
        this.source = SiteRegistry.getSite(extras.getString("sourceKey"));
        this.job = (JobItem) extras.getSerializable("item");
        MapView mapView = (MapView) this.rootView.findViewById(R.id.map);
        this.mapView = mapView;
        // The MapView must receive onCreate, with the saved state, before getMapAsync and the
        // later forwarded lifecycle calls.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return this.rootView;
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
    }

    /**
     * Adds a marker for each location of the job (lat1/lng1, lat2/lng2, ... up to the first number
     * missing either), titled with its loc{i} or else the job title, then moves the camera to fit them:
     * the point itself at SINGLE_LOCATION_ZOOM for one location, the bounds of all for several.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int count = 0;
        // A pair whose values are "NaN" keeps the loop going but adds no marker. With lat1/lng1
        // set, lat2 "NaN" and lat3/lng3 set, the loop visits three pairs and count ends at 2.
        for (int i = 1; job.get("lat" + i) != null && job.get("lng" + i) != null; i++) {
            String title = job.get("loc" + i);
            if (title == null) {
                title = job.get("title");
            }
            if (addLocationMarker(map, job, "lat" + i, "lng" + i, title, BitmapDescriptorFactory.defaultMarker(), bounds)) {
                count++;
            }
        }
        // With zero valid locations the camera stays at its default, which also avoids building
        // empty bounds, since LatLngBounds.Builder.build throws when nothing was included.
        if (count == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), SINGLE_LOCATION_ZOOM));
        } else if (count > 1) {
            // Padding converts dp to pixels: at density 2.0, 40 dp gives 80 px.
            int padding = (int) (BOUNDS_PADDING_DP * mapView.getResources().getDisplayMetrics().density);
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }

	/**
	 * Returns whether a marker was added. Only null and the literal "NaN" are screened, so any
	 * other value must parse as a double, or Double.parseDouble throws NumberFormatException. The
	 * point joins the caller's bounds so the camera fit covers it.
	 */
	public static boolean addLocationMarker(GoogleMap map, JobItem job, String latName, String lngName, String markerTitle, BitmapDescriptor icon, LatLngBounds.Builder bounds) {

        String lat = job.get(latName);
        String lng = job.get(lngName);
        if (lat != null && lng != null && !"NaN".equals(lat) && !"NaN".equals(lng)) {
	        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(markerTitle).icon(icon);
            bounds.include(latLng);
            Marker marker = map.addMarker(markerOptions);
            // The map shows one info window at a time, so with several markers only the last one
            // added stays open.
            marker.showInfoWindow();
            return true;
        } else {
            return false;
        }
	}
}
