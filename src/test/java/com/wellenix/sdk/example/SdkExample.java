package com.wellenix.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellenix.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs ExampleActivity against the stand-in ad server and prints its callbacks and the tracking
 * hits the server got (README: mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        // The try closes the server when the run ends, also when it fails.
        try (AdServer server = new AdServer().slot("banner-1", "").slot("interstitial-1", "").use()) {
            System.out.println("ad server: " + server.url("/"));
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // At most 200 passes of 25 ms, about 5 s, ending once two tracking hits arrived; each
            // pass runs what was posted to the main looper.
            for (int i = 0; i < 200 && server.hits().size() < 2; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("banner container children: " + activity.bannerContainer.getChildCount());
            System.out.println("tracking hits: " + server.hits());
        }
    }
}
