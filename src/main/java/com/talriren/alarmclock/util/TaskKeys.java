package com.talriren.alarmclock.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys of download tasks: the same URL always gives the same key, usable as a file name.
 */
public class TaskKeys {

    /** The MD5 of the URL in hex. */
    public static String keyFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, negatives included ((byte) -1 gives "ff"), so a key is
                // always 32 lowercase hex characters.
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
