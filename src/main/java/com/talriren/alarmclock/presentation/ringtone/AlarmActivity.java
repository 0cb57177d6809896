package com.talriren.alarmclock.presentation.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talriren.alarmclock.base.BaseActivity;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController;
import com.talriren.alarmclock.presentation.ringtone.playback.AlarmRingtoneService;
import com.talriren.alarmclock.util.AlarmSerializer;
import com.talriren.alarmclock.util.TimeFormatter;
import com.xuanad.clock.R;

/**
 * The ringing screen, opened by the alarm's AlarmManager intent (over the lock screen): shows the
 * alarm's time and label, plays its ringtone through {@link AlarmRingtoneService}, and snoozes or
 * dismisses it.
 */
public class AlarmActivity extends BaseActivity {
    public static final String EXTRA_RINGING_OBJECT = "com.example.clock2.ringtone.extra.RINGING_OBJECT";

    private Alarms alarm;
    private AlarmController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_alarm);
        String json = getIntent().getStringExtra(EXTRA_RINGING_OBJECT);
        alarm = json == null ? null : AlarmSerializer.deserialize(json);
        if (alarm == null) {
            finish();
            return;
        }
        controller = new AlarmController(this, null);
        ((TextView) findViewById(R.id.tv_time)).setText(TimeFormatter.formatTime(this, alarm.getHour(), alarm.getMinutes()));
        ((TextView) findViewById(R.id.tv_label)).setText(alarm.getLabel());
        startService(new Intent(this, AlarmRingtoneService.class).putExtra(EXTRA_RINGING_OBJECT, json));

        findViewById(R.id.btn_snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.snooze(alarm);
                stopService(new Intent(AlarmActivity.this, AlarmRingtoneService.class));
                finish();
            }
        });
        findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also stops the ringtone service.
                controller.cancel(alarm, false, true);
                finish();
            }
        });
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }
}
