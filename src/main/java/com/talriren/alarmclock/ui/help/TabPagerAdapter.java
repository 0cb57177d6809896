package com.talriren.alarmclock.ui.help;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pages over a fixed set of fragments; {@link #getItem} returns the instances the pager shows: those
 * it was given, or the ones the FragmentManager restored after the activity was recreated.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments = new Fragment[0];

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
        // getCount reads the array length, so the pager has to be told that the set changed.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the array length throws.
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // After recreation, the FragmentManager returns the restored fragment rather than the
        // given one. Storing it keeps getItem in step with what is on screen.
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
