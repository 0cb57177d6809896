package com.talriren.log

import android.util.Log

/** The app's debug log: values and errors go to logcat under one tag. */
object AlarmLogger {
    private const val TAG = "AlarmLogger"

    @JvmStatic
    fun log(any: Any?) {
        // A null argument logs "null".
        Log.d(TAG, any.toString())
    }

    @JvmStatic
    fun logError(t: Throwable) {
        // The stack trace is logged even when the message is null.
        Log.e(TAG, t.message, t)
    }
}
