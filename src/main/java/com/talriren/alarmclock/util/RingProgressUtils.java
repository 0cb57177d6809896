/*
 * Drives a ring progress view on a fixed scale of one million, either set directly or animated
 * down to zero.
 */
package com.talriren.alarmclock.util;

import android.animation.ObjectAnimator;

import com.talriren.alarmclock.ui.widget.ColorfulRingProgressView;

/**
 * 进度条辅助动画
 */
public class RingProgressUtils {

    private static int toProgress(double value) {
        // Maps a fraction to that scale, e.g. 0.25 becomes 250000; the cast truncates any
        // remainder.
        return (int) (value * 1000000);
    }

    public static ObjectAnimator animateProgress(ColorfulRingProgressView progressView, double value, long duration) {
        progressView.setMax(1000000f);
        // Animates linearly from the given fraction to zero; a negative duration is clamped to
        // zero.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressView, "progress", toProgress(value), 0);
        animator.setDuration(duration >= 0 ? duration : 0);
        animator.setInterpolator(null);
        animator.start();
        return animator;
    }

    public static void setProgress(ColorfulRingProgressView progressView, double value) {
        progressView.setMax(1000000f);
        progressView.setProgress(toProgress(value));
    }
}
