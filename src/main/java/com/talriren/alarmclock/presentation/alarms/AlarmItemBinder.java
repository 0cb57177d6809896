/*
 * Fills one alarm row: convert wires the on/off switch and the dismiss button, then writes the
 * label, the ring time and the dismiss or cancel-snooze button from the alarm's current state.
 * Flipping the switch stores the enabled flag on the alarm, asks the adapter to redraw that row,
 * and then either schedules and saves the alarm or cancels it through the controller. Subclasses
 * call convert first and add their own fields afterwards.
 */
package com.talriren.alarmclock.presentation.alarms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xuanad.clock.R;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController;
import com.talriren.alarmclock.presentation.alarms.common.SnoozeController;
import com.talriren.alarmclock.ui.help.RecyclerViewHolder;
import com.talriren.alarmclock.util.AmPmFormatter;
import com.talriren.alarmclock.util.TimeFormatter;

import java.util.Date;

/**
 * 闹钟列表项绑定器
 */
public class AlarmItemBinder {


    // 按钮图标
    private final Drawable dismissIcon;
    private final Drawable snoozeIcon;
    // 上下文
    private Context context;
    // 控制器
    private AlarmController controller;


    /**
     * Both icons are loaded once per binder and shared by every row it binds.
     */
    public AlarmItemBinder(Context mContext, AlarmController mController) {
        this.context = mContext;
        this.controller = mController;
        this.dismissIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_dismiss_alarm_24dp);
        this.snoozeIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_cancel_snooze);
    }

    /**
     * <p>Updates the display of the Dismiss/Cancel Snooze button.</p>
     *
     * @param dismissOrCancelSnooze the button to update
     * @param alarm    Used as contextual information for snoozing.
     */
    private final void updateSnoozeButton(Button dismissOrCancelSnooze, Alarms alarm) {
        boolean showButton;
        int snoozeMinutes = SnoozeController.Companion.getSnoozeMinutes(context);
        // With a snooze length of 0, snoozeEnabled is false, so a non-snoozed alarm hides the
        // button. With 10 minutes, it turns true once ringsWithin(10) holds.
        boolean snoozeEnabled = snoozeMinutes > 0 && alarm.ringsWithin(snoozeMinutes);

        boolean snoozeActive = alarm.isSnoozed();

        // The button is shown only for enabled alarms that ring soon or are snoozed
        if (!alarm.isEnabled()) {
            showButton = false;
        } else if (!snoozeEnabled && !snoozeActive) {
            showButton = false;
        } else {
            showButton = true;
        }

        // A snoozed alarm shows the time it is snoozed until; otherwise the button reads
        // dismiss-now text.
        CharSequence text = (snoozeActive) ? context.getString(R.string.title_snoozing_until,
                TimeFormatter.formatTime(context, alarm.getSnoozingUntil())) :
                context.getString(R.string.dismiss_now);
        dismissOrCancelSnooze.setVisibility((showButton ? View.VISIBLE : View.GONE));
        dismissOrCancelSnooze.setText(text);

        // The icon follows snoozeActive like the text, so a snoozed alarm shows the cancel-snooze
        // icon.
        Drawable icon = snoozeActive ? snoozeIcon : dismissIcon;
        // The icon is tinted with the button's current text color so it matches the label.
        android.support.v4.graphics.drawable.DrawableCompat.setTint(icon, dismissOrCancelSnooze.getCurrentTextColor());
        dismissOrCancelSnooze.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Binds the alarm time.
     *
     * @param helper 视图持有者
     * @param item Alarms
     */
    private final void bindTime(RecyclerViewHolder helper, Alarms item) {
        // The ring time is formatted with the device's time format, so the 12- or 24-hour choice
        // follows system settings.
        String timeString = DateFormat.getTimeFormat(context).format(new Date(item.getRingTime()));
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        // In 24-hour mode the plain string is shown; in 12-hour mode AmPmFormatter styles the same
        // string with its AM/PM part.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            helper.setText(R.id.tv_time, timeString);
            tvTime.setText(timeString);
        } else {
            AmPmFormatter.setAmPmText(timeString, tvTime);
        }
        // Disabled alarms use the assist color, so the row's time dims when the switch is turned
        // off.
        tvTime.setTextColor(ContextCompat.getColor(context, item.isEnabled() ? R.color.textPrimary : R.color.textAssist));
    }

    public final Context getContext() {
        return context;
    }

    /**
     * 应用闹钟变更
     */
    protected final void applyAlarmChange(Alarms newAlarm, boolean popToast) {
        // Scheduling runs before saving, and both calls receive the same alarm object whose
        // enabled flag has already been set.
        controller.schedule(newAlarm, popToast);
        controller.save(newAlarm);
    }

    /**
     * Binds or updates the alarm view.
     *
     * @param adapter 列表Adapter
     * @param helper 视图持有者
     * @param item Alarms
     */
    public void convert(final AlarmAdapter adapter, RecyclerViewHolder helper, final Alarms item) {
        if (helper == null) {
            return;
        }
        if (item == null) {
            return;
        }
        final CompoundButton compoundButton = (CompoundButton) helper.getView(R.id.switch_on_off);
        if (compoundButton != null) {

            // The listener is removed before setChecked so that rebinding a row does not schedule
            // or cancel its alarm.
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(item.isEnabled());
            compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    item.setEnabled(isChecked);
                    // The layout position is read at click time, which still points at the right
                    // row after items above it move.
                    adapter.notifyItemChanged(helper.getLayoutPosition());
                    if (isChecked) {
                        applyAlarmChange(item, true);
                    } else {
                        getController().cancel(item, true, false);
                    }
                }
            });
        }

        helper.setOnClickListener(R.id.btn_dismiss, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A one-time alarm is dismissed by disabling it. A recurring alarm is handed to
                // the controller's cancel instead, and stays enabled here.
                if (!item.hasRecurrence()) {
                    item.setEnabled(false);
                    if (compoundButton != null) {
                        // Unchecking a checked switch fires the switch listener above, which
                        // cancels the alarm and redraws the row.
                        compoundButton.setChecked(false);
                    }
                    return;
                }
                getController().cancel(item, true, true);
            }
        });
        bindLabel(helper, item);
        bindTime(helper, item);
        updateSnoozeButton((Button) helper.getView(R.id.btn_dismiss), item);
    }

    /**
     * Binds or updates the alarm's label.
     *
     * @param helper 视图持有者
     * @param alarm Alarms
     */
    protected void bindLabel(RecyclerViewHolder helper, Alarms alarm) {
        CharSequence label = alarm.getLabel();
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the label view.
        boolean labelVisibility = !TextUtils.isEmpty(label);
        helper.setVisible(R.id.tv_label, labelVisibility);
        if (labelVisibility) {
            helper.setText(R.id.tv_label, label);
        }
    }

    public final AlarmController getController() {
        return controller;
    }
}
