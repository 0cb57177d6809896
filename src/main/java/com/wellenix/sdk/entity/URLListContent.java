package com.wellenix.sdk.entity;

/**
 * The URL list (config) the SDK's config server returns under "detail".
 */
public class URLListContent {
    /**
     * Field names are the keys under "detail"; renaming one breaks the mapping.
     */
    public String burl;
    public String purl;
    public String rurl;
    public String hsburl;
    public String iurl;
    public String logurl;
    public String popadurl;
    public String djs;
    public String feedbackurl;
    /** Suggested interval before the list is fetched again, in milliseconds. */
    public long syncafter;
}
