/*
 * Darkens the displayed drawable while the view is pressed by multiplying it with gray, and
 * restores it on release; setPressed drives this through applyMaskColor only while the maskEnabled
 * flag is on, and setEnabledMaskable toggles that flag.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;

public class MaskableImageView extends AppCompatImageView {

    private boolean maskEnabled = true;

    public MaskableImageView(Context context) {
        super(context);
    }

    /**
     * Clears any current filter when toggled, so turning the mask off mid-press doesn't leave the
     * image gray; it returns early when no drawable is set.
     */
    public void setEnabledMaskable(boolean enabledMaskable) {
        maskEnabled = enabledMaskable;
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawable.clearColorFilter();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void applyMaskColor(boolean isPressed) {
        if (isPressed) {
            final Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // MULTIPLY scales each color channel by gray's, so light areas turn gray while black
            // stays black.
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            final Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            drawable.clearColorFilter();
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (maskEnabled) {
            applyMaskColor(pressed);
        }
    }
}
