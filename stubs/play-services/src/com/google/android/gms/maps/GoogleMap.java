/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that keeps what the app puts on it (markers, lines, camera, type) and shows it as text in
 * the map fragment's plain view.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView view;
    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camera;
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Object[] self = new Object[1];
        return add(self, new Marker(options, () -> remove(self[0])));
    }

    public Polyline addPolyline(PolylineOptions options) {
        Object[] self = new Object[1];
        return add(self, new Polyline(options, () -> remove(self[0])));
    }

    public void clear() {
        shapes.clear();
        show();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public void setMapType(int type) {
        mapType = type;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    private <T> T add(Object[] self, T shape) {
        self[0] = shape;
        shapes.add(shape);
        show();
        return shape;
    }

    private void remove(Object shape) {
        shapes.remove(shape);
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder("Map (type " + mapType + ")");
        if (camera != null) {
            text.append("\nCamera at ").append(camera.target).append(", zoom ").append(camera.zoom);
        }
        for (Object shape : shapes) {
            text.append('\n').append(shape);
        }
        view.setText(text);
    }
}
