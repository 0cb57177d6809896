package com.talriren.alarmclock.presentation.alarms.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talriren.alarmclock.util.DurationFormatter;

/**
 * Shows how long until a wall-clock time (an alarm's ring time), refreshed every minute while
 * counting and attached.
 */
public class AlarmCountdown extends AppCompatTextView {
    private long base;
    private boolean counting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, base - System.currentTimeMillis());
            setText(DurationFormatter.formatDuration(getContext(), left, true));
            if (counting && left > 0) {
                // Next refresh when the shown minute changes.
                handler.postDelayed(this, left % 60000 == 0 ? 60000 : left % 60000);
            }
        }
    };

    public AlarmCountdown(Context context) {
        super(context);
    }

    public AlarmCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The wall-clock time (ms) counted down to. */
    public void setBase(long base) {
        this.base = base;
    }

    public void startCountdown() {
        counting = true;
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stopCountdown() {
        counting = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            startCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
