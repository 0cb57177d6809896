/*
 * Closes the expanded alarm row by passing the holder's current layout position to the adapter.
 */
package com.talriren.alarmclock.presentation.alarms

import android.view.View
import com.talriren.alarmclock.ui.help.RecyclerViewHolder

internal class BtnOkClickListener(private val adapter: AlarmAdapter, private val holder: RecyclerViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.clearExpandedItem(holder.layoutPosition)
    }

}
