/*
 * Reports which tracked views are on screen by at least their required percentage. The constructor
 * adds a pre-draw listener on the Activity's decor view. Each pre-draw, and each newly tracked
 * view, calls scheduleCheck, which posts at most one VisibilityCheckTask 100 ms later. That task
 * sorts every tracked view into visible and not-visible lists with VisibilityCalculator and passes
 * both to the callback. trackView stamps records with a call counter so views not re-tracked
 * recently are dropped, and destroy removes the listener and clears all state.
 */
package com.youdao.sdk.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VisibilityTracker {

    final WeakReference<View> rootView;
    /**
     * A WeakHashMap by default, so a view no longer referenced elsewhere drops out without
     * untrack.
     */
    private final Map<View, ViewRecord> trackedViews;
    private final Handler handler;
    private final VisibilityCalculator calculator;
    private final ArrayList<View> pendingRemoval;
    private final VisibilityCheckTask checker;
    private VisibilityCallback callback;
    private long tickCount = 0;
    /**
     * True while a check is posted and has not yet run; keeps bursts of pre-draws from posting
     * more than one check.
     */
    private boolean scheduled;

    ViewTreeObserver.OnPreDrawListener preDrawListener;

    public VisibilityTracker(Context context) {
        this(context, new WeakHashMap<View, ViewRecord>(10), new VisibilityCalculator(), new Handler());
    }

    VisibilityTracker(Context context, Map<View, ViewRecord> trackedViews,
                      VisibilityCalculator calculator, Handler handler) {
        this.trackedViews = trackedViews;
        this.calculator = calculator;
        this.handler = handler;
        this.checker = new VisibilityCheckTask();
        this.pendingRemoval = new ArrayList<View>(50);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity)context;
        View root = activity.getWindow().getDecorView();
        rootView = new WeakReference<View>(root);
        ViewTreeObserver vto = root.getViewTreeObserver();
        // With a dead observer no pre-draw listener is added, so only trackView schedules checks.
        if (!vto.isAlive()) {
            YouDaoLog.warning("Visibility Tracker was unable to track views because the root view tree observer was not alive");
            return;
        }
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scheduleCheck();
                // Returning true lets the draw proceed.
                return true;
            }
        };

        vto.addOnPreDrawListener(preDrawListener);
    }

    private void removeStaleViews(long earliestTick) {
        // Views are collected first and removed afterwards, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        for (Map.Entry<View, ViewRecord> entry : trackedViews.entrySet()) {
            if (entry.getValue().tick < earliestTick) {
                pendingRemoval.add(entry.getKey());
            }
        }
        for (View removedView : pendingRemoval) {
            untrack(removedView);
        }
        pendingRemoval.clear();
    }

    void reset() {
        trackedViews.clear();
        handler.removeMessages(0);
        scheduled = false;
    }

    void untrack(View view) {
        trackedViews.remove(view);
    }

    public void trackView(View view, int minPercentageViewed) {
        ViewRecord viewRecord = trackedViews.get(view);
        if (viewRecord == null) {
            viewRecord = new ViewRecord();
            trackedViews.put(view, viewRecord);
            scheduleCheck();
        }

        // Ticks come from a counter bumped on every call. Example: on the 100th call the view gets
        // tick 99, tickCount becomes 100, and removeStaleViews(50) drops views last tracked with
        // ticks 0 to 49. On the 50th call the threshold is 0, so nothing is removed.
        viewRecord.visibilityPercent = minPercentageViewed;
        viewRecord.tick = tickCount;
        tickCount++;
        if (tickCount % 50 == 0) {
            removeStaleViews(tickCount - 50);
        }
    }

    public void setCallback(VisibilityCallback callback) {
        this.callback = callback;
    }

    public void destroy() {
        reset();
        View root = rootView.get();
        if (root != null && preDrawListener != null) {
            final ViewTreeObserver vto = root.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.removeOnPreDrawListener(preDrawListener);
            }

            preDrawListener = null;
        }

        callback = null;
    }


    void scheduleCheck() {
        if (scheduled) {
            return;
        }

        scheduled = true;
        // The check runs 100 ms after the first request; later requests before then are absorbed.
        handler.postDelayed(checker, 100);
    }


    static class VisibilityCalculator {

        private final Rect visibleRect = new Rect();

        /**
         * True once at least exposureDelay ms of uptime have passed since startTime.
         */
        boolean isDelayElapsed(long startTime, int exposureDelay) {
            return SystemClock.uptimeMillis() - startTime >= exposureDelay;
        }

        boolean isMostlyVisible(View view, int minPercentageViewed) {
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return false;
            }

            if (view.getParent() == null) {
                return false;
            }

            if (!view.getGlobalVisibleRect(visibleRect)) {
                return false;
            }

            // Areas use long to avoid int overflow on large views, and comparing 100 * visible
            // with percent * total avoids division. Example: 100x50 visible of 100x100 at 50
            // percent gives 500,000 >= 500,000, so the view counts as visible.
            long visibleViewArea = (long) visibleRect.height() * visibleRect.width();
            long totalViewArea = (long) view.getHeight() * view.getWidth();
            // A view with zero width or height never counts as visible.
            if (totalViewArea <= 0) {
                return false;
            }
            return 100 * visibleViewArea >= minPercentageViewed * totalViewArea;

        }
    }


    class VisibilityCheckTask implements Runnable {

        private final ArrayList<View> visible = new ArrayList<View>();
        private final ArrayList<View> notVisible = new ArrayList<View>();

        @Override
        public void run() {
            // Cleared first so pre-draws during the callback can schedule the next check.
            scheduled = false;

            for (Map.Entry<View, ViewRecord> entry : trackedViews.entrySet()) {
                final View view = entry.getKey();
                final int minPercent = entry.getValue().visibilityPercent;
                if (calculator.isMostlyVisible(view, minPercent)) {
                    visible.add(view);
                } else {
                    notVisible.add(view);
                }
            }
            // Both lists are reused and cleared right after the callback returns, so a callback
            // must copy them to keep their contents.
            if (callback != null) {
                callback.onVisibilityChanged(visible, notVisible);
            }
            visible.clear();
            notVisible.clear();
        }
    }

    static class ViewRecord {
        int visibilityPercent;
        long tick;
    }

    public interface VisibilityCallback {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }
}
