/*
 * Draws a horizontal line below each row of a RecyclerView. getItemOffsets reserves thickness
 * pixels under every row, and onDraw paints a rectangle into that gap spanning the list's width
 * minus padding and the start and end insets. Instances come only from Builder, whose defaults are
 * a 1 px line of color 0, which Android draws as fully transparent.
 */
package com.talriren.alarmclock.ui.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line under every row, inset from the start and end.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int thickness;
    private final int startSpacing;
    private final int endSpacing;

    private RecyclerViewItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        thickness = builder.thickness;
        startSpacing = builder.startSpacing;
        endSpacing = builder.endSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last included, gets the gap.
        outRect.set(0, 0, 0, thickness);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + startSpacing;
        // Example: width 1080, no padding, insets 48 and 16 draw the line from x 48 to x 1064.
        int right = parent.getWidth() - parent.getPaddingRight() - endSpacing;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the bottom margin puts the line in the reserved gap rather than over the
            // margin.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + thickness, paint);
        }
    }

    public static class Builder {
        private int color;
        /**
         * Used when thickness() is never called.
         */
        private int thickness = 1;
        private int startSpacing;
        private int endSpacing;

        /**
         * The context is not used.
         */
        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** Line thickness in px. */
        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder dividerStartSpacing(int px) {
            this.startSpacing = px;
            return this;
        }

        public Builder dividerEndSpacing(int px) {
            this.endSpacing = px;
            return this;
        }

        public RecyclerView.ItemDecoration build() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
