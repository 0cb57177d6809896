/*
 * Draws a track circle in the divider color and an accent arc with round caps, both 8 dp wide,
 * inside the padded bounds. The filled share is progress / max, clamped to 0..1, and grows
 * clockwise from the top. setPercent and setProgress both write progress, while setMax changes the
 * share without rescaling progress.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.xuanad.clock.R;

/**
 * A ring that fills clockwise from the top by the share progress / max (0..1).
 */
public class ColorfulRingProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 1f;
    private float progress;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels for this screen's density.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /** The filled share as a fraction, 0..1. */
    public void setPercent(float percent) {
        // Stored in max units: max 100 and percent 0.25 give progress 25.
        progress = percent * max;
        invalidate();
    }

    public float getPercent() {
        // A max of 0 gives 0 instead of dividing by zero.
        return max == 0 ? 0 : progress / max;
    }

    public void setMax(float max) {
        // progress is kept, so the share changes: progress 25 with max 100 changed to 50 goes from
        // 0.25 to 0.5.
        this.max = max;
        invalidate();
    }

    /** Also driven by an ObjectAnimator on "progress". */
    public void setProgress(int progress) {
        // Takes an int, so an animator on "progress" has to animate int values.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke lies outside the path, so insetting by it keeps the ring from being
        // clipped at the edges.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Example: a share of 1.3 draws a full circle, -0.2 draws nothing.
        float share = Math.max(0f, Math.min(1f, getPercent()));
        // Angle 0 is 3 o'clock, so -90 starts at the top and positive sweeps run clockwise.
        canvas.drawArc(oval, -90, 360 * share, false, progressPaint);
    }
}
