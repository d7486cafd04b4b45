/*
 * Singleton that turns battery readings into three minute values and posts them: the headline
 * time, the used time and the remaining time. Every public entry point leads to query. query reads
 * the level, plug state, current and remaining capacity, then derives minutes per percent from the
 * measured values or from fixed defaults. It records the level and plug state it used. The
 * receiver registered in the constructor compares each battery broadcast with those records and
 * reruns query only on a change. So broadcasts post nothing until a first explicit query.
 */
package com.galnera.battery.engine.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.entity.event.time.QueryTimeEvent;
import com.galnera.battery.util.LogUtil;
import com.jiubang.battery.info.BatteryInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Estimates the battery time from the battery readings and posts it as a QueryTimeEvent on the
 * default EventBus. While it lives it follows ACTION_BATTERY_CHANGED and posts again whenever the
 * level or the plug state changes; release() stops that.
 */
public class ResourceManager {

    private static final String TAG = "ResourceManager";

    /** Minutes a full battery lasts when no current reading is available. */
    private static final int DEFAULT_FULL_MINUTES = 1200;
    /** Minutes a full charge takes from empty on a charger, when no current reading is available. */
    private static final int DEFAULT_AC_CHARGE_MINUTES = 120;
    /** Same over USB, which charges at about half the rate. */
    private static final int DEFAULT_USB_CHARGE_MINUTES = 240;

    /**
     * Guarded by the class monitor in getInstance and release.
     */
    private static ResourceManager instance;

    private final Context context;
    private BroadcastReceiver batteryReceiver;
    /** Level and plug state of the last posted estimate; -1 until one is posted. */
    private int lastLevel = -1;
    private boolean lastCharging;

    private ResourceManager(Context context) {
        this.context = context;
        // Registered here, the receiver lives as long as the instance; the sticky battery
        // broadcast arrives at once but is ignored while lastLevel is still -1.
        registerReceiver();
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager(BlueBatteryApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Queries the time now and posts the result.
     */
    public void startScan() {
        query();
    }

    /**
     * Re-reads the battery and posts again, for callers that have no estimate yet.
     */
    public void refresh() {
        query();
    }

    /**
     * Forgets the readings of the last estimate and queries afresh, so a screen that has just
     * freed resources gets a new estimate.
     */
    public void trimCache() {
        // Resetting to -1 also makes the receiver ignore broadcasts until query sets the fields
        // again, which happens on the next call.
        lastLevel = -1;
        lastCharging = false;
        query();
    }

    /**
     * Stops following the battery. The next getInstance() creates a new manager.
     */
    public void release() {
        synchronized (ResourceManager.class) {
            if (batteryReceiver != null) {
                try {
                    context.unregisterReceiver(batteryReceiver);
                } catch (IllegalArgumentException e) {
                    LogUtil.error(TAG, "receiver already unregistered");
                }
                batteryReceiver = null;
            }
            // Only the current singleton is cleared, so releasing an older instance leaves a newer
            // one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void registerReceiver() {
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = BatteryInfo.getLevel(context);
                boolean charging = isCharging(context);
                // Only a change of level or plug state changes the estimate.
                if (lastLevel != -1 && (level != lastLevel || charging != lastCharging)) {
                    query();
                }
            }
        };
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static boolean isCharging(Context context) {
        return BatteryInfo.isCharging(context) || BatteryInfo.isUsbCharging(context);
    }

    private void query() {
        // Clamped to 0..100, so a bad reading cannot give negative used time or more than a full
        // battery.
        int level = Math.max(0, Math.min(100, BatteryInfo.getLevel(context)));
        boolean charging = isCharging(context);
        int current = BatteryInfo.getCurrent(context);
        // A missing or non-numeric capacity parses to 0, which selects the defaults below.
        int remainingCapacity = parseCapacity(BatteryInfo.getRemainingCapacity(context));

        // Minutes one percent lasts: measured from charge and current while discharging or once
        // full, otherwise the default endurance.
        float minutesPerPercent = DEFAULT_FULL_MINUTES / 100f;
        if ((!charging || level == 100) && current > 0 && remainingCapacity > 0 && level > 0) {
            // Capacity over current gives the hours of the remaining charge; times 60 gives
            // minutes, spread over the level's percents. For example, 2000 mAh at 500 mA and 80 %
            // gives 2000*60/500/80 = 3 minutes per percent, so 240 remaining and 60 used.
            minutesPerPercent = remainingCapacity * 60f / current / level;
        }
        // With the default of 12 minutes per percent, level 50 gives 600 minutes remaining and 600
        // used.
        int remainingTime = Math.round(level * minutesPerPercent);
        int usedTime = Math.round((100 - level) * minutesPerPercent);

        // Once full on the charger no charging time is left: the time the full battery lasts is
        // posted instead.
        int minutes = remainingTime;
        if (charging && level < 100) {
            if (current > 0 && remainingCapacity > 0 && level > 0) {
                // For example 1500 mAh at 50 % lacks 1500 mAh; at 1000 mA that is 90 minutes.
                int missing = remainingCapacity * 100 / level - remainingCapacity;
                minutes = Math.round(missing * 60f / current);
            } else {
                int fullChargeMinutes = BatteryInfo.isUsbCharging(context)
                        ? DEFAULT_USB_CHARGE_MINUTES : DEFAULT_AC_CHARGE_MINUTES;
                // For example, level 40 over USB gives 60 * 240 / 100 = 144 minutes; integer
                // division truncates any remainder.
                minutes = (100 - level) * fullChargeMinutes / 100;
            }
        }
        // Stored only after the estimate is built, so the receiver compares later broadcasts with
        // the readings actually posted.
        lastLevel = level;
        lastCharging = charging;
        LogUtil.log(TAG, "level " + level + ", charging " + charging + ", minutes " + minutes
                + ", used " + usedTime + ", remaining " + remainingTime);
        EventBus.getDefault().post(new QueryTimeEvent(minutes, usedTime, remainingTime));
    }

    private static int parseCapacity(String capacity) {
        try {
            return Integer.parseInt(capacity);
        } catch (NumberFormatException e) {
            // Falls back to 0 so the estimate uses the defaults instead of failing; a null string
            // also throws NumberFormatException here.
            return 0;
        }
    }
}
