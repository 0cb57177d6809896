/*
 * Finds the best available device location and returns it with an error code as a two-element
 * Object array. Static GPS and network listeners keep a shared cached fix. Each call may register
 * them again if the 30-second window has passed, and then posts a callback that removes them 220
 * ms later. The result is chosen among the last-known GPS fix, the last-known network fix and the
 * cached fix. In TRUNCATED mode the coordinates are rounded on a copy. The static fields are
 * shared across calls and listeners, so a stored error code carries over until a usable location
 * clears it.
 */
package com.youdao.sdk.other;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.youdao.sdk.nativeads.NativeErrorCode;

import java.math.BigDecimal;

public class LocationFetcher
{
    private static final long ALLOWED_TIME_WINDOW = 30000L;
    private static final long MIN_TIME = 100L;
    /**
     * Replaces the shared cached fix whenever PackageUtil.isBetterLocation prefers the new one.
     * When the provider is disabled, it records LOCATION_PROVIDER_DISABLED in the shared error,
     * which the next fetchLocation call returns unless a usable location clears it.
     */
    final static LocationListener networkListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            if (PackageUtil.isBetterLocation(location, LocationFetcher.lastLocation)) {
                LocationFetcher.lastLocation = location;
            }
          }

        public void onProviderDisabled(String provider)
        {
            locationError = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Works the same way as the network listener, on the same shared cache and error field, so
     * fixes from either provider compete for lastLocation.
     */
    final static LocationListener gpsListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            if (PackageUtil.isBetterLocation(location, LocationFetcher.lastLocation))
                LocationFetcher.lastLocation = location;
        }

        public void onProviderDisabled(String provider)
        {
            locationError = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    };

    /**
     * Starts at 0, so the first call is always outside the window and registers both listeners.
     */
    private static long lastRequestTime;
    private static Location lastLocation;
    /**
     * Holds the last error seen by any call or listener. It is set to null only when a usable
     * location is returned.
     */
    private static NativeErrorCode locationError = NativeErrorCode.LOCATION_UNSPECIFIED;

    /**
     * Returns {Location or null, NativeErrorCode or null}; precision is used only in TRUNCATED
     * mode, as the number of decimal places kept.
     */
    public static Object[] fetchLocation(final Context context, int precision, LocationPolicy.Mode risk)
    {
        Location location = null;

        if (risk == LocationPolicy.Mode.DISABLED) {
            // DISABLED returns the stored error without touching the timestamp, the listeners or
            // the cache.
            return new Object[]{ null, locationError };
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastRequest = currentTime - lastRequestTime;
        // Example: a window opened at 10000 ms and a call at 35000 gives 25000 < 30000, so the
        // listeners are not registered again; a call at 41000 gives 31000, which starts a new
        // window.
        boolean isRecentLocationRequestValid = timeSinceLastRequest < ALLOWED_TIME_WINDOW;

        if(!isRecentLocationRequestValid) {
            // The timestamp moves before the permission check, so a call refused for permission
            // still opens a new 30-second window.
            lastRequestTime = currentTime;
        }

        // Either fine or coarse permission is enough to continue.
        if ((!NetworkUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) && (!NetworkUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            locationError = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
            return new Object[] { null, locationError };
        }

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gpsLocation = null;
        Location netLocation = null;

        // Each provider has its own try block, so a GPS failure still lets the network lookup run;
        // when both fail, the network provider's error is the one kept.
        try
        {
            if (!isRecentLocationRequestValid) {
                // Asks for updates at most every 100 ms or after 1 metre of movement, until the
                // delayed removal below.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 1.0F, gpsListener);
            }
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        catch (SecurityException e)
        {
            YouDaoLog.debug("Failed to retrieve GPS location: access appears to be disabled.");
            locationError = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
        }
        catch (IllegalArgumentException i)
        {
            YouDaoLog.debug("Failed to retrieve GPS location: device has no GPS provider.");
            locationError = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
        }

        try
        {
            if (!isRecentLocationRequestValid) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, 1.0F, networkListener);
            }
            netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        catch (SecurityException e)
        {
            YouDaoLog.debug("Failed to retrieve network location: access appears to be disabled.");
            locationError = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
        }
        catch (IllegalArgumentException i)
        {
            YouDaoLog.debug("Failed to retrieve network location: device has no network provider.");
            locationError = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
        }

        if (gpsLocation != null || netLocation != null)
        {
            // With two fixes, the network fix is used only when isBetterLocation prefers it over
            // the GPS fix; otherwise GPS wins.
            if ((gpsLocation != null) && (netLocation != null)) {
                if (PackageUtil.isBetterLocation(netLocation, gpsLocation)) {
                    location = netLocation;
                }
                else
                    location = gpsLocation;
            }
            else {
                location = gpsLocation != null ? gpsLocation : netLocation;
            }
        }

        // The listener-cached fix replaces the chosen one whenever isBetterLocation prefers it.
        if (PackageUtil.isBetterLocation(lastLocation, location)) {
            location = lastLocation;
        }

        if (risk == LocationPolicy.Mode.TRUNCATED && location != null) {
            // Rounding mode 5 is BigDecimal.ROUND_HALF_DOWN; with precision 2, 39.915 becomes
            // 39.91 and 39.916 becomes 39.92. A copy is truncated, so the cached lastLocation keeps
            // its full precision.
            location = new Location(location);
            location.setLatitude(BigDecimal.valueOf(location.getLatitude()).setScale(precision, BigDecimal.ROUND_HALF_DOWN).doubleValue());
            location.setLongitude(BigDecimal.valueOf(location.getLongitude()).setScale(precision, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        }

        // The no-argument Handler binds to the calling thread's Looper, so the caller must run on
        // a thread that has one. The removal is posted on every call that gets this far, even
        // inside the window, and it runs only if a location permission is still granted when it
        // fires.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if ((android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                {
                    locationManager.removeUpdates(networkListener);
                    locationManager.removeUpdates(gpsListener);
                }
            }
        }
                , 220L);

        if (location != null) {
            // A fix whose latitude and altitude are both exactly 0.0 is dropped, and the stored
            // error is left unchanged.
            if ((location.getLatitude() == 0.0D) && (location.getAltitude() == 0.0D)) {
                location = null;
            }
            else {
                // Only a returned location clears the error; a later failure sets it again.
                locationError = null;
            }
        }

        return new Object[] { location, locationError };
    }
}
