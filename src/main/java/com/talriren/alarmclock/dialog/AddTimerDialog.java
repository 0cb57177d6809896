/*
 * Builds an alert dialog over dialog_add_timer whose two confirming buttons both call add,
 * differing only in the startImmediately flag handed to the callback. add caps the typed fields,
 * turns an empty label into null and builds a ReadyTimers with id 0. The callback is set only by
 * newInstance and lives in a plain field, so a dialog the system recreates has none and then adds
 * nothing.
 */
package com.talriren.alarmclock.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talriren.alarmclock.data.table.ReadyTimers;
import com.xuanad.clock.R;

/**
 * Asks for the hours, minutes, seconds and label of a new preset timer; "add" hands it to the
 * callback, "add and start" also asks to start it at once. An all-zero time adds nothing.
 */
public class AddTimerDialog extends DialogFragment {

    public interface Callback {
        void onTimerAdded(ReadyTimers readyTimers, boolean startImmediately);
    }

    private Callback callback;

    public static AddTimerDialog newInstance(Callback callback) {
        AddTimerDialog dialog = new AddTimerDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = View.inflate(getContext(), R.layout.dialog_add_timer, null);
        return new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(R.string.add_timer, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        add(view, false);
                    }
                })
                .setNeutralButton(R.string.add_and_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        add(view, true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void add(View view, boolean startImmediately) {
        // Hours cap at 99, minutes and seconds at 59: typing 75 minutes gives 59, not 1 h 15 min.
        int hour = Math.min(99, number(view, R.id.et_hour));
        int minute = Math.min(59, number(view, R.id.et_minute));
        int second = Math.min(59, number(view, R.id.et_second));
        String label = ((EditText) view.findViewById(R.id.et_label)).getText().toString();
        // With 0:00:00 nothing is added, yet the button still closes the dialog.
        if (callback != null && hour + minute + second > 0) {
            callback.onTimerAdded(new ReadyTimers(0L, hour, minute, second, TextUtils.isEmpty(label) ? null : label),
                    startImmediately);
        }
    }

    private static int number(View view, int id) {
        String text = ((EditText) view.findViewById(id)).getText().toString();
        // Empty fields count as 0; Integer.parseInt throws NumberFormatException on text that is
        // not a whole number within int range.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }
}
