/*
 * Binds one expanded alarm row in the list: the label, the repeat days, the ringtone and the
 * vibrate toggle, plus the delete and confirm buttons. `convert` runs the base binding first and
 * then wires these controls. Each control's listener changes the `Alarms` object in place and
 * hands it to `applyAlarmChange`. Day toggles pass `true` to that call, and the label, ringtone
 * and vibrate edits pass `false`. Deletion takes the row out of the adapter, cancels the alarm
 * through the controller and removes it from the ObjectBox store.
 */
package com.talriren.alarmclock.presentation.alarms

import android.content.Context
import android.content.res.ColorStateList
import android.media.RingtoneManager
import android.net.Uri
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ToggleButton
import com.afollestad.materialdialogs.MaterialDialog
import com.xuanad.clock.R
import com.talriren.alarmclock.dialog.RingtonePicker
import com.talriren.alarmclock.dialog.ringtone.RingtoneListener
import com.talriren.alarmclock.data.BoxStoreHolder
import com.talriren.alarmclock.data.table.Alarms
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController
import com.talriren.alarmclock.presentation.alarms.common.DayOfWeekHelper
import com.talriren.alarmclock.presentation.alarms.ui.TempCheckableImageButton
import com.talriren.alarmclock.ui.help.RecyclerViewHolder
import com.talriren.alarmclock.util.ThemeUtils

class AlarmItem(context: Context, controller: AlarmController) : AlarmItemBinder(context, controller) {
    /**
     * The view ids of the seven day toggles; the index into this array is the index passed to
     * `DayOfWeekHelper.getDay`.
     */
    private val dayViews = intArrayOf(
            R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6)

    private val tintColors: ColorStateList
    private val textColors: ColorStateList

    init {
        // The checked state comes first and the empty state set matches any state, so a checked
        // view takes the accent color and every other view takes the hint color.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), IntArray(0))
        textColors = ColorStateList(states,
                intArrayOf(ThemeUtils.getThemeColor(context, R.attr.colorAccent),
                        ThemeUtils.getThemeColor(context, android.R.attr.textColorHint)))
        tintColors = ColorStateList(states,
                intArrayOf(ThemeUtils.getThemeColor(context, R.attr.colorAccent),
                        ThemeUtils.getThemeColor(context, android.R.attr.textColorHint)))
    }


    /**
     * An empty stored ringtone means the system default alarm tone, so a fresh alarm still shows a
     * title and plays something; it is null when the device has no default alarm tone.
     */
    private fun resolveRingtoneUri(alarm: Alarms): Uri? {
        // Reads the alarm's stored ringtone, which `resolveRingtoneUri` turns into a URI for the
        // title lookup and for the picker's current selection.
        val ringtoneUri = alarm.ringtone()
        return if (TextUtils.isEmpty(ringtoneUri)) {
            RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
        } else {
            Uri.parse(ringtoneUri)
        }
    }

    override fun convert(adapter: AlarmAdapter, holder: RecyclerViewHolder?, alarm: Alarms?) {
        // The base binding runs before the null checks, so it receives the holder and alarm even
        // when they are null.
        super.convert(adapter, holder, alarm)
        if (holder == null) return
        if (alarm == null) return
        holder.setOnClickListener(R.id.btn_delete, object : View.OnClickListener {
            override fun onClick(v: View) {
                // The row is found by its current layout position, so the correct row is removed
                // even after earlier rows have moved.
                adapter.remove(holder.layoutPosition)
                controller.cancel(alarm, false, false)
                BoxStoreHolder.getAlarmsBox().remove(alarm)

            }
        })
        holder.setOnClickListener(R.id.btn_ok, BtnOkClickListener(adapter, holder))
        bindDays(holder, alarm)
        bindRingtone(holder, alarm)
        bindVibrate(holder, alarm)

    }

    override fun bindLabel(holder: RecyclerViewHolder, alarm: Alarms) {
        holder.setVisible(R.id.tv_label, true)
        holder.setText(R.id.tv_label, alarm.label())
        holder.setOnClickListener(R.id.tv_label, object : View.OnClickListener {
            override fun onClick(v: View) {
                MaterialDialog.Builder(context).content("设置备注").inputType(InputType.TYPE_CLASS_TEXT).positiveText("确定").negativeText("取消").negativeColor(ContextCompat.getColor(context, R.color.textAssist)).onNegative(DialogDismisser).input("", alarm.label(), true, object : MaterialDialog.InputCallback {
                    override fun onInput(dialog: MaterialDialog, sequence: CharSequence?) {
                        // Empty input is ignored, so this dialog can change the label but cannot
                        // clear it.
                        if (!TextUtils.isEmpty(sequence)) {
                            alarm.setLabel(sequence.toString())
                            holder.setVisible(R.id.tv_label, true)
                            holder.setText(R.id.tv_label, alarm.label())
                            applyAlarmChange(alarm, false)
                        }
                    }
                }).build().show()
            }
        })
    }

    private fun bindRingtone(holder: RecyclerViewHolder, alarm: Alarms) {
        val hintColor = ThemeUtils.getThemeColor(context, android.R.attr.textColorHint)
        // Tint the ringtone button's icon with the hint color.
        val btnRingtone = holder.getView(R.id.btn_ringtone) as Button
        // Index 0 of the relative compound drawables is the start-side icon; `mutate` stops the
        // tint from reaching other views that share the same drawable state.
        val d = btnRingtone.compoundDrawablesRelative[0]
        val wrappedAlarmIcon = DrawableCompat.wrap(d.mutate())
        DrawableCompat.setTint(wrappedAlarmIcon, hintColor)
        btnRingtone.setCompoundDrawablesRelativeWithIntrinsicBounds(wrappedAlarmIcon, null, null, null)

        // If the resolved URI is null or no ringtone can be built from it, the safe call yields
        // null and the button shows no title.
        btnRingtone.text = RingtoneManager
                .getRingtone(context, resolveRingtoneUri(alarm))
                ?.getTitle(context)
        btnRingtone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fm = (context as AppCompatActivity).supportFragmentManager
                RingtonePicker(fm, object : RingtoneListener {
                    override fun onRingtoneSelected(ringtoneUri: Uri) {
                        alarm.setRingtone(ringtoneUri.toString())
                        applyAlarmChange(alarm, false)
                        // The tag joins the class name, the button id and the alarm id, so each
                        // alarm's picker dialog has its own fragment tag.
                        btnRingtone.text = RingtoneManager.getRingtone(context, ringtoneUri).getTitle(context)
                    }
                }).show(resolveRingtoneUri(alarm), AlarmItem::class.java.name + R.id.btn_ringtone + alarm.id())
            }
        })
    }


    private fun bindVibrate(holder: RecyclerViewHolder, alarm: Alarms) {
        val enabled = alarm.vibrates()
        val checkBox = holder.getView(R.id.check_btn_vibrate) as TempCheckableImageButton
        ThemeUtils.tintDrawable(checkBox, checkBox.getDrawable(), tintColors)
        checkBox.setChecked(enabled)
        checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The handler reads the button's checked state and stores that value, so the saved
                // flag matches what the button shows.
                val checked = checkBox.isChecked()
                if (checked) {
                    // Vibrate when first checking the checkbox, to give haptic feedback.
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // A 300 ms buzz happens only when vibration is being switched on.
                    vibrator.vibrate(300)
                }
                alarm.setVibrates(checked)
                applyAlarmChange(alarm, false)
            }
        })
    }

    private fun bindDays(holder: RecyclerViewHolder, alarm: Alarms) {
        val length = dayViews.size
        for (i in 0..length - 1) {
            val dayButton = holder.getView(dayViews[i]) as ToggleButton
            dayButton.setTextColor(textColors)
            // The helper maps a position to a day, so the order of the toggles follows the helper
            // and not a fixed weekday order.
            val day = DayOfWeekHelper.getInstance(context).getDay(i)
            val dayString = DayOfWeekHelper.getLabel(day)
            dayButton.setTextOn(dayString)
            dayButton.setTextOff(dayString)
            dayButton.setChecked(alarm.isRecurring(day))

            dayButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The day is looked up again from the captured index `i` when the click
                    // happens, not taken from the value read during binding.
                    val day = DayOfWeekHelper.getInstance(context).getDay(i)
                    alarm.setRecurring(day, (v as ToggleButton).isChecked)
                    applyAlarmChange(alarm, true)
                }
            })
        }
    }
}
