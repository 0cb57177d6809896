/*
 * Row holder for BaseRecyclerAdapter, which creates it in createBaseViewHolder; it adds nothing to
 * BaseViewHolder.
 */
package com.talriren.alarmclock.ui.help;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The app's row holder.
 */
public class RecyclerViewHolder extends BaseViewHolder {
    public RecyclerViewHolder(View view) {
        super(view);
    }
}
