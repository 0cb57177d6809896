package com.talriren.alarmclock.presentation.ringtone.playback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.ringtone.AlarmActivity;
import com.talriren.alarmclock.util.AlarmSerializer;
import com.talriren.log.AlarmLogger;

/**
 * Plays the ringing alarm's ringtone (the default alarm tone when it has none) in a loop on the
 * alarm stream, vibrating when the alarm vibrates, until it is stopped.
 */
public class AlarmRingtoneService extends Service {
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    private MediaPlayer player;
    private Vibrator vibrator;
    private PowerManager.WakeLock wakeLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = intent == null ? null : intent.getStringExtra(AlarmActivity.EXTRA_RINGING_OBJECT);
        Alarms alarm = json == null ? null : AlarmSerializer.deserialize(json);
        if (alarm == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        stopRinging();
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "alarmclock:ringing");
            wakeLock.acquire();
        }
        Uri uri = TextUtils.isEmpty(alarm.ringtone())
                ? RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM)
                : Uri.parse(alarm.ringtone());
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setDataSource(this, uri != null ? uri : Settings.System.DEFAULT_ALARM_ALERT_URI);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A tone that can't be played leaves the vibration and the ringing screen.
            AlarmLogger.logError(e);
        }
        if (alarm.vibrates()) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        return START_NOT_STICKY;
    }

    private void stopRinging() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void onDestroy() {
        stopRinging();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
