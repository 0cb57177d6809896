package com.talriren.alarmclock.ui.help;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Makes a layout's Toolbar the activity's action bar.
 */
public final class ToolbarHelper {
    private ToolbarHelper() {
    }

    /**
     * @param showHomeAsUp whether the bar shows the Up arrow
     * @param title        the bar's title, or null to keep the activity's label
     */
    public static Toolbar setupToolbar(AppCompatActivity activity, int toolbarId, boolean showHomeAsUp,
                                       CharSequence title) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        // Must come before getSupportActionBar, which then returns the bar backed by this toolbar.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // Can be null, so the home and title settings are skipped then.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            if (title != null) {
                actionBar.setTitle(title);
            }
        }
        return toolbar;
    }
}
