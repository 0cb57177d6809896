/*
 * A chronometer view that differs from BaseChronometer only in the format options it sets when
 * built. Each constructor chains down to the three-argument one, so init runs once whichever
 * constructor inflation or code uses.
 */
package com.talriren.alarmclock.presentation.stopwatch.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talriren.alarmclock.chronometer.BaseChronometer;

/**
 * 秒表
 */

public class ChronometerWithMillis extends BaseChronometer {
    public ChronometerWithMillis(Context context) {
        this(context, null);
    }

    public ChronometerWithMillis(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChronometerWithMillis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the base constructor, so these options are applied on top of whatever
        // BaseChronometer sets up.
        init();
    }

    private void init() {
        setFormatOptions(true, false);
    }
}
