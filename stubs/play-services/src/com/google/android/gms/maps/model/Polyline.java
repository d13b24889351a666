/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.maps.model;

/** A line on a map; it tells the map when it is removed. */
public final class Polyline {

    final PolylineOptions options;
    private final Runnable onRemove;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }

    @Override
    public String toString() {
        int n = options.points.size();
        return "Route of " + n + " points" + (n == 0 ? "" : " from " + options.points.get(0) + " to " + options.points.get(n - 1));
    }
}
