// Stand-in for the Youdao ad SDK's PackageUtil (the SDK can't be had here): installed-package
// check and the choice of the better of two location fixes.
package com.youdao.sdk.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

public class PackageUtil {
    private static final long TWO_MINUTES = 2 * 60 * 1000L;

    public static boolean isInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** True when candidate is better than current: much newer, else not older and more accurate. */
    public static boolean isBetterLocation(Location candidate, Location current) {
        if (candidate == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        long age = candidate.getTime() - current.getTime();
        if (age > TWO_MINUTES) {
            return true;
        }
        if (age < -TWO_MINUTES) {
            return false;
        }
        return candidate.getAccuracy() < current.getAccuracy() || (age > 0 && candidate.getAccuracy() == current.getAccuracy());
    }
}
