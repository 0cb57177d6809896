package com.wellenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.wellenix.sdk.view.AdLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AdLinkActivityTest {
    /**
     * Robolectric's WebView only records the URLs it is given, so nothing is fetched from this
     * address.
     */
    private static final String PAGE = "http://127.0.0.1:9/landing";

    /** Installs an app that views links of the given scheme (a browser for "http"). */
    static void installViewer(String scheme) {
        // The class name ends with the scheme, so each installed viewer is its own component.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer." + scheme);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity has to exist before a filter can be attached to it.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    private AdLinkActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdLinkActivity.class).putExtra("REDIRECT_URI", PAGE);
        return Robolectric.buildActivity(AdLinkActivity.class, intent).setup().get();
    }

    /** The page's header bar (with the close button) and web view, in that order. */
    private static LinearLayout page(AdLinkActivity activity) {
        // The content view's first child is the activity's root, and that root's second child
        // holds the header and the web view.
        ViewGroup main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (LinearLayout) main.getChildAt(1);
    }

    @Test
    public void loadsTheLinkKeepsHttpInsideHandsOnDeeplinksAndDownloads() {
        installViewer("http");
        installViewer("wellenixdemo");
        AdLinkActivity activity = open();
        WebView web = (WebView) page(activity).getChildAt(1);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // A true result here means the activity loaded the link itself: the last loaded URL
        // changes and no activity is started.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "/2"));
        assertEquals(PAGE + "/2", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        web.getWebViewClient().shouldOverrideUrlLoading(web, "wellenixdemo://ad/1");
        assertEquals("wellenixdemo://ad/1", shadowOf(activity).getNextStartedActivity().getDataString());

        // The arguments are URL, user agent, content disposition, MIME type and length.
        shadowOf(web).getDownloadListener().onDownloadStart(PAGE + "/app.apk", "ua", "", "application/vnd.android.package-archive", 10);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // The first queued download request carries the link's URL.
        assertEquals(PAGE + "/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonFinishes() {
        AdLinkActivity activity = open();
        ((ViewGroup) page(activity).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
