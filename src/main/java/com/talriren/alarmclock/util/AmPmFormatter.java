/*
 * Sets a time string on a TextView and shrinks the trailing AM/PM marker to half size when one is
 * present.
 */
package com.talriren.alarmclock.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * 构建"HH:MM AM/PM"字符串的工具类
 */
public class AmPmFormatter {
    private static final RelativeSizeSpan smallSpan = new RelativeSizeSpan(0.5f);

    public static void setAmPmText(String timeString, TextView amPmTextView) {
        if (timeString.contains("AM") || timeString.contains("PM")) {
            // 从第一个空格起缩小AM/PM部分
            SpannableString sp = new SpannableString(timeString);
            // The span runs from the first space to the end, e.g. "7:05 PM" shrinks " PM". The
            // string must contain a space before the marker.
            sp.setSpan(smallSpan, timeString.indexOf(" "), timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amPmTextView.setText(sp, TextView.BufferType.SPANNABLE);
        } else {
            amPmTextView.setText(timeString);
        }
    }
}
