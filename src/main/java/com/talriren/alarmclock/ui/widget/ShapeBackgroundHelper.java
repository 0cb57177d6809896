/*
 * Builds a view background from SuperShapeView attributes, with one GradientDrawable per state
 * that shares corner, stroke and dash geometry and differs only in fill and stroke colors. A
 * pressed or selected drawable is made only when one of its colors is non-zero. If either exists,
 * they are combined in a StateListDrawable with the normal shape as fallback; otherwise the normal
 * shape is set directly.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.xuanad.clock.R;

public class ShapeBackgroundHelper {

    /**
     * A non-zero uniform radius overrides the four corner radii; the array holds an x,y pair per
     * corner in the order GradientDrawable expects: top-left, top-right, bottom-right,
     * bottom-left. A dash width of 0 draws a solid stroke, and a stroke width of 0 draws none.
     */
    private Drawable createShapeDrawable(float radius, int strokeColor,
                                         int fillColor, int strokeWidth,
                                         float dashWidth, float dashGap,
                                         float topLeftRadius, float topRightRadius,
                                         float bottomLeftRadius, float bottomRightRadius) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(fillColor);
        shapeDrawable.setStroke(strokeWidth,
                strokeColor,
                dashWidth,
                dashGap);
        float[] radiusArr = new float[]{
                topLeftRadius, topLeftRadius, topRightRadius,
                topRightRadius, bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};
        if (radius == 0) {
            shapeDrawable.setCornerRadii(radiusArr);
        } else {
            shapeDrawable.setCornerRadius(radius);
        }
        return shapeDrawable;
    }

    public void apply(AttributeSet attrs, View targetView) {
        TypedArray a = targetView.getContext().obtainStyledAttributes(attrs, R.styleable.SuperShapeView);
        float radius = a.getDimension(R.styleable.SuperShapeView_sv_cornerRadius, 0);
        // Dimensions arrive in pixels, already converted from their XML units; the stroke width is
        // truncated to an int.
        int strokeWidth = (int) a.getDimension(R.styleable.SuperShapeView_sv_strokeWidth, 0);
        float dashWidth = a.getDimension(R.styleable.SuperShapeView_sv_dashWidth, 0);
        float dashGap = a.getDimension(R.styleable.SuperShapeView_sv_dashGap, 0);
        float topLeftRadius = a.getDimension(R.styleable.SuperShapeView_sv_topLeftRadius, 0);
        float topRightRadius = a.getDimension(R.styleable.SuperShapeView_sv_topRightRadius, 0);
        float bottomLeftRadius = a.getDimension(R.styleable.SuperShapeView_sv_bottomLeftRadius, 0);
        float bottomRightRadius = a.getDimension(R.styleable.SuperShapeView_sv_bottomRightRadius, 0);

        StateListDrawable stateListDrawable = null;
        // 按下
        int pressedFillColor = a.getColor(R.styleable.SuperShapeView_sv_solidPressedColor, 0);
        int pressedStrokeColor = a.getColor(R.styleable.SuperShapeView_sv_strokePressedColor, 0);
        // A color of 0 (fully transparent) counts as unset, so a state whose colors are both
        // transparent gets no drawable of its own.
        if (pressedStrokeColor != 0 || pressedFillColor != 0) {
            Drawable pressedDrawable = createShapeDrawable(radius, pressedStrokeColor, pressedFillColor,
                    strokeWidth, dashWidth, dashGap, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
            stateListDrawable = new StateListDrawable();
            // Also requires the window to have focus, so the pressed look doesn't show while
            // another window is on top.
            int[] pressedState = new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused};
            stateListDrawable.addState(pressedState, pressedDrawable);
        }
        //选中
        int selectedStrokeColor = a.getColor(R.styleable.SuperShapeView_sv_strokeSelectedColor, 0);
        int selectedFillColor = a.getColor(R.styleable.SuperShapeView_sv_solidSelectedColor, 0);
        if (selectedStrokeColor != 0 || selectedFillColor != 0) {
            Drawable selectedDrawable = createShapeDrawable(radius, selectedStrokeColor, selectedFillColor,
                    strokeWidth, dashWidth, dashGap, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
            if (stateListDrawable == null) {
                stateListDrawable = new StateListDrawable();
            }
            // Added after the pressed entry, so a view that is both pressed and selected shows the
            // pressed shape, since StateListDrawable takes the first matching entry.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }
        // normal bg
        int strokeColor = a.getColor(R.styleable.SuperShapeView_sv_strokeColor, 0);
        int fillColor = a.getColor(R.styleable.SuperShapeView_sv_solidColor, 0);
        Drawable normalDrawable = createShapeDrawable(radius, strokeColor, fillColor, strokeWidth,
                dashWidth, dashGap, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        if (stateListDrawable != null) {
            // The empty state set matches every state, so it must be added last or it would hide
            // the entries before it.
            stateListDrawable.addState(new int[]{}, normalDrawable);
            targetView.setBackgroundDrawable(stateListDrawable);
        } else {
            targetView.setBackgroundDrawable(normalDrawable);
        }
        a.recycle();
    }
}
