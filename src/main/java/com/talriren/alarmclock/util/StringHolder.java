/*
 * Keeps one static string value, which each setValue call replaces.
 */
package com.talriren.alarmclock.util;

/**
 * 静态类，存储String状态
 */
public final class StringHolder {

    private static String value;

    public static void setValue(String value) {
        StringHolder.value = value;
    }
}
