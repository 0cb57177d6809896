/*
 * Helpers that read a color from the current theme and tint an image through the support drawable
 * wrapper.
 */
package com.talriren.alarmclock.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

/**
 * 主题（皮肤）辅助类
 */
public class ThemeUtils {
    public static int getThemeColor(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        // Falls back to 0, which is fully transparent black, when the theme does not define the
        // attribute.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static void tintDrawable(ImageView imageView, Drawable drawable, ColorStateList colorStateList) {
        // Mutating first keeps the tint from affecting other drawables that share the same state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colorStateList);
        imageView.setImageDrawable(wrapped);
    }
}
