package com.talriren.alarmclock

import android.app.Application
import android.content.Context
import com.talriren.alarmclock.data.BoxStoreHolder

/** The application: holds the global context that the app's helpers read. */
class AppContext : Application() {

    /**
     * Reading context before onCreate has run throws, since it is lateinit.
     */
    companion object Holder {
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        // Set before BoxStoreHolder.init, which reads it to open the store.
        context = applicationContext
        super.onCreate()
        BoxStoreHolder.init()
    }
}
