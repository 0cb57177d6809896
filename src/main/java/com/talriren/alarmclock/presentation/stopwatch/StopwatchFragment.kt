/*
 * Shows a stopwatch whose state is held in the default SharedPreferences under `start_time`,
 * `pause_time` and `chronometer_running`. Each command, whether start/pause, lap or stop, is sent
 * as an Intent to `StopwatchNotificationService`. A preference listener then applies the stored
 * state to the chronometer, the lap and stop buttons, and the activity's shared FAB. Laps come
 * from a live ObjectBox query that is delivered on the main thread. The view-backed getters call
 * `requireView`, so they work only between `onViewCreated` and `onDestroyView`, and that is why
 * the listener and the subscription are removed in `onDestroyView`.
 */
package com.talriren.alarmclock.presentation.stopwatch

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.xuanad.clock.R
import com.wellenix.sdk.controller.XYVideoAd
import com.talriren.log.AlarmLogger
import com.talriren.alarmclock.base.BaseFragment
import com.talriren.alarmclock.data.BoxStoreHolder
import com.talriren.alarmclock.data.table.Laps
import com.talriren.alarmclock.data.table.LapsEntityInfo
import com.talriren.alarmclock.presentation.MainActivity
import io.objectbox.android.AndroidScheduler
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription
import com.talriren.alarmclock.presentation.stopwatch.ui.ChronometerWithMillis
import java.lang.ref.WeakReference

class StopwatchFragment : BaseFragment(), MainActivity.FabClickListener {
    // The layout's views, looked up in the fragment's view on each use.
    private val chronometer get() = requireView().findViewById<ChronometerWithMillis>(R.id.chronometer)
    private val new_lap get() = requireView().findViewById<View>(R.id.new_lap)
    private val stop get() = requireView().findViewById<View>(R.id.stop)
    private val recycler_view get() = requireView().findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler_view)
    /**
     * Set in `onViewCreated`; until then, `getPrefLong` returns 0 and `isChronometerRunning`
     * depends only on the chronometer view.
     */
    private var prefs: SharedPreferences? = null
    /**
     * A weak reference, so this fragment does not keep the activity's button alive.
     */
    private var fabRef: WeakReference<FloatingActionButton>? = null
    
    private var adapter: StopwatchLapAdapter? = null
    private var lapsSubscription: DataSubscription? = null

    private var adShown: Boolean? = true
    private var ad: XYVideoAd? = null


    override fun onFabClick(fab: FloatingActionButton) {
        // The FAB icon shows the state the chronometer is about to enter.
        val prevState = chronometer.isRunning()
        setFabIcon(!prevState)
        val intent = Intent(activity, StopwatchNotificationService::class.java)
        // A `start_time` of 0 means the stopwatch is not started. In that case, a plain Intent
        // first starts the service, and then the start/pause action is sent.
        if (getPrefLong("start_time") == 0L) {
            // This is the first start or a restart.
            setControlsVisible(true)
            context?.startService(intent)
        }
        intent.action = StopwatchNotificationService.ACTION_START_PAUSE
        context?.startService(intent)
    }


    override fun refresh() {
        setControlsVisible(getPrefLong("start_time") > 0)
        setFabIcon(isChronometerRunning);
    }

    override fun getLayoutResId(): Int
        = R.layout.fragment_stopwatch


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        chronometer.setShowMillis(true, true)
        var startTime = getPrefLong("start_time")
        val pauseTime = getPrefLong("pause_time")
        if (startTime > 0) {
            // Shift the start time by the time spent paused.
            if (pauseTime > 0) {
                // While paused, the base moves forward by the time since the pause, so the display
                // stays frozen. For example, start 1000, pause 5000 and now 8000 give a base of
                // 4000, so the display shows 8000 - 4000 = 4000 ms, the same as 5000 - 1000.
                startTime += SystemClock.elapsedRealtime() - pauseTime
            }
            chronometer.base = startTime
        }
        if (isChronometerRunning) {
            // Resuming does not reset the base time.
            chronometer.resume()
        }
        setControlsVisible(startTime > 0)
        // Registered here and unregistered in `onDestroyView`, because the listener touches views
        // through `requireView`.
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)

        new_lap.setOnClickListener { view ->
            val intent = Intent(activity, StopwatchNotificationService::class.java)
                    .setAction(StopwatchNotificationService.ACTION_ADD_LAP)
            activity?.startService(intent)
        }

        stop.setOnClickListener {
            val intent = Intent(activity, StopwatchNotificationService::class.java)
                    .setAction(StopwatchNotificationService.ACTION_STOP)
            activity?.startService(intent)

            if (ad != null) {
                adShown = true
                ad!!.loadAd()
            }
        }

        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = StopwatchLapAdapter(ArrayList())
        recycler_view.adapter = adapter
        // The query is ordered by id, and results are delivered on the main thread, so the adapter
        // is updated on the UI thread.
        lapsSubscription = BoxStoreHolder.getLapsBox().query().order(LapsEntityInfo.idProperty).build().subscribe()
                .on(AndroidScheduler.mainThread())
                .observer(DataObserver<List<Laps>> { laps ->
                    AlarmLogger.log(laps)
                    adapter?.updateLaps(laps)
                })
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fabRef = WeakReference((activity?.findViewById(R.id.fab) as FloatingActionButton))
        // The icon is restored only for the visible page, because the FAB is shared with the other
        // pages.
        if (savedInstanceState != null && userVisibleHint) {
            // The Activity was recreated. Restore the UI from the last session before proceeding.
            setFabIcon(isChronometerRunning)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cancel the laps subscription if it is still active.
        if (lapsSubscription?.isCanceled != true) {
            lapsSubscription?.cancel()
        }
        lapsSubscription = null
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }


    private val isChronometerRunning: Boolean
        get() = chronometer.isRunning() || prefs != null && prefs!!.getBoolean("chronometer_running", false)

    private fun getPrefLong(key: String): Long {
        return if (prefs != null) prefs!!.getLong(key, 0) else 0L
    }

    private fun setControlsVisible(visible: Boolean) {
        // `INVISIBLE` keeps the buttons' layout space, so showing and hiding them does not shift
        // the layout.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        new_lap.visibility = visibility
        stop.visibility = visibility
    }

    private fun setFabIcon(start: Boolean) {

        // `start` true shows the pause icon, the action available while the stopwatch runs.
        // Nothing happens if the button is gone or `fabRef` is not yet set.
        fabRef?.get()?.setImageResource(if (start) R.drawable.ic_pause_24dp else R.drawable.ic_start_24dp);
    }

    /**
     * Runs on any preference change, whatever the key, and rebuilds the whole display from the
     * three stored values.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sp, key ->
        val startTime = sp.getLong("start_time", 0)
        val pauseTime = sp.getLong("pause_time", 0)
        val isRunning = sp.getBoolean("chronometer_running", false)
        setControlsVisible(startTime > 0)
        // The FAB is shared by the pages: only the page shown sets its icon.
        if (userVisibleHint) setFabIcon(isRunning)
        // With no start time, the base is set to the current time, so the chronometer reads zero.
        val base = if (startTime == 0L) SystemClock.elapsedRealtime() else startTime
        chronometer.base = base
        chronometer.setStarted(isRunning)
    }
}
