/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final CharSequence name;
    private final LatLng latLng;

    public Place(CharSequence name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
