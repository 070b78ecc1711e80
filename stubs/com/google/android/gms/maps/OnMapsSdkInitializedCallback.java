// Stand-in for the Google Maps SDK's OnMapsSdkInitializedCallback (MapsInitializer.initialize).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
