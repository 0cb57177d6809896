/*
 * A Robolectric test checks that IDInitialize keeps following the device location: the lat and lon
 * written by Utils.getRequestBody track the latest simulated GPS fix, both right after
 * initialization and after a later update.
 */
package com.wellenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.wellenix.sdk.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void initializeFollowsTheDeviceLocationForAdRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before IDInitialize, which reads the current fix
        // and listens for later ones.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(fix(48.1, 11.6));

        Initialize.getInitialize().IDInitialize(app);
        JSONObject body = new JSONObject(Utils.getRequestBody(app, "app-1", "banner-1", "banner"));
        // The 1e-9 tolerance means 48.1 must pass through unchanged.
        assertEquals(48.1, body.getDouble("lat"), 1e-9);

        shadowOf(manager).simulateLocation(fix(52.5, 13.4));
        // The update is delivered on the main looper, so it is idled before the body is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        body = new JSONObject(Utils.getRequestBody(app, "app-1", "banner-1", "banner"));
        assertEquals(List.of(52.5, 13.4), List.of(body.getDouble("lat"), body.getDouble("lon")));
    }
}
