package com.talriren.alarmclock.chronometer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A text view that shows a running time against a base in {@link SystemClock#elapsedRealtime()}:
 * counting up it shows now - base, counting down base - now (never below zero). It ticks only
 * while started and attached to a window.
 */
public class BaseChronometer extends AppCompatTextView {
    private long base;
    private boolean countDown;
    private boolean showMillis;
    private boolean alwaysShowHours;
    private boolean running;
    /**
     * Ticks run on the main thread, where setText has to be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The unrounded time is checked, so a countdown stops when real time runs out, not
            // when the rounded text first reads zero.
            long shown = updateText();
            // A countdown that reached zero has nothing more to show.
            if (running && !(countDown && shown <= 0)) {
                // Ticks every 10 ms while hundredths show, otherwise once a second, counted from
                // start rather than on whole seconds.
                handler.postDelayed(this, showMillis ? 10 : 1000);
            }
        }
    };

    public BaseChronometer(Context context) {
        this(context, null);
    }

    public BaseChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BaseChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The base starts at now, so a new view reads 00:00.
        base = SystemClock.elapsedRealtime();
        updateText();
    }

    /**
     * @param showMillis      show hundredths after the seconds
     * @param alwaysShowHours show the hour field even below one hour
     */
    public void setFormatOptions(boolean showMillis, boolean alwaysShowHours) {
        this.showMillis = showMillis;
        this.alwaysShowHours = alwaysShowHours;
        updateText();
    }

    public void setShowMillis(boolean showMillis, boolean alwaysShowHours) {
        setFormatOptions(showMillis, alwaysShowHours);
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
        updateText();
    }

    public long getBase() {
        return base;
    }

    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    /** Shows the duration (time counted, or time left when counting down) from now on. */
    public void setDuration(long duration) {
        long now = SystemClock.elapsedRealtime();
        // For example, counting down with duration 60000 sets base to now + 60000 and the view
        // reads 01:00.
        setBase(countDown ? now + duration : now - duration);
    }

    /** Stops and shows zero. */
    public void reset() {
        stop();
        setBase(SystemClock.elapsedRealtime());
    }

    public void start() {
        running = true;
        // Removing a pending tick first keeps a repeated start from running two tick loops at
        // once.
        handler.removeCallbacks(tick);
        tick.run();
    }

    /** Starts again from the current base. */
    public void resume() {
        start();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
        // One last update leaves the time as it was when stopped.
        updateText();
    }

    public void setStarted(boolean started) {
        if (started) {
            start();
        } else {
            stop();
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // running stays true while detached, so attaching again restarts the loop that
            // detaching dropped.
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the posted tick is dropped; running is kept so a later attach resumes.
        handler.removeCallbacks(tick);
    }

    /** Writes the time for now and returns it in ms. */
    private long updateText() {
        long now = SystemClock.elapsedRealtime();
        // Clamped at zero, so a finished countdown, or a count-up base still ahead, reads zero.
        long millis = Math.max(0, countDown ? base - now : now - base);
        // Without hundredths a countdown shows the started second, so 60 s reads 01:00 at start.
        long shown = countDown && !showMillis ? (millis + 999) / 1000 * 1000 : millis;
        setText(format(shown, showMillis, alwaysShowHours));
        return millis;
    }

    /** The text shown for a time in ms: [h:]mm:ss, followed by .cc hundredths when showMillis. */
    public static String format(long millis, boolean showMillis, boolean alwaysShowHours) {
        // Hours do not wrap. For example, 3725430 ms gives 1 h, 2 min, 5 s, shown as 1:02:05.43
        // with hundredths.
        long hours = millis / 3600000;
        long minutes = millis / 60000 % 60;
        long seconds = millis / 1000 % 60;
        String text = hours > 0 || alwaysShowHours
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
        // Hundredths truncate: 999 ms shows .99.
        return showMillis ? text + String.format(Locale.US, ".%02d", millis % 1000 / 10) : text;
    }
}
