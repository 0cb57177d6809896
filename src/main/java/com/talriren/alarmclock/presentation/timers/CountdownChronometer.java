/*
 * A chronometer view that differs from BaseChronometer only by switching on count-down mode when
 * built. Each constructor chains to the three-argument one, so init runs once for any of them.
 */
package com.talriren.alarmclock.presentation.timers;

import android.content.Context;
import android.util.AttributeSet;

import com.talriren.alarmclock.chronometer.BaseChronometer;

/**
 * 倒计时
 */

public class CountdownChronometer extends BaseChronometer {

    public CountdownChronometer(Context context) {
        this(context, null);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the base constructor has finished, so count-down mode is set on a fully built
        // view.
        init();
    }

    private void init() {
        setCountDown(true);
    }
}
