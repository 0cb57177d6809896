package com.talriren.alarmclock.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's pages: inflates the page's layout and is refreshed when its page is
 * selected.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /** This page's view; throws IllegalStateException when there is none (before or after it). */
    public final View requireView() {
        // getView is null before onCreateView and after onDestroyView.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view.");
        }
        return view;
    }

    /** Called when the page is selected; by default it brings the shared FAB up to date. */
    public void refresh() {
        // A subclass that overrides refresh calls super to keep the FAB in step with the page.
        refreshFab();
    }

    /** Sets the shared FAB's icon for this page. */
    public void refreshFab() {
    }

    /** The view with the id in this page's layout, or null. */
    public View findCachedView(int id) {
        View view = getView();
        // The view is looked up on each call, so the result is null both without a layout and when
        // the id is absent.
        return view == null ? null : view.findViewById(id);
    }

    /** Drops views a subclass keeps from the destroyed layout. */
    public void clearViewCache() {
    }
}
