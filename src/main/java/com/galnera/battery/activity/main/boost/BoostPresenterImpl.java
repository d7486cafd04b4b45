/*
 * The view is given at construction and the context at attach, and startScan needs both. startScan
 * pushes every value in one pass: level, time, temperature, dial progress and result, in that
 * order. detach drops the view and release drops the context, and either one turns startScan into
 * a no-op.
 */
package com.galnera.battery.activity.main.boost;

import android.app.ActivityManager;
import android.content.Context;

import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.util.TemperatureConverter;
import com.jiubang.battery.info.BatteryInfo;

/**
 * Measures what the boost tab shows: the memory level (percent of memory in use), the minutes a
 * boost wins back and the battery temperature in the unit chosen in settings, and hands them to
 * the BoostView.
 */
public class BoostPresenterImpl implements BoostContract.BoostPresenter {

    private BoostContract.BoostView view;
    private Context context;

    public BoostPresenterImpl(BoostContract.BoostView view) {
        this.view = view;
    }

    @Override
    public void attach(Context context) {
        if (context != null) {
            // Only the application context is kept. A null argument leaves any earlier context in
            // place.
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * With animate the dial animates to the level; otherwise the dial is set at once.
     * Does nothing without an attached context or view.
     */
    @Override
    public void startScan(Context context, boolean animate) {
        if (this.context == null || view == null) {
            return;
        }
        int level = getMemoryLevel(this.context);
        view.updateLevel(level);
        // One minute won back for every 3 % of memory in use: 85 % gives 28 minutes.
        view.updateTime(level / 3);
        // The battery reports tenths of a degree: 365 gives 36.
        int temp = BatteryInfo.getTemperature(this.context) / 10;
        // The Celsius value is already cut to whole degrees before conversion, so the Fahrenheit
        // figure starts from 36, not 36.5, for a reading of 365.
        view.updateTemperature(SettingTable.getTemperatureMark(this.context) == 1
                ? temp : (int) TemperatureConverter.celsiusToFahrenheit(temp));
        view.setScanProgress(level, animate);
        view.updateResult(level);
    }

    @Override
    public void release() {
        context = null;
    }

    private static int getMemoryLevel(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a total of 0 gives 0 instead of a division by zero.
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        // The percent of memory that is not available, rounded down. With 4000 MB total and 1000
        // MB available, (3000 * 100) / 4000 = 75. The subtraction and multiplication stay in long,
        // so large byte counts do not overflow int.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
