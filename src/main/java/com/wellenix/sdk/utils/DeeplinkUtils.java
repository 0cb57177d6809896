/*
 * Checks whether any installed app can view a URL and opens it with an ACTION_VIEW intent; the
 * open-with-trackers variant then fires the deeplink evoke trackers through Reported.
 */
package com.wellenix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wellenix.sdk.controller.Reported;

import java.util.List;

/**
 * Checks and opens deeplinks (any URL an installed app can view, http(s) included).
 */
public class DeeplinkUtils {

    /**
     * One shared instance, created on first getDeeplinkUtils() call.
     */
    private static DeeplinkUtils deeplinkUtils;

    public static synchronized DeeplinkUtils getDeeplinkUtils() {
        if (deeplinkUtils == null) {
            deeplinkUtils = new DeeplinkUtils();
        }
        return deeplinkUtils;
    }

    /**
     * Shared by the check and the launch so both use the same intent; a non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK, which startActivity needs there.
     */
    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public boolean CanOpenDeeplink(Context context, String url) {
        try {
            // True when at least one activity resolves the intent; any exception, such as
            // Uri.parse throwing on a null URL, is treated as false.
            return !context.getPackageManager().queryIntentActivities(viewIntent(context, url), 0).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public void OpenDeeplink(Context context, String url) {
        // Throws ActivityNotFoundException when no app can handle the URL; CanOpenDeeplink tells
        // beforehand.
        context.startActivity(viewIntent(context, url));
    }

    /** Opens the deeplink, then fires its evoke trackers off the calling thread. */
    public void OpenDeeplink2(Context context, String deeplink, List<String> evokeTrackers) {
        // If opening throws, the exception leaves the method and the trackers are not fired.
        OpenDeeplink(context, deeplink);
        new Reported().XYReported(context, evokeTrackers);
    }
}
