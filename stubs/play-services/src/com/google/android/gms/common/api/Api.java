/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.common.api;

/** Names an API a client is built with. */
public final class Api {

    final String name;

    public Api(String name) {
        this.name = name;
    }
}
