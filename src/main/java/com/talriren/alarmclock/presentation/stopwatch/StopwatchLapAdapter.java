package com.talriren.alarmclock.presentation.stopwatch;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.xuanad.clock.R;
import com.talriren.alarmclock.data.table.Laps;
import com.talriren.alarmclock.presentation.stopwatch.ui.ChronometerWithMillis;
import com.talriren.alarmclock.ui.help.BaseRecyclerAdapter;
import com.talriren.alarmclock.ui.help.RecyclerViewHolder;

import java.util.List;

public class StopwatchLapAdapter extends BaseRecyclerAdapter<Laps> {


    public StopwatchLapAdapter(List<Laps> items) {
        super(R.layout.recycler_item_lap, items);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Laps laps) {
        // A single row is hidden, so laps only show once there are at least two.
        holder.itemView.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
        // Laps come oldest first, so numbers count up from the top: position 0 shows 1.
        holder.setText(R.id.lap_number, String.valueOf(holder.getLayoutPosition() + 1));
        bindElapsedTime(laps, getItem(holder.getLayoutPosition() - 1), (ChronometerWithMillis) holder.getView(R.id.elapsed_time));
        bindTotalTime(laps, (TextView) holder.getView(R.id.total_time));
    }

    /** Shows the laps as they are now. */
    public void updateLaps(List<Laps> laps) {
        setNewData(laps);
    }

    private void bindElapsedTime(Laps laps, Laps previous, ChronometerWithMillis chronometer) {
        // Stop first, because a recycled row's chronometer may still be ticking for the lap it
        // showed before.
        chronometer.stop();
        chronometer.setDuration(laps.getElapsed());
        // Only a running lap resumes ticking; finished laps keep the fixed elapsed duration.
        if (laps.isRunning()) {
            // It counts from where the lap before ended, in the stopwatch's time: start_time, moved
            // on by each pause, plus that lap's total.
            long startTime = PreferenceManager.getDefaultSharedPreferences(chronometer.getContext()).getLong("start_time", 0);
            chronometer.setBase(startTime + (previous == null ? 0 : previous.getTotal()));
            chronometer.start();
        }
    }

    private void bindTotalTime(Laps laps, TextView totalTime) {
        if (laps.hasTotalTime()) {
            totalTime.setVisibility(View.VISIBLE);
            totalTime.setText(laps.getTotalTimeText());
        } else {
            // INVISIBLE, not GONE, keeps the row layout the same whether or not a total is shown.
            totalTime.setVisibility(View.INVISIBLE);
        }
    }

}
