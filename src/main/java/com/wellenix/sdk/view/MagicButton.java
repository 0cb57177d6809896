/*
 * Draws a cross as a close button. The colour, stroke style and round line ends are set once in
 * the constructor, and the stroke width and line ends are recomputed from the view's size on every
 * draw.
 */
package com.wellenix.sdk.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The close button of the in-app browser's header: a cross drawn in the given colour.
 */
public class MagicButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagicButton(Activity context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The stroke width grows with the view's width but never drops below 2 px. A 48 px wide
        // view gets a 4 px stroke, and a 12 px wide one gets 2 px.
        paint.setStrokeWidth(Math.max(2f, w / 12f));
        // Both diagonals span from 30% to 70% of each side, so the cross sits in the middle of the
        // view whatever its size.
        canvas.drawLine(w * 0.3f, h * 0.3f, w * 0.7f, h * 0.7f, paint);
        canvas.drawLine(w * 0.7f, h * 0.3f, w * 0.3f, h * 0.7f, paint);
    }
}
