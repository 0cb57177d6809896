/*
 * Shares one Gson instance across the app instead of building one per use.
 */
package com.talriren.alarmclock.util;

import com.google.gson.Gson;

/**
 * Gson的辅助类
 */
public class GsonHolder {

    public static final Gson GSON = new Gson();
}
