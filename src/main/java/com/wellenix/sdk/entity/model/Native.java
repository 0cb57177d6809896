package com.wellenix.sdk.entity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the host receives for a native ad; click_action 1 opens a page, 2 downloads.
 */
public class Native {
    public int click_action;
    public String src;
    /**
     * Starts empty rather than null.
     */
    public List<String> infoIcon = new ArrayList<>();
    public String title;
    public String desc;
    public int height;
    public int width;
}
