package com.wellenix.sdk.entity.model;

import java.io.Serializable;
import java.util.List;

/**
 * The trackers of one ad download and the local file it goes to; travels to DownService as the
 * "itemInfo" extra.
 */
public class Complete implements Serializable {
    /**
     * Serializable so it can be an intent extra, so every field type must stay serializable.
     */
    public List<String> downloadstart;
    public List<String> downloadcomplete;
    public List<String> installstart;
    public List<String> installcomplete;
    /**
     * Absolute path of the download target, set by FileDownLoadUtils before the service starts.
     */
    public String file;
}
