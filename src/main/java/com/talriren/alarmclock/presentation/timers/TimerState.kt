/*
 * Holds the single countdown timer as state in TimerPreferences: a positive duration means a timer
 * is set, a zero pauseTime means it is running, and endTime is the wall-clock end. Each mutator
 * writes the preferences and then calls changed(), which re-arms the main-thread finish callback
 * and notifies a copy of the subscriber list. The init block arms the finish callback on first
 * use, so a timer left running by an earlier process still ends on time. Subscription.dispose()
 * unhooks a listener.
 */
package com.talriren.alarmclock.presentation.timers

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.talriren.alarmclock.data.table.ReadyTimers
import java.util.concurrent.TimeUnit

/**
 * The one countdown timer, kept in [TimerPreferences] (wall-clock end and pause times), so it
 * outlives the screen. Subscribers hear every change; when the countdown reaches zero the timer
 * stops (turns inactive) and they hear that too.
 */
object TimerState {
    private val prefs = TimerPreferences.INSTANCE
    private val subscribers = ArrayList<(TimerState) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fires when a running countdown reaches its end and turns the timer inactive.
     */
    private val finish = Runnable { stop() }

    init {
        // If the stored timer is already past its end, remainingMillis() is 0 and stop() is posted
        // at once.
        scheduleFinish()
    }

    /** A timer is set (running or paused). */
    fun isActive(): Boolean = prefs.duration > 0

    fun isIdle(): Boolean = !isActive()

    fun isRunning(): Boolean = isActive() && prefs.pauseTime == 0L

    fun label(): String? = prefs.label

    fun totalMillis(): Long = prefs.duration

    /**
     * A paused timer keeps a frozen remainder of endTime - pauseTime; a running one is clamped at
     * 0 between reaching the end and the finish callback running.
     */
    fun remainingMillis(): Long = when {
        !isActive() -> 0L
        isRunning() -> Math.max(0L, prefs.endTime - System.currentTimeMillis())
        else -> prefs.endTime - prefs.pauseTime
    }

    /** The end in [SystemClock.elapsedRealtime] time, the clock the countdown view counts to. */
    fun baseTime(): Long = SystemClock.elapsedRealtime() + remainingMillis()

    fun startTimer(timer: ReadyTimers) {
        // Example: 0 h 2 m 30 s gives 120000 + 30000 = 150000 ms.
        val duration = TimeUnit.HOURS.toMillis(timer.hour.toLong()) +
                TimeUnit.MINUTES.toMillis(timer.minute.toLong()) + TimeUnit.SECONDS.toMillis(timer.second.toLong())
        prefs.hour = timer.hour
        prefs.minute = timer.minute
        prefs.second = timer.second
        prefs.label = timer.label
        prefs.duration = duration
        prefs.pauseTime = 0L
        prefs.endTime = System.currentTimeMillis() + duration
        changed()
    }

    fun pause() {
        // Idle or already paused: nothing changes and nobody is notified.
        if (!isRunning()) return
        prefs.pauseTime = System.currentTimeMillis()
        changed()
    }

    fun resume() {
        if (!isActive() || isRunning()) return
        // Pushes the end back by the time spent paused: end 10:00:00, paused at 09:59:00, resumed
        // at 10:05:00 gives end 10:06:00, still 60 s left.
        prefs.endTime = prefs.endTime + System.currentTimeMillis() - prefs.pauseTime
        prefs.pauseTime = 0L
        changed()
    }

    fun stop() {
        prefs.duration = 0L
        prefs.endTime = 0L
        prefs.pauseTime = 0L
        changed()
    }

    fun addOneMinute() {
        if (!isActive()) return
        val minute = TimeUnit.MINUTES.toMillis(1)
        // Duration grows with the end so totalMillis() stays at least remainingMillis(); while
        // paused the frozen remainder also grows by a minute.
        prefs.duration = prefs.duration + minute
        prefs.endTime = prefs.endTime + minute
        changed()
    }

    fun subscribe(listener: (TimerState) -> Unit): Subscription {
        subscribers.add(listener)
        return Subscription(listener)
    }

    private fun changed() {
        scheduleFinish()
        // Iterates a copy so a listener may dispose its subscription during notification.
        for (listener in ArrayList(subscribers)) {
            listener(this)
        }
    }

    private fun scheduleFinish() {
        // Clears any earlier post so at most one finish is pending.
        handler.removeCallbacks(finish)
        if (isRunning()) {
            // Paused timers have no pending finish; resume() re-arms it through changed().
            handler.postDelayed(finish, remainingMillis())
        }
    }

    class Subscription internal constructor(private val listener: (TimerState) -> Unit) {
        private var disposed = false

        fun isDisposed(): Boolean = disposed

        fun dispose() {
            disposed = true
            subscribers.remove(listener)
        }
    }
}
