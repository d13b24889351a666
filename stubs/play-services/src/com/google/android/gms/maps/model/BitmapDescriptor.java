/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.maps.model;

/** A marker's icon: a default marker of a hue, or a bitmap. */
public final class BitmapDescriptor {

    final String description;

    BitmapDescriptor(String description) {
        this.description = description;
    }
}
