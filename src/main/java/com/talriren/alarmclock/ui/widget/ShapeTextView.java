/*
 * An AppCompatTextView whose background is built by ShapeBackgroundHelper from its XML shape
 * attributes; the context-only constructor skips this and keeps the default background.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ShapeTextView extends AppCompatTextView {
    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyShapeAttributes(attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyShapeAttributes(attrs);
    }

    private void applyShapeAttributes(AttributeSet attrs) {
        // The helper holds no state, so a fresh one per call is enough.
        ShapeBackgroundHelper helper = new ShapeBackgroundHelper();
        helper.apply(attrs, this);
    }

}
