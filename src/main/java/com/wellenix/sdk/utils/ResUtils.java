package com.wellenix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Images the SDK carries as Base64 data.
 */
public class ResUtils {

    /** Close icon of the interstitial: a plain 16x16 grey square (placeholder art). */
    public static String popADCloseString = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mNISEj4TwlmGDVg1IBRA4aLAQBOIh8f3bty8gAAAABJRU5ErkJggg==";

    /**
     * Returns null instead of throwing when the text is not Base64. decodeByteArray also returns
     * null when the bytes are not an image, so callers must check for null either way.
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
