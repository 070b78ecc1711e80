// Stand-in for the Google Maps SDK's BitmapDescriptor (a marker image). The stand-in map draws every
// marker as the same dot, so it carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
