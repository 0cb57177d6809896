/*
 * A SeekBar that shows progress but ignores the user's touches, so only code can change its value.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UntouchableSeekBar extends AppCompatSeekBar {
    public UntouchableSeekBar(Context context) {
        super(context);
    }

    public UntouchableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UntouchableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Consuming every event without passing it to super stops drags from moving the thumb, and
     * final stops subclasses from restoring touch.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        //让SeekBar不能改变进度
        return true;
    }
}
