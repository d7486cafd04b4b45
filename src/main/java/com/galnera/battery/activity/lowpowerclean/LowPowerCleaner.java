/*
 * A process-wide singleton that registers a receiver for ACTION_BATTERY_LOW when it is first
 * created. On each broadcast it runs clean, but only while LowPowerCleanManager reports the
 * setting as enabled. Other code can also call clean directly, as the CPU cool-down screen does,
 * and that path skips the setting check.
 */
package com.galnera.battery.activity.lowpowerclean;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnera.battery.engine.process.RunningAppCounter;
import com.galnera.battery.util.LogUtil;

import java.util.List;

/**
 * When the system reports a low battery and low-power clean is on, closes the background apps
 * (not this one, not whitelisted ones) to save power. Started by DataService; stays registered
 * for the life of the process.
 */
public class LowPowerCleaner {

    private static LowPowerCleaner instance;
    private final Context context;

    public static synchronized LowPowerCleaner getInstance(Context context) {
        if (instance == null) {
            // The application context is stored and used to register the receiver. The receiver is
            // never unregistered, so it is not tied to the activity that first asked for the
            // instance.
            instance = new LowPowerCleaner(context.getApplicationContext());
        }
        return instance;
    }

    private LowPowerCleaner(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (LowPowerCleanManager.getInstance().isEnabled()) {
                    // The setting is checked on each broadcast, not at registration, so turning it
                    // off stops the cleaning without removing the receiver.
                    clean();
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_LOW));
    }

    /**
     * Kills the background processes of the other running apps; returns how many apps.
     */
    public int clean() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // RunningAppCounter supplies the list. Every entry's package is killed as given, so that
        // class's filtering decides which apps are closed.
        List<ActivityManager.RunningAppProcessInfo> apps = new RunningAppCounter().getRunningApps(context);
        for (ActivityManager.RunningAppProcessInfo app : apps) {
            activityManager.killBackgroundProcesses(RunningAppCounter.getPackageName(app));
        }
        LogUtil.log("GreenTool", "low power clean: " + apps.size() + " apps");
        // Counts list entries, not confirmed kills, because killBackgroundProcesses returns
        // nothing.
        return apps.size();
    }
}
