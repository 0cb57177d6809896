/*
 * Lays out a RecyclerView like a picker wheel: a LinearSnapHelper snaps the nearest item to the
 * center, each scroll step and layout pass shrinks (and optionally fades) children in proportion
 * to their distance from the center, and when scrolling goes idle the centered item is reported to
 * an OnCenterItemListener. With a visibleItems count, onMeasure sizes the list to that many item
 * slots and pads both ends so the first and last items can reach the center.
 */
package com.talriren.alarmclock.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

/**
 * 适配RecyclerView类似picker滑动样式
 */

public class PickerLayoutManager extends LinearLayoutManager {

    private RecyclerView recyclerView;
    /**
     * Scale, and alpha when fading, of an item at or beyond half the view's length from the
     * center; an item at the center gets 1.
     */
    private float scaleFactor = 0.5f;
    private boolean fadeEnabled = true;
    private int itemHeight;
    private int itemWidth;
    /**
     * Zero means measure like a normal LinearLayoutManager; only the long constructor sets it, so
     * with the short constructor onMeasure always defers to super and the null recyclerView is
     * never touched.
     */
    private int visibleItems = 0;
    private LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnCenterItemListener listener;
    private int orientation;


    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.orientation = orientation;
    }

    public PickerLayoutManager(Context context, RecyclerView recyclerView, int orientation, boolean reverseLayout, int visibleItems, float scaleFactor, boolean fadeEnabled) {
        super(context, orientation, reverseLayout);
        this.visibleItems = visibleItems;
        this.orientation = orientation;
        this.recyclerView = recyclerView;
        this.fadeEnabled = fadeEnabled;
        this.scaleFactor = scaleFactor;
        if (this.visibleItems != 0) {
            // Turns off auto-measure so RecyclerView calls onMeasure below instead of measuring
            // children itself.
            setAutoMeasureEnabled(false);
        }
    }

    /**
     * LinearLayoutManager always reports auto-measuring, which would bypass onMeasure below; with
     * visible items set this layout manager measures itself.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return visibleItems == 0;
    }


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaching here lets the snap helper center the nearest item whenever a fling or drag
        // ends.
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scales from child positions before this scroll step is applied, so the effect trails the
        // movement by one step.
        applyScaleHorizontal();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        applyScaleVertical();
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 0: scroll idle
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (listener != null && snapHelper != null) {
                // The snap view is the child closest to the center, i.e. the item the picker
                // settled on.
                View centerView = snapHelper.findSnapView(this);
                int position = getPosition(centerView);
                listener.onCenterItemSelected(centerView, position);
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (getItemCount() == 0 || visibleItems == 0 || state.getItemCount() <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // We must measure how big is our child so we can later calculate how many items is needed for showing
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, widthSpec, heightSpec);

        itemWidth = scrap.getMeasuredWidth();
        itemHeight = scrap.getMeasuredHeight();

        int wantedWidth;
        int wantedHeight;
        if (orientation == HORIZONTAL) { // horizontal
            wantedWidth = itemWidth * visibleItems;
            // Padding of (visibleItems - 1) / 2 items on each side lets the first and last item
            // scroll to the center; e.g. 5 visible items 100 long give a size of 500 and padding
            // 100 * 2 = 200, and setClipToPadding(false) keeps items drawn inside that padding.
            int padding = (wantedWidth / visibleItems) * ((visibleItems - 1) / 2);
            wantedHeight = itemHeight;
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(padding, 0, padding, 0);
        } else if (orientation == VERTICAL) { // vertical
            wantedHeight = itemHeight * visibleItems;
            int padding = (wantedHeight / visibleItems) * ((visibleItems - 1) / 2);
            wantedWidth = itemWidth;
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, padding, 0, padding);
        } else {
            return;
        }
        setMeasuredDimension(wantedWidth, wantedHeight);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Skips pre-layout, whose child positions are temporary ones used for item animations, so
        // the scale is applied to the final positions.
        if (getItemCount() >= 0 && !state.isPreLayout()) {
            if (orientation == HORIZONTAL) { // horizontal
                applyScaleHorizontal();
            } else if (orientation == VERTICAL) { // vertical
                applyScaleVertical();
            }
        }

    }

    private void applyScaleHorizontal() {
        float mid = getWidth() / 2.0f;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            // Distance from the center, capped at half the length so the scale never drops below
            // scaleFactor.
            float d = Math.min(mid, Math.abs(mid - childMid));
            // Linear from 1 at the center down to scaleFactor at the cap; e.g. with scaleFactor
            // 0.5 and mid 250, a child 125 away gets 1 - 0.5 * 125 / 250 = 0.75.
            float scale = 1 + (-1) * (1 - scaleFactor) * d / mid;
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (fadeEnabled) {
                child.setAlpha(scale);
            }
        }
    }


    private void applyScaleVertical() {
        float mid = getHeight() / 2.0f;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            float childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f;
            float d = Math.min(mid, Math.abs(mid - childMid));
            float scale = 1 + (-1) * (1 - scaleFactor) * d / mid;
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (fadeEnabled) {
                child.setAlpha(scale);
            }
        }
    }


    /**
     * Returns the adapter position of the item nearest the center, or -1 when the snap helper
     * finds no child.
     */
    public int getCurrentPosition() {
        if (snapHelper != null) {
            final View centerView = snapHelper.findSnapView(this);
            if (centerView != null) {
                return getPosition(centerView);
            }
        }
        // no position
        return -1;
    }

    public void setOnCenterItemListener(OnCenterItemListener listener) {
        this.listener = listener;
    }


    // 回调监听被选中的项
    public interface OnCenterItemListener {
        void onCenterItemSelected(View view, int position);
    }
}
