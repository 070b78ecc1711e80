// Stand-in for the Google Maps SDK's MapView. There is no map renderer: the view draws a light
// background and one dot per marker of its GoogleMap, placed by the camera (longitude to the right,
// latitude up, one degree of either taking the same room); it renders nothing else.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.rgb(0xD9, 0x30, 0x25));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Hands the map to the callback in a message posted to the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        super.dispatchDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        CameraPosition camera = map.getCameraPosition();
        double pxPerDegree = GoogleMap.WORLD_DP * Math.pow(2, camera.zoom) / 360.0 * density;
        for (Marker marker : map.getMarkers()) {
            LatLng position = marker.getPosition();
            double dLng = position.longitude - camera.target.longitude;
            if (dLng > 180.0) {
                dLng -= 360.0;
            } else if (dLng < -180.0) {
                dLng += 360.0;
            }
            float x = (float) (getWidth() / 2.0 + dLng * pxPerDegree);
            float y = (float) (getHeight() / 2.0 - (position.latitude - camera.target.latitude) * pxPerDegree);
            canvas.drawCircle(x, y, 6 * density, dotPaint);
        }
    }
}
