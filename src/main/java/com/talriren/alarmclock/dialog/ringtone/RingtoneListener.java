package com.talriren.alarmclock.dialog.ringtone;

import android.net.Uri;

/** Hears the ringtone chosen in a picker. */
public interface RingtoneListener {
    void onRingtoneSelected(Uri ringtoneUri);
}
