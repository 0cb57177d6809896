// Stand-in for the Youdao ad SDK's ApiUrlBuilder (the SDK can't be had here): builds
// "http://host/path?k=v&..." with URL-encoded parameters.
package com.youdao.sdk.other;

import android.net.Uri;

public abstract class ApiUrlBuilder {
    private StringBuilder url;
    private boolean firstParam;

    protected void initUrlString(String host, String path) {
        url = new StringBuilder("http://").append(host).append(path);
        firstParam = true;
    }

    public void addParam(String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        url.append(firstParam ? '?' : '&').append(key).append('=').append(Uri.encode(value));
        firstParam = false;
    }

    public void setUdid(String udid) {
        addParam("udid", udid);
    }

    public void setApiVersion(String apiVersion) {
        addParam("v", apiVersion);
    }

    public String getFinalUrlString() {
        return url.toString();
    }

    public String generateUrlString(String serverName) {
        return getFinalUrlString();
    }
}
