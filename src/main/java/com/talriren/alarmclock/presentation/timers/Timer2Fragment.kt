/*
 * Runs the countdown-timer page: three endlessly looping wheels pick hours, minutes and seconds, a
 * grid lists saved preset timers from the ReadyTimers box, and a ring with a chronometer shows a
 * timer that is active. The timer itself is the shared TimerState object. This fragment only sends
 * it commands (start, pause, resume, stop, add one minute) and redraws through updateTimerView
 * each time it emits, from a subscription made in onViewCreated and disposed in onDestroyView. The
 * activity's floating button drives start, pause and resume through onFabClick, and its icon
 * follows the running state.
 */
package com.talriren.alarmclock.presentation.timers

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.FloatingActionButton
import android.widget.GridLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.xuanad.clock.R
import com.talriren.alarmclock.AppContext
import com.xuanad.clock.R.id as ViewIds
import com.talriren.alarmclock.base.BaseFragment
import com.talriren.alarmclock.dialog.AddTimerDialog
import com.talriren.alarmclock.data.BoxStoreHolder
import com.talriren.alarmclock.data.DefaultTimersInitializer
import com.talriren.alarmclock.data.table.ReadyTimers
import com.talriren.alarmclock.presentation.MainActivity
import com.talriren.alarmclock.ui.widget.ColorfulRingProgressView
import com.talriren.alarmclock.ui.widget.PickerLayoutManager
import com.talriren.alarmclock.util.DisplayUtils
import com.talriren.alarmclock.util.RingProgressUtils
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class Timer2Fragment : BaseFragment(), MainActivity.FabClickListener {

    /**
     * Loaded in onViewCreated and played on a preset cell when it is tapped.
     */
    private lateinit var zoomOutAnim: Animation

    private lateinit var readyTimersAdapter: ReadyTimersAdapter


    /**
     * Kept so onFabClick can read each wheel's centred position; the value is that position modulo
     * the label list size.
     */
    private lateinit var hourLayoutManager: PickerLayoutManager
    private lateinit var minuteLayoutManager: PickerLayoutManager
    private lateinit var secondLayoutManager: PickerLayoutManager

    /**
     * Disposed in onDestroyView, because updateTimerView calls requireView, which throws once the
     * view is gone.
     */
    private var timerSubscription: TimerState.Subscription? = null

    private var fabRef: WeakReference<FloatingActionButton>? = null

    /**
     * The last ring animation, ended before a new one starts so that two animators never drive the
     * ring at once.
     */
    private var progressAnimator: ObjectAnimator? = null

    /**
     * Moves a wheel to the label at index position within its current cycle. Example: with 60
     * minute labels and currentPosition 1073741825 (showing "05"), a target of 30 gives 1073741825
     * - 5 + 30 = 1073741850, which shows "30". Nothing happens while currentPosition is 0 or less.
     */
    private fun scrollPickerTo(rv: RecyclerView, position: Int) {
        val layoutManager = rv.layoutManager as PickerLayoutManager
        val currentPosition = layoutManager.currentPosition
        if (currentPosition > 0) {
            val textAdapter = rv.adapter as LoopingTextAdapter
            val adapterPosition = currentPosition - currentPosition % textAdapter.data.size + position
            rv.scrollToPosition(adapterPosition)
        }
    }

    /**
     * The countdown panel and the bottom button grid are shown only while the timer is active. The
     * FAB icon is updated in every state.
     */
    private fun updateTimerView(timerState: TimerState) {
        if (timerState.isActive()) {
            this.requireView().findViewById<ConstraintLayout>(ViewIds.layout_timer_countdown).visibility = View.VISIBLE
            this.requireView().findViewById<GridLayout>(ViewIds.gl_bottom_timer).visibility = View.VISIBLE
            showCountdown(timerState)
        } else {
            this.requireView().findViewById<ConstraintLayout>(ViewIds.layout_timer_countdown).visibility = View.GONE
            this.requireView().findViewById<GridLayout>(ViewIds.gl_bottom_timer).visibility = View.GONE
        }
        updateFabIcon(timerState.isRunning())
    }

    /**
     * Each wheel gets a looping adapter and starts at Int.MAX_VALUE / 2 rounded down to a multiple
     * of its list size. For minutes that is 1073741820, whose index is 0, so the wheel opens on
     * "00" with room to scroll either way.
     */
    private fun initPickers() {
        hourLayoutManager = PickerLayoutManager(this.context, this.requireView().findViewById(ViewIds.rv_hour), LinearLayoutManager.VERTICAL, false, 5, 0.4f, true)
        hourLayoutManager.setOnCenterItemListener(object : PickerLayoutManager.OnCenterItemListener {
            override fun onCenterItemSelected(sender: View, position: Int) {
                // Moving a wheel drops the preset selection, so onFabClick then starts from the
                // wheel values.
                readyTimersAdapter.clearSelection()
            }
        })
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_hour).adapter = LoopingTextAdapter(hours)
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_hour).layoutManager = hourLayoutManager
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_hour).scrollToPosition(Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % hours.size)

        minuteLayoutManager = PickerLayoutManager(this.context, this.requireView().findViewById(ViewIds.rv_minute), LinearLayoutManager.VERTICAL, false, 5, 0.4f, true)
        minuteLayoutManager.setOnCenterItemListener(object : PickerLayoutManager.OnCenterItemListener {
            override fun onCenterItemSelected(sender: View, position: Int) {
                readyTimersAdapter.clearSelection()
            }
        })
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_minute).adapter = LoopingTextAdapter(minutes)
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_minute).layoutManager = minuteLayoutManager
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_minute).scrollToPosition(Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % minutes.size)

        secondLayoutManager = PickerLayoutManager(this.context, this.requireView().findViewById(ViewIds.rv_second), LinearLayoutManager.VERTICAL, false, 5, 0.4f, true)
        secondLayoutManager.setOnCenterItemListener(object : PickerLayoutManager.OnCenterItemListener {
            override fun onCenterItemSelected(sender: View, position: Int) {
                readyTimersAdapter.clearSelection()
            }
        })
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_second).adapter = LoopingTextAdapter(seconds)
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_second).layoutManager = secondLayoutManager
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_second).scrollToPosition(Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % seconds.size)
    }

    /**
     * Calls reset first, then either a static duration or a ticking start. A running timer counts
     * from baseTime, and a paused one shows its remaining time without ticking.
     */
    private fun showCountdown(timerState: TimerState) {
        updateProgress(timerState)

        this.requireView().findViewById<ConstraintLayout>(ViewIds.layout_timer_countdown).visibility = View.VISIBLE
        this.requireView().findViewById<TextView>(ViewIds.tv_timer_name).text = timerState.label()
        this.requireView().findViewById<CountdownChronometer>(ViewIds.duration).reset()
        if (!timerState.isActive()) {
            this.requireView().findViewById<CountdownChronometer>(ViewIds.duration).setDuration(timerState.totalMillis())
        } else {
            if (timerState.isRunning()) {
                this.requireView().findViewById<CountdownChronometer>(ViewIds.duration).setBase(timerState.baseTime())
                this.requireView().findViewById<CountdownChronometer>(ViewIds.duration).start()
            } else {
                this.requireView().findViewById<CountdownChronometer>(ViewIds.duration).setDuration(timerState.remainingMillis())
            }
        }
    }

    private fun updateProgress(timerState: TimerState) {
        // Takes one second off the remaining time before making the fraction. Example: total 60000
        // ms and remaining 30000 ms give 29000 / 60000 ≈ 0.483.
        val remainingMillis = timerState.remainingMillis() - TimeUnit.SECONDS.toMillis(1)
        val percentage = remainingMillis / timerState.totalMillis().toDouble()
        this.requireView().findViewById<ColorfulRingProgressView>(ViewIds.cr_progress_view).setPercent(percentage.toFloat())
        progressAnimator?.let {
            if (it.isRunning) {
                it.end()
            }
        }
        // When the timer is paused or stopped, the ring jumps to the fraction. When it is running,
        // the ring animates over the remaining milliseconds.
        if (!timerState.isRunning()) {
            RingProgressUtils.setProgress(this.requireView().findViewById(ViewIds.cr_progress_view), percentage)
        } else {
            progressAnimator = RingProgressUtils.animateProgress(this.requireView().findViewById(ViewIds.cr_progress_view), percentage,
                    remainingMillis)
        }
    }

    private fun updateFabIcon(isRunning: Boolean) {
        // The FAB is shared: only the page on show sets its icon.
        if (userVisibleHint) fabRef?.get()?.setImageResource(if (isRunning) R.drawable.ic_pause_24dp else R.drawable.ic_start_24dp)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_timer2
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity's FAB is held weakly, and updateFabIcon skips it once get() returns null.
        // This runs after onViewCreated, so the first updateTimerView there sees fabRef as null
        // and leaves the icon to refreshFab or a later emission.
        fabRef = WeakReference(activity!!.findViewById<View>(R.id.fab) as FloatingActionButton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        zoomOutAnim = AnimationUtils.loadAnimation(this.context,
                R.anim.zoom_out_in)


        initPickers()

        this.requireView().findViewById<RecyclerView>(ViewIds.rv_ready_time).layoutManager = GridLayoutManager(this.context, 4)

        // Default presets are written before the box is read, so a first launch lists them.
        if (TimerPreferences.INSTANCE.isFirstUsed()) {
            DefaultTimersInitializer.populateDefaultTimers()
        }
        val timers = BoxStoreHolder.getReadyTimersBox().all
        readyTimersAdapter = ReadyTimersAdapter(timers)
        readyTimersAdapter.setOnItemClickListener(ReadyTimersItemClickListener(this))
        readyTimersAdapter.setOnItemLongClickListener(object : ReadyTimersAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: ReadyTimersAdapter, holder: RecyclerView.ViewHolder): Boolean {
                // Only view type 0 (a saved preset) gets the one-item menu that leads to
                // DeleteConfirmListener. Other cells ignore the long press.
                if (holder.itemViewType == 0) {
                    MaterialDialog.Builder(this@Timer2Fragment.context!!)
                            .items("删除")
                            .itemsCallback(DeleteConfirmListener(adapter, holder))
                            .show()
                    return true
                }
                return false
            }
        })
        readyTimersAdapter.setOnTimerSelectedListener(object : ReadyTimersAdapter.OnTimerSelectedListener {
            override fun onTimerSelected(item: ReadyTimers, position: Int) {
                // Each wheel is moved to the preset's value, which is also the index of its
                // zero-padded label.
                scrollPickerTo(this@Timer2Fragment.requireView().findViewById(ViewIds.rv_hour), item.hour)
                scrollPickerTo(this@Timer2Fragment.requireView().findViewById(ViewIds.rv_minute), item.minute)
                scrollPickerTo(this@Timer2Fragment.requireView().findViewById(ViewIds.rv_second), item.second)
            }
        })
        (this.requireView().findViewById<RecyclerView>(ViewIds.rv_ready_time).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The change cross-fade is turned off above, so cells the adapter updates are redrawn in
        // place.
        this.requireView().findViewById<RecyclerView>(ViewIds.rv_ready_time).adapter = readyTimersAdapter


        this.requireView().findViewById<Button>(ViewIds.stop).setOnClickListener(StopClickListener)
        this.requireView().findViewById<Button>(ViewIds.add_one_minute).setOnClickListener(AddOneMinuteClickListener)

        // Every TimerState emission redraws the panel, the ring and the FAB icon.
        timerSubscription = TimerState.subscribe { timerState -> updateTimerView(timerState) }

        // TimerState itself is passed in, so the view shows the current state without waiting for
        // an emission.
        updateTimerView(TimerState)
    }


    /**
     * Reapplies the icon from the current state; it is set only while this page is the visible
     * one.
     */
    override fun refreshFab() {
        updateFabIcon(TimerState.isRunning())
    }



    /**
     * Tapping view type 0 selects that preset and pulses it. Any other view type opens
     * AddTimerDialog, with AddTimerCallback receiving the result.
     */
    private class ReadyTimersItemClickListener(private val fragment: Timer2Fragment) : ReadyTimersAdapter.OnItemClickListener {

        override fun onItemClick(adapter: ReadyTimersAdapter, holder: RecyclerView.ViewHolder) {
            if (holder.itemViewType == 0) {
                adapter.select(holder.layoutPosition)
                holder.itemView.startAnimation(fragment.zoomOutAnim)
            } else {
                AddTimerDialog.newInstance(AddTimerCallback(fragment)).show(fragment.fragmentManager, "add_timer")
            }
        }


    }

    /**
     * A new preset is stored in the box, appended to the adapter's list, announced at the last
     * index and selected. Starting it at once is optional.
     */
    private class AddTimerCallback(private val fragment: Timer2Fragment) : AddTimerDialog.Callback {
        override fun onTimerAdded(readyTimers: ReadyTimers, startImmediately: Boolean) {
            BoxStoreHolder.getReadyTimersBox().put(readyTimers)
            // The list must grow before notifyItemInserted so that the index size - 1 points at
            // the new item.
            fragment.readyTimersAdapter.timers.add(readyTimers)
            fragment.readyTimersAdapter.notifyItemInserted(fragment.readyTimersAdapter.timers.size - 1)
            fragment.readyTimersAdapter.select(fragment.readyTimersAdapter.timers.size - 1)
            if (startImmediately) {
                TimerState.startTimer(readyTimers)
            }
        }
    }

    /**
     * The single menu choice deletes the preset held by this holder; which is not checked.
     */
    private class DeleteConfirmListener(private val adapter: ReadyTimersAdapter,
                                        private val holder: RecyclerView.ViewHolder) : MaterialDialog.ListCallback {
        override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?) {
            // The box entry is found through the list element, so it has to be removed before
            // removeAt drops that element. notifyItemRemoved comes last, while adapterPosition
            // still gives the old index.
            BoxStoreHolder.getReadyTimersBox().remove(adapter.timers[holder.adapterPosition])
            adapter.timers.removeAt(holder.adapterPosition)
            adapter.notifyItemRemoved(holder.adapterPosition)
        }
    }

    /**
     * Stateless; the screen is redrawn through the TimerState subscription, not here.
     */
    private object StopClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            TimerState.stop()
        }
    }

    private object AddOneMinuteClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            TimerState.addOneMinute()
        }
    }


    /**
     * Reports Int.MAX_VALUE items and binds position % data.size, so the label list repeats with
     * no end in either direction.
     */
    private class LoopingTextAdapter(val data: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val itemWidth: Int
        private val itemHeight: Int

        init {
            // Cell size is converted from dp to px once per adapter, at 96 dp wide and 50 dp high.
            itemWidth = DisplayUtils.dpToPx(AppContext.context, 96f)
            itemHeight = DisplayUtils.dpToPx(AppContext.context, 50f)
        }

        override fun getItemCount(): Int {
            return Int.MAX_VALUE
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = data[position % data.size]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            view.layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
            // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.context.resources.getDimension(R.dimen.text_size_display_1))
            view.gravity = Gravity.CENTER
            return TextViewHolder(view, view)
        }

        private class TextViewHolder(val textView: TextView, itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * When the timer is idle or inactive, the FAB starts a timer: the selected preset comes first,
     * then the wheel values. When it is active, the FAB toggles between pause and resume.
     */
    override fun onFabClick(fab: FloatingActionButton) {
        if (TimerState.isIdle() || !TimerState.isActive()) {
            //first create new timer
            var readyTimers = readyTimersAdapter.selectedTimer()
            if (null == readyTimers) {
                // selected wheel time
                val selectedHour = hourLayoutManager.currentPosition % hours.size
                val selectedMinute = minuteLayoutManager.currentPosition % minutes.size
                val selectedSecond = secondLayoutManager.currentPosition % seconds.size
                // All three wheels at "00" start nothing. Example: 0 h 5 min 0 s builds
                // ReadyTimers(0L, 0, 5, 0). This timer is started but not put in the box.
                if (selectedHour > 0 || selectedMinute > 0 || selectedSecond > 0) {
                    readyTimers = ReadyTimers(0L, selectedHour, selectedMinute, selectedSecond)
                }
            }
            if (null != readyTimers) {
                // start the timer
                TimerState.startTimer(readyTimers)
            }
        } else {
            // resume or pause
            if (TimerState.isRunning()) {
                TimerState.pause()
            } else {
                TimerState.resume()
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription is cancelled only if it is still live.
        timerSubscription?.let {
            if (!it.isDisposed()) {
                it.dispose()
            }
        }
    }


    /**
     * Zero-padded labels: hours run "00" to "99" (100 entries), and minutes and seconds run "00"
     * to "59" (60 entries each). Each label's index equals its number, which scrollPickerTo and
     * onFabClick depend on.
     */
    companion object {

        private val hours: MutableList<String>
        private val minutes: MutableList<String>
        private val seconds: MutableList<String>

        init {
            // The constructor argument is only an initial capacity. The loop below still adds 100
            // entries.
            hours = ArrayList(99)
            for (i in 0..99) {
                if (i <= 9) {
                    hours.add("0$i")
                } else {
                    hours.add(i.toString())
                }
            }
            minutes = ArrayList(59)
            for (i in 0..59) {
                if (i <= 9) {
                    minutes.add("0$i")
                } else {
                    minutes.add(i.toString())
                }
            }
            seconds = ArrayList(59)
            for (i in 0..59) {
                if (i <= 9) {
                    seconds.add("0$i")
                } else {
                    seconds.add(i.toString())
                }
            }
        }
    }


}
