/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
