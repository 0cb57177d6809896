/*
 * Shows short toasts through one reused Toast, so a new message replaces the current text instead
 * of queuing another toast. The enabled flag silences all of them.
 */
package com.talriren.alarmclock.util;

import android.widget.Toast;

import com.talriren.alarmclock.AppContext;

/**
 * Toast辅助类，统一管理Toast，可通过开关决定是否显示
 */
public class ToastUtils {

    /**
     * Created on first show with the application context and reused for every later message.
     */
    private static Toast toast;

    /**
     * 是否允许显示Toast
     */
    public static boolean enabled = true;

    /**
     * 显示字符串资源消息
     */
    public static void showToast(int resId) {
        if (!enabled) {
            return;
        }
        //如果不为空，则直接改变内容
        if (toast == null) {
            toast = Toast.makeText(AppContext.Holder.getContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * 显示字符串消息
     *
     * @param content string内容
     */
    public static void showToast(String content) {
        if (!enabled) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(AppContext.Holder.getContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }
}
