package com.wellenix.sdk.entity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad server's reply; the field names are the reply's keys. An empty sdk_code means
 * the SDK renders the ad itself, "YouDao_SDK" and "XunFei_SDK" hand it to those SDKs.
 */
public class NativeObject {
    public String sdk_code;
    public String slot_id;
    public int width;
    public int height;
    public String html;
    public int click_action;
    public String banner_imgsrc;
    /**
     * When Gson reads a reply without one of these list keys, the field keeps its empty default;
     * an explicit null in the reply still gives null.
     */
    public List<String> native_imgs = new ArrayList<>();
    public String title;
    public String desc;
    public String link;
    public String deeplink;
    /**
     * Starts non-null for a reply without extend_tracking, under the same rule as the lists.
     */
    public ExtendTracking extend_tracking = new ExtendTracking();
    public List<String> exposure_tracking = new ArrayList<>();
    public List<String> click_tracking = new ArrayList<>();
    public String sdk_request_tracking;
    public List<String> video_loaded_trackers = new ArrayList<>();
    public List<String> start_play_trackers = new ArrayList<>();
    public List<String> end_play_trackers = new ArrayList<>();

    /** Trackers of deeplink, download and install events. */
    public static class ExtendTracking {
        public List<String> deeplink_evoke = new ArrayList<>();
        public List<String> download_start = new ArrayList<>();
        public List<String> download_complete = new ArrayList<>();
        public List<String> installation_start = new ArrayList<>();
        public List<String> installation_complete = new ArrayList<>();
    }
}
