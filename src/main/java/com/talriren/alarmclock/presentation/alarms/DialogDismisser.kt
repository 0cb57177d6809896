/*
 * A button callback that dismisses the dialog it belongs to; it is used for the label dialog's
 * negative button.
 */
package com.talriren.alarmclock.presentation.alarms

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DialogDismisser : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }

}
