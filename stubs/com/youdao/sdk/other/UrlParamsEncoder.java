// Stand-in for the Youdao ad SDK's parameter encoder (the SDK can't be had here):
// "k1=v1&k2=v2", URL-encoded.
package com.youdao.sdk.other;

import android.net.Uri;

import java.util.Map;

public class UrlParamsEncoder {
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
            }
        }
        return sb.toString();
    }
}
