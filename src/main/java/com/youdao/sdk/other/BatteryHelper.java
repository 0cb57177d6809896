/*
 * Captures a one-time snapshot of the device battery state. register() listens for
 * ACTION_BATTERY_CHANGED, and the receiver copies that broadcast's extras into the fields and then
 * unregisters itself. The getters therefore reflect only the first broadcast after each register()
 * call. Until that broadcast arrives, the fields keep their defaults (0, false, null), so calling
 * register() again is the way to refresh them.
 */
package com.youdao.sdk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 获取电池信息
 */

@Getter
@ToString
@EqualsAndHashCode
public class BatteryHelper {

    private int batteryPlu;
    private int batteryStaus;
    private int batteryHealth;
    private boolean batterypresent;
    private int batteryvol;
    private String batterytechnology;
    private int batteryLevel;
    private int batteryScale;
    private int batttemp;
    /**
     * Runs when the broadcast is delivered. Missing int extras fall back to 0, except status and
     * health, which fall back to their UNKNOWN constants. A missing present flag counts as
     * present.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Level is relative to scale: level 45 with scale 100 means 45 percent. When both
                // extras are missing, level and scale are 0 and no percentage can be derived.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                batteryvol = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                batttemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                batteryStaus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                batterytechnology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                batterypresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
                batteryPlu = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // Unregistering here makes the receiver fire only once. Any exception, such as the
                // receiver no longer being registered, is swallowed so onReceive never throws.
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Registers the same receiver instance each time. The fields are overwritten once the next
     * battery broadcast is delivered to it.
     */
    public void register(Context context) {
        context.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     *  {@link BatteryManager#BATTERY_PLUGGED_AC}
     *  {@link BatteryManager#BATTERY_PLUGGED_USB}
     *  {@link BatteryManager#BATTERY_PLUGGED_WIRELESS}
     */
    public int getBatteryPlu() {
        return batteryPlu;
    }

    /**
     * {@link BatteryManager#BATTERY_STATUS_UNKNOWN} 1
     * {@link BatteryManager#BATTERY_STATUS_CHARGING} 2
     * {@link BatteryManager#BATTERY_STATUS_DISCHARGING} 3
     * {@link BatteryManager#BATTERY_STATUS_NOT_CHARGING} 4
     * {@link BatteryManager#BATTERY_STATUS_FULL} 5
     */
    public int getBatteryStaus() {
        return batteryStaus;
    }

    /**
     * {@link BatteryManager#BATTERY_HEALTH_UNKNOWN}  1
     * {@link BatteryManager#BATTERY_HEALTH_GOOD}     2
     * {@link BatteryManager#BATTERY_HEALTH_OVERHEAT} 3
     * {@link BatteryManager#BATTERY_HEALTH_DEAD}     4
     * {@link BatteryManager#BATTERY_HEALTH_OVER_VOLTAGE} 5
     * {@link BatteryManager#BATTERY_HEALTH_UNSPECIFIED_FAILURE} 6
     * {@link BatteryManager#BATTERY_HEALTH_COLD}     7
     */
    public int getBatteryHealth() {
        return batteryHealth;
    }

    public boolean isBatterypresent() {
        return batterypresent;
    }

    public int getBatteryvol() {
        return batteryvol;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getBatteryScale() {
        return batteryScale;
    }

    public int getBatttemp() {
        return batttemp;
    }

}
