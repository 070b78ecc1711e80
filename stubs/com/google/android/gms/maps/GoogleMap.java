// Stand-in for the Google Maps SDK's GoogleMap, handed out by MapView.getMapAsync. It keeps the markers
// added and the last camera update, and its MapView draws them; nothing else is rendered.
// getMarkers() is the stand-in's own member, for reading the markers back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    /** Zoom of the closest view, used when bounds to fit hold a single point. */
    static final float MAX_ZOOM = 21.0F;
    /** Width in dp of the whole world (360 degrees of longitude) at zoom 0. */
    static final double WORLD_DP = 256.0;

    private final MapView view;
    private final ArrayList<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    /** The markers added so far, in order (not a member of the real GoogleMap). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * Target (0,0) at zoom 0 before any camera move. For newLatLngZoom, its point and zoom. For
     * newLatLngBounds, the centre of the bounds and the largest zoom at which the bounds fit the view
     * less the padding on each side (a view not yet laid out counts as 256 dp square); degrees of
     * latitude and longitude take the same room on screen.
     */
    public CameraPosition getCameraPosition() {
        if (camera == null) {
            return new CameraPosition(new LatLng(0, 0), 0);
        }
        if (camera.bounds == null) {
            return new CameraPosition(camera.target, camera.zoom);
        }
        LatLngBounds bounds = camera.bounds;
        float density = view.getResources().getDisplayMetrics().density;
        double widthDp = (view.getWidth() - 2 * camera.padding) / density;
        double heightDp = (view.getHeight() - 2 * camera.padding) / density;
        if (widthDp <= 0 || heightDp <= 0) {
            widthDp = WORLD_DP;
            heightDp = WORLD_DP;
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double degreesPerDp = Math.max(lngSpan / widthDp, latSpan / heightDp);
        float zoom = MAX_ZOOM;
        if (degreesPerDp > 0) {
            zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.log(360.0 / (WORLD_DP * degreesPerDp)) / Math.log(2)));
        }
        return new CameraPosition(bounds.getCenter(), zoom);
    }
}
