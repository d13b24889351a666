/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;

/** Place details by id; the app drops the answer, and no place ids are issued here. */
public final class GeoDataApi {

    public void getPlaceById(GoogleApiClient client, String... placeIds) {
    }
}
