/*
 * Shows the preset timers as tiles with one trailing "add" tile and keeps at most one preset
 * highlighted as the selection. Click and long-click listeners get the adapter and the holder, so
 * they read the tapped row from the holder when the tap happens. select() redraws the old and new
 * rows and then reports the chosen preset. The data observer keeps the selected index lined up
 * when rows are removed through the adapter's remove notifications; it reacts to removals only.
 */
package com.talriren.alarmclock.presentation.timers

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talriren.alarmclock.data.table.ReadyTimers
import com.xuanad.clock.R
import java.util.Locale

/**
 * The preset timers as tiles (view type 0), followed by one "add" tile (view type 1). One preset
 * can be selected.
 */
class ReadyTimersAdapter(val timers: MutableList<ReadyTimers>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index into timers, or NO_POSITION (-1) for none; the add tile can never be selected because
     * select() rejects indices outside timers.
     */
    private var selected = RecyclerView.NO_POSITION
    private var itemClickListener: OnItemClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null
    private var timerSelectedListener: OnTimerSelectedListener? = null

    init {
        // A removed preset takes its selection with it; one removed before it moves it up.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                // Example: selected 5, two rows removed from 1 covers 1..2, 5 >= 3 so selected
                // becomes 3; with selected 2 the index falls inside the removed range and is
                // cleared.
                if (selected >= positionStart + itemCount) selected -= itemCount
                else if (selected >= positionStart) selected = RecyclerView.NO_POSITION
            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: ReadyTimersAdapter, holder: RecyclerView.ViewHolder)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: ReadyTimersAdapter, holder: RecyclerView.ViewHolder): Boolean
    }

    interface OnTimerSelectedListener {
        fun onTimerSelected(item: ReadyTimers, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        itemLongClickListener = listener
    }

    fun setOnTimerSelectedListener(listener: OnTimerSelectedListener) {
        timerSelectedListener = listener
    }

    /** Selects the preset at the position, highlights it and tells the listener. */
    fun select(position: Int) {
        // Rejects NO_POSITION and the add tile's index (timers.size), so the listener only ever
        // hears real presets.
        if (position !in timers.indices) return
        val previous = selected
        selected = position
        // Rebinding the old row drops its highlight; onBindViewHolder reads selected, so it must
        // be updated first.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
        // Fires even when the position was already selected.
        timerSelectedListener?.onTimerSelected(timers[position], position)
    }

    fun clearSelection() {
        val previous = selected
        selected = RecyclerView.NO_POSITION
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
    }

    /**
     * getOrNull turns NO_POSITION (-1) into null instead of throwing.
     */
    fun selectedTimer(): ReadyTimers? = timers.getOrNull(selected)

    /**
     * The extra row is the add tile at index timers.size.
     */
    override fun getItemCount(): Int = timers.size + 1

    override fun getItemViewType(position: Int): Int = if (position < timers.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_ready_timer else R.layout.item_add_timer
        // ViewHolder is abstract, hence the empty anonymous subclass.
        val holder = object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        // Listeners are attached once per holder at creation; this is the adapter, and since
        // holders are recycled the handler must read the holder's current position rather than one
        // captured here.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(this, holder) }
        holder.itemView.setOnLongClickListener { itemLongClickListener?.onItemLongClick(this, holder) ?: false }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add tile has nothing to bind.
        if (getItemViewType(position) != 0) return
        val timer = timers[position]
        // The view's selected state drives the tile's highlight drawables.
        holder.itemView.isSelected = position == selected
        holder.itemView.findViewById<TextView>(R.id.tv_timer_time).text =
                String.format(Locale.US, "%02d:%02d:%02d", timer.hour, timer.minute, timer.second)
        val label = holder.itemView.findViewById<TextView>(R.id.tv_timer_label)
        label.text = timer.label
        // A null or empty label removes the line from the layout instead of leaving a blank gap.
        label.visibility = if (timer.label.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
