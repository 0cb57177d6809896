package com.talriren.alarmclock.presentation.alarms;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talriren.alarmclock.base.BaseActivity;
import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.Ring.Chage_Ring;
import com.talriren.alarmclock.presentation.alarms.common.DayOfWeekHelper;
import com.xuanad.clock.R;

import java.util.Calendar;

/**
 * Creates an alarm, or edits the one passed by id: time, label, repeat days, vibrate, and a
 * ringtone row that opens the ringtone screen. Saving stores the alarm enabled and returns its id
 * to the alarm list, which schedules it.
 */
public class AlarmClockCreateActivity extends BaseActivity {
    private static final String EXTRA_ALARM_ID = "com.talriren.alarmclock.extra.ALARM_ID";
    private static final int[] DAY_VIEWS = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6};

    private Alarms alarm;

    public static Intent newIntent(Context context) {
        return new Intent(context, AlarmClockCreateActivity.class);
    }

    public static Intent newIntent(Context context, Alarms alarm) {
        return newIntent(context).putExtra(EXTRA_ALARM_ID, alarm.getId());
    }

    /** The id of the alarm saved, from this screen's result. */
    public static long getSavedAlarmId(Intent result) {
        return result.getLongExtra(EXTRA_ALARM_ID, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_create);
        long id = getIntent().getLongExtra(EXTRA_ALARM_ID, 0);
        alarm = id > 0 ? BoxStoreHolder.getAlarmsBox().get(id) : null;
        if (alarm == null) {
            Calendar now = Calendar.getInstance();
            alarm = new Alarms();
            alarm.setHour(now.get(Calendar.HOUR_OF_DAY));
            alarm.setMinutes(now.get(Calendar.MINUTE));
        }
        TimePicker timePicker = findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        timePicker.setCurrentHour(alarm.getHour());
        timePicker.setCurrentMinute(alarm.getMinutes());
        ((EditText) findViewById(R.id.et_label)).setText(alarm.getLabel());
        for (int i = 0; i < DAY_VIEWS.length; i++) {
            ToggleButton dayButton = findViewById(DAY_VIEWS[i]);
            int day = DayOfWeekHelper.getInstance(this).getDay(i);
            dayButton.setTextOn(DayOfWeekHelper.getLabel(day));
            dayButton.setTextOff(DayOfWeekHelper.getLabel(day));
            dayButton.setChecked(alarm.isRecurring(day));
        }
        ((SwitchCompat) findViewById(R.id.switch_vibrate)).setChecked(alarm.vibrates());
        ((TextView) findViewById(R.id.tv_ringtone)).setText(ringtoneTitle());
        findViewById(R.id.ringtone_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlarmClockCreateActivity.this, Chage_Ring.class));
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                finish();
            }
        });
    }

    private String ringtoneTitle() {
        Uri uri = TextUtils.isEmpty(alarm.ringtone())
                ? RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM)
                : Uri.parse(alarm.ringtone());
        Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(this, uri);
        return ringtone == null ? "" : ringtone.getTitle(this);
    }

    /** Takes the screen's values into the alarm, enables and stores it, and returns its id. */
    private void save() {
        TimePicker timePicker = findViewById(R.id.time_picker);
        alarm.setHour(timePicker.getCurrentHour());
        alarm.setMinutes(timePicker.getCurrentMinute());
        String label = ((EditText) findViewById(R.id.et_label)).getText().toString();
        alarm.setLabel(TextUtils.isEmpty(label) ? null : label);
        for (int i = 0; i < DAY_VIEWS.length; i++) {
            ToggleButton dayButton = findViewById(DAY_VIEWS[i]);
            alarm.setRecurring(DayOfWeekHelper.getInstance(this).getDay(i), dayButton.isChecked());
        }
        alarm.setVibrates(((SwitchCompat) findViewById(R.id.switch_vibrate)).isChecked());
        alarm.setEnabled(true);
        BoxStoreHolder.getAlarmsBox().put(alarm);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ALARM_ID, alarm.getId()));
    }
}
