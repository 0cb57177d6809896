package com.talriren.alarmclock

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.talriren.alarmclock.util.VersionUtils
import com.talriren.log.AlarmLogger
import com.xuanad.clock.R

/** Actions the main screen offers from its drawer and options menu. */
object AppActions {

    /** Opens a mail composer with the app's name and version as the subject. */
    @JvmStatic
    fun sendFeedback(activity: Activity) {
        // The subject is the app name and version joined by a space, so a mail shows which build
        // it came from.
        val subject = activity.getString(R.string.app_name) + " " + VersionUtils.getVersionName(activity)
        // ACTION_SENDTO with a bare mailto: URI offers only mail apps and sets no recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_feedback)))
    }

    /** Opens the app's page in the store, where its updates are. */
    @JvmStatic
    fun showUpdates(activity: Activity) {
        // Only an installed store handles the market: scheme; without one startActivity throws the
        // ActivityNotFoundException caught below.
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // No store is installed: nothing to open.
            AlarmLogger.logError(e)
        }
    }
}
