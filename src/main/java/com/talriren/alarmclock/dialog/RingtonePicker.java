package com.talriren.alarmclock.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.talriren.alarmclock.dialog.ringtone.RingtoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of the system alarm tones with the current one checked; OK hands the
 * chosen tone to the listener.
 */
public class RingtonePicker {
    private final FragmentManager fragmentManager;
    private final RingtoneListener listener;

    public RingtonePicker(FragmentManager fragmentManager, RingtoneListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    /** @param tag names the dialog, so one alarm's picker is not shown twice */
    public void show(Uri current, String tag) {
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        PickerDialog dialog = new PickerDialog();
        dialog.current = current;
        dialog.listener = listener;
        dialog.show(fragmentManager, tag);
    }

    public static class PickerDialog extends DialogFragment {
        private Uri current;
        private RingtoneListener listener;
        private int checked = -1;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            RingtoneManager manager = new RingtoneManager(getActivity());
            manager.setType(RingtoneManager.TYPE_ALARM);
            final List<Uri> uris = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            Cursor cursor = manager.getCursor();
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = manager.getRingtoneUri(cursor.getPosition());
                if (uri.equals(current)) {
                    checked = uris.size();
                }
                uris.add(uri);
                titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            }
            return new AlertDialog.Builder(getContext())
                    .setSingleChoiceItems(titles.toArray(new CharSequence[0]), checked,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checked = which;
                                }
                            })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checked >= 0 && listener != null) {
                                listener.onRingtoneSelected(uris.get(checked));
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
