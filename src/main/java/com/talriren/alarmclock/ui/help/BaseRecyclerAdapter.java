/*
 * Base for list adapters built on BaseQuickAdapter that makes the library create
 * RecyclerViewHolder rows; subclasses supply the row type and the binding.
 */
package com.talriren.alarmclock.ui.help;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * The app's list adapter base: rows are held in {@link RecyclerViewHolder}s.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseQuickAdapter<T, RecyclerViewHolder> {

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * The library calls this to wrap each inflated row view.
     */
    @Override
    protected RecyclerViewHolder createBaseViewHolder(View view) {
        return new RecyclerViewHolder(view);
    }
}
