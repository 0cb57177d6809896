// Stand-in for the Youdao ad SDK's FileNameUtil (the SDK can't be had here): file names made
// from ad ids and URLs.
package com.youdao.sdk.other;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileNameUtil {
    /** The ad id with every character that is not a letter, digit, '-' or '_' replaced by '_'. */
    public static String toFileName(String adId) {
        return String.valueOf(adId).replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** The MD5 of the URL in hex. */
    public static String toSafeName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return toFileName(url);
        }
    }
}
