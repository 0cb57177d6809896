package com.talriren.alarmclock.presentation.alarms;

import android.content.Context;
import android.view.View;

import com.xuanad.clock.R;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController;
import com.talriren.alarmclock.presentation.alarms.common.DayOfWeekHelper;
import com.talriren.alarmclock.presentation.alarms.ui.AlarmCountdown;
import com.talriren.alarmclock.ui.help.RecyclerViewHolder;

/**
 * 闹钟列表项倒计时绑定器
 */
public final class CountdownAlarmItem extends AlarmItemBinder {

    public CountdownAlarmItem(Context context, AlarmController controller) {
        super(context, controller);
    }

    /**
     * 更新倒计时显示
     *
     * @param helper 视图持有者
     * @param status 启用
     * @param time   下次响起时间（毫秒）
     */
    private final void updateCountdown(RecyclerViewHolder helper, boolean status, long time) {
        AlarmCountdown tvCountdown = null;
        if (helper != null) {
            tvCountdown = (AlarmCountdown) helper.getView(R.id.tv_countdown);
        }
        // Enabled alarms count down from their next ring time and are shown; disabled alarms stop
        // the countdown and are hidden.
        if (status) {
            if (tvCountdown != null) {
                tvCountdown.setBase(time);
                tvCountdown.startCountdown();
                tvCountdown.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (tvCountdown != null) {
            tvCountdown.stopCountdown();
            tvCountdown.setVisibility(View.GONE);
        }
    }

    /**
     * 更新重复天数显示
     *
     * @param helper      视图持有者
     * @param showRepeat  show days
     * @param repeatDays  "Mon, Tue, Wed"
     */
    private final void updateRecurringDays(RecyclerViewHolder helper, boolean showRepeat, String repeatDays) {
        if (helper != null) {
            helper.setVisible(R.id.tv_recurring_days, showRepeat);
            helper.setText(R.id.tv_recurring_days, repeatDays);
        }
    }

    /**
     * Binds the recurring days.
     *
     * @param helper 视图持有者
     * @param item Alarms
     */
    private final void bindRecurringDays(RecyclerViewHolder helper, Alarms item) {
        // Repeating days.
        int daysOfWeek = item.getRecurringDayCount();
        String daysOfWeekString = "";
        // All 7 days gives the every-day string; 0 days leaves the text empty and the view hidden.
        if (daysOfWeek == 7) {
            daysOfWeekString = getContext().getString(R.string.every_day);
        } else if (daysOfWeek != 0) {
            StringBuilder sb = new StringBuilder();
            // Days are walked in the helper's display order, so the label order follows that
            // ordering rather than fixed calendar constants.
            for (int i = 0; i < 7; i++) {
                int calendarDay = DayOfWeekHelper.getInstance(getContext()).getDay(i);
                if (item.isRecurring(calendarDay)) {
                    sb.append(DayOfWeekHelper.getLabel(calendarDay));
                    sb.append(", ");
                }
            }
            // Remove ", " at the end of the string.
            sb.delete(sb.length() - 2, sb.length());
            daysOfWeekString = sb.toString();
        }

        // Update repeat CharSequence based on whether we have repeating days.
        updateRecurringDays(helper, daysOfWeek > 0, daysOfWeekString);
    }

    /**
     * Binds or updates the alarm view.
     *
     * @param adapter 列表Adapter
     * @param helper 视图持有者
     * @param item Alarms
     */
    @Override
    public void convert(AlarmAdapter adapter, RecyclerViewHolder helper, Alarms item) {
        // Runs the shared switch, time, label and dismiss-button binding first, then adds the
        // countdown and repeat days for the collapsed row.
        super.convert(adapter, helper, item);

        if (item != null) {
            updateCountdown(helper, item.isEnabled(), item.getRingTime());
        }

        if (helper != null && item != null) {
            bindRecurringDays(helper, item);
        }
    }

}
