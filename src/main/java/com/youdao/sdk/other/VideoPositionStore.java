/*
 * Remembers playback positions in a static in-memory map keyed by video_pos_ plus the URL's safe
 * name; saving again for the same URL overwrites the earlier position.
 */
package com.youdao.sdk.other;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VideoPositionStore {

    static Map<String, Integer> positions = new HashMap<>();

    private static String positionKey(String videoUrl) {
        String videoName = FileNameUtil.toSafeName(videoUrl);
        return "video_pos_" + videoName;
    }

    public static void savePosition(Context context, String videoUrl, int position) {
        String key = positionKey(videoUrl);
        positions.put(key, position);
    }
}
