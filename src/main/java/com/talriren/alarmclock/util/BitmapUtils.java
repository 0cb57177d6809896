/*
 * Wraps a bitmap in a BitmapDrawable whose density comes from the given resources. A null bitmap
 * yields null rather than an empty drawable.
 */
package com.talriren.alarmclock.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap相关的辅助类
 */
public class BitmapUtils {

    public static Drawable toDrawable(Resources res, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(res, bitmap);
    }

}
