package com.talriren.alarmclock.presentation.alarms.Ring;

/**
 * Interface to provide callback if a ringtone is selected on click.
 */
public interface RingtoneSelectListener{
    /**
     * pos receives the id of the clicked item, whatever the caller stored there.
     */
    void onRingtoneSelected(int pos);
}
