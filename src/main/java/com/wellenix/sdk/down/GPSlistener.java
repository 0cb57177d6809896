package com.wellenix.sdk.down;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the device's last location for the ad requests; without location permission it stays 0.
 */
public class GPSlistener implements LocationListener {

    /**
     * Volatile, so reads on other threads see the latest fix.
     */
    public static volatile double latitude;
    public static volatile double longitude;
    private static GPSlistener instance;

    /**
     * One shared instance, so every provider reports to the same listener.
     */
    public static synchronized GPSlistener getInstance() {
        if (instance == null) {
            instance = new GPSlistener();
        }
        return instance;
    }

    /** Takes the last known fix of each enabled provider and listens for new ones. */
    public static void GPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // Seeds the values so they aren't 0 until the first update; a later provider's
                    // fix overwrites an earlier one.
                    getInstance().onLocationChanged(last);
                }
                // Updates come at most every 60 s and 100 m, on the main looper, so this can be
                // called from any thread.
                manager.requestLocationUpdates(provider, 60000L, 100f, getInstance(), Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // location permission not granted: requests go without a location
        }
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
