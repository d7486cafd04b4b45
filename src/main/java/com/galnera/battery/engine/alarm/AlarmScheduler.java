/*
 * Static helpers around AlarmManager: both schedulers wrap the action in the same package-limited
 * broadcast and use RTC_WAKEUP, so a due alarm wakes the device.
 */
package com.galnera.battery.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast alarms by action. A request code and action pair names one alarm: scheduling the same
 * pair again replaces the pending alarm instead of adding a second one.
 */
public class AlarmScheduler {

    /**
     * Repeats every intervalMillis from firstTime, an absolute wall-clock time in milliseconds.
     */
    public static void scheduleRepeating(Context context, int requestCode, long firstTime, long intervalMillis, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A firstTime already in the past fires at once and then keeps the interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, intervalMillis,
                createBroadcast(context, requestCode, action));
    }

    /**
     * Fires once, delayMillis from now.
     */
    public static void scheduleAlarm(Context context, int requestCode, long delayMillis, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The delay is turned into a wall-clock time, so moving the system clock moves the alarm;
        // a delay of 0 fires as soon as it can.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis,
                createBroadcast(context, requestCode, action));
    }

    /**
     * Limited to this app's package, so receivers declared in the manifest get it as well as the
     * ones registered at runtime.
     */
    private static PendingIntent createBroadcast(Context context, int requestCode, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT reuses a matching pending intent instead of making a second one.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
