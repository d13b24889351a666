/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.common;

public final class ConnectionResult {
}
