/*
 * A Robolectric shadow that answers Geocoder lookups by searching the static places list, which
 * tests fill with addresses built by place.
 */
package com.evvotra.tezportcustomer;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The geocoder a test sets: places by name, and the address of a position. There is no geocoding
 * service under Robolectric.
 */
@Implements(Geocoder.class)
public class GeocoderAnswers {

    /**
     * Static, so entries are shared by every test in the JVM until one removes them.
     */
    static final List<Address> places = new ArrayList<>();

    static Address place(String line, String locality, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLocality(locality);
        address.setCountryCode("IN");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            // Matches within 0.01 degrees on both axes, so 18.525, 73.845 finds a place at 18.52,
            // 73.85. maxResults is not applied; every match is returned.
            if (Math.abs(address.getLatitude() - latitude) < 0.01 && Math.abs(address.getLongitude() - longitude) < 0.01) {
                found.add(address);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            // Case-insensitive substring of the first address line, so "pune" finds "Pune
            // Station". An empty name matches every place.
            if (address.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(address);
            }
        }
        return found;
    }
}
