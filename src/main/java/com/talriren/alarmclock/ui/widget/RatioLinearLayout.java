/*
 * A LinearLayout that keeps a fixed width-to-height ratio read from its ratioWidth and ratioHeight
 * attributes, derives the missing side from whichever spec size is non-zero, and exposes the
 * resulting size through getters.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xuanad.clock.R;

public class RatioLinearLayout extends LinearLayout {

    /**
     * Both must be positive for the ratio to apply; the default 0, also left by the one-arg
     * constructor, measures as a plain LinearLayout.
     */
    private int ratioWidth;
    private int ratioHeight;
    /**
     * Last size computed by onMeasure; 0 until the first measure pass, and the raw spec sizes when
     * no ratio is set.
     */
    private int measureWidth;
    private int measureHeight;

    public RatioLinearLayout(Context context) {
        super(context);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
        ratioWidth = typedArray.getInt(R.styleable.RatioLinearLayout_ratioWidth, 0);
        ratioHeight = typedArray.getInt(R.styleable.RatioLinearLayout_ratioHeight, 0);
        typedArray.recycle();
    }

    public int getMeasureHeight() {
        return measureHeight;
    }

    public int getMeasureWidth() {
        return measureWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (ratioWidth > 0 && ratioHeight > 0) {
            if (measureWidth > 0) {
                float ratio = ratioWidth / (float) ratioHeight;
                // Width wins when both sizes are known; e.g. 16:9 at width 320 gives height 320 /
                // 1.777... = 180.
                measureHeight = (int) (measureWidth / ratio);
            } else if (measureHeight > 0) {
                float ratio = ratioHeight / (float) ratioWidth;
                measureWidth = (int) (measureHeight / ratio);
            }

            // Children are measured with the original specs, then the ratio size replaces this
            // layout's own measured size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measureWidth, measureHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
