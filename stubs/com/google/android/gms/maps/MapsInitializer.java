// Stand-in for the Google Maps SDK's MapsInitializer. There is no renderer to load: it reports the
// LATEST renderer, whichever was asked for, at once and on the calling thread.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public enum Renderer {
        LEGACY,
        LATEST
    }

    public static synchronized int initialize(Context context, Renderer preferredRenderer,
                                              OnMapsSdkInitializedCallback callback) {
        callback.onMapsSdkInitialized(Renderer.LATEST);
        return ConnectionResult.SUCCESS;
    }
}
