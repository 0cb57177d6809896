package com.talriren.alarmclock.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /** Whether the screen carries an ad; a screen that shows none returns false. */
    public boolean isAdEnabled() {
        // Every screen counts as carrying an ad unless it overrides this.
        return true;
    }
}
