// Stand-in for the FragmentBackHandler library's BackHandlerHelper (com.github.ikidou:
// FragmentBackHandler, not served); written from the project's callers.
package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press to the fragments of a fragment manager: the shown fragment (visible and the
 * current page) that implements {@link FragmentBackHandler} may consume it; otherwise a back-stack
 * entry is popped. Returns false when nothing took the press, so the caller does its default.
 */
public final class BackHandlerHelper {
    private BackHandlerHelper() {
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof FragmentBackHandler && fragment.isVisible()
                    && fragment.getUserVisibleHint()
                    && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
