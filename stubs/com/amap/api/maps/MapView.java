/*
 * Stand-in for the AMap SDK's map view (not served): instead of map tiles it draws a plain
 * placeholder: a light background, the lines and, as filled circles in distinct colours with
 * their titles, the markers, projected around the camera target (see AMap). The camera is kept
 * across onSaveInstanceState / onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends View {
    private static final String CAMERA_KEY = "amap.camera";
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
    }

    /** Nothing is rendered off screen, so there is nothing to resume, pause or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.camera;
        outState.putDoubleArray(CAMERA_KEY, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEEF0E8);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
            }
        }
        for (int i = 0; i < map.markers.size(); i++) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            float x = x(marker.getPosition());
            float y = y(marker.getPosition());
            paint.setColor(marker.getIcon() != null ? marker.getIcon().getColor()
                    : Color.HSVToColor(new float[]{(i * 137) % 360, 0.85f, 0.85f}));
            canvas.drawCircle(x, y, 8 * density, paint);
            if (marker.getTitle() != null) {
                float textX = x + 12 * density;
                if (marker.isInfoWindowShown()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(textX - 4 * density, y - 18 * density,
                            textX + paint.measureText(marker.getTitle()) + 4 * density, y + 6 * density, paint);
                }
                paint.setColor(0xFF222222);
                canvas.drawText(marker.getTitle(), textX, y, paint);
            }
        }
    }

    private float x(LatLng point) {
        CameraPosition camera = map.camera;
        return (float) (getWidth() / 2.0 + (point.longitude - camera.target.longitude) * AMap.pixelsPerDegree(camera.zoom));
    }

    /**
     * Latitude becomes y linearly here, whereas the real SDK draws a Web Mercator map whose
     * north–south scale grows away from the equator. At zoom 10, 0.01 degrees is about 7.3 px
     * (262144 / 360 × 0.01) in both directions here, but on a real map near Beijing's latitude it
     * is about 9.5 px from north to south.
     */
    private float y(LatLng point) {
        CameraPosition camera = map.camera;
        return (float) (getHeight() / 2.0 - (point.latitude - camera.target.latitude) * AMap.pixelsPerDegree(camera.zoom));
    }
}
