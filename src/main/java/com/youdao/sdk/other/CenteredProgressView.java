package com.youdao.sdk.other;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class CenteredProgressView extends ViewGroup {

    private ProgressBar progressBar;
    private int indicatorRadius;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bar is laid out only when the bounds changed, so changing indicatorRadius alone does
        // not move it until the next size or position change.
        if (changed) {
            // Centre of this view in its own coordinates, e.g. l=50, r=250 gives cX=100; the bar is
            // a square of side 2*indicatorRadius around it.
            int cX = (r - l) / 2;
            int cY = (b - t) / 2;
            progressBar.layout(cX - indicatorRadius, cY - indicatorRadius,
                    cX + indicatorRadius, cY + indicatorRadius);
        }
    }

    protected CenteredProgressView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar);
    }
}
