/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.location.places;

public final class Places {
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
