/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.maps.model;

/** A marker on a map; it tells the map when it is removed. */
public final class Marker {

    final MarkerOptions options;
    private final Runnable onRemove;

    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }

    @Override
    public String toString() {
        return "Marker \"" + options.title + "\" at " + options.position + " (" + options.icon.description + ")";
    }
}
