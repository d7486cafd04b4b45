package com.jiubang.battery.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Stand-in for the maker's battery-info library, which is not served: a working replacement that
 * reads the battery through the platform (the sticky ACTION_BATTERY_CHANGED broadcast and
 * BatteryManager properties).
 */
public class BatteryInfo {

    private BatteryInfo() {
    }

    private static Intent batteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static int plugged(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    /** Level in percent, 0 to 100 (the broadcast's level scaled by its scale). */
    public static int getLevel(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (scale <= 0) {
            return level;
        }
        return level * 100 / scale;
    }

    /** Temperature in tenths of a degree Celsius (365 is 36.5 °C). */
    public static int getTemperature(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /** Plugged into a charger (AC or wireless). */
    public static boolean isCharging(Context context) {
        int plugged = plugged(context);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /** Plugged into USB. */
    public static boolean isUsbCharging(Context context) {
        return plugged(context) == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /** Current in mA, as a magnitude (the platform reports microamperes, signed). */
    public static int getCurrent(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return 0;
        }
        int microAmps = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        if (microAmps == Integer.MIN_VALUE) {
            return 0;
        }
        return Math.abs(microAmps / 1000);
    }

    /** Remaining charge in mAh as text, or "" when the platform does not report it. */
    public static String getRemainingCapacity(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return "";
        }
        int microAmpHours = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        if (microAmpHours <= 0) {
            return "";
        }
        return String.valueOf(microAmpHours / 1000);
    }
}
