/*
 * Holds the latest latitude and longitude the device reports, and whether a location provider was
 * on when the object was built. The constructor does all the setup. With fine-location permission
 * it registers this object for updates from each enabled provider and seeds the fix from that
 * provider's last known location. Without permission it asks the activity for it and returns,
 * leaving canGetLocation false and both coordinates at 0. Later fixes arrive through
 * onLocationChanged, which overwrites both values together.
 */
package com.evvotra.tezportcustomer.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * The device's last location fix, from Android's LocationManager. Without the location
 * permission it asks for it through the activity and has no fix yet.
 */
public class GpsTracker implements LocationListener {

    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives it back.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * These are the minimum time and distance arguments of requestLocationUpdates: one minute
     * between updates and 10 metres of movement.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    private boolean canGetLocation = false;
    private double latitude, longitude;

    public GpsTracker(Context context, AppCompatActivity activity) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only fine location is checked, while the request below asks for fine and coarse
        // together.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        // Network is handled before GPS. When both are on and both have a last fix, the GPS fix
        // overwrites the network one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // The seeded fix goes through the listener method, so it is stored exactly as
                    // later updates are.
                    onLocationChanged(location);
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers the location settings, for when no provider is on.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
