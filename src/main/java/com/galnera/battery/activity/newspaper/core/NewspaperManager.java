/*
 * Keeps the time of the last report both in memory and in the sp_power_newspaper store. init loads
 * it. tryShow compares it with local midnight and writes the new time after posting the
 * notification. init must run before tryShow; otherwise lastShowTime stays 0, and the first call
 * shows a report even if one already went out today.
 */
package com.galnera.battery.activity.newspaper.core;

import android.content.Context;

import com.galnera.battery.activity.alert.NotificationHelper;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.settings.UserSettings;
import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.util.TemperatureConverter;
import com.jiubang.battery.info.BatteryInfo;
import com.tool.business.R;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Power newspaper: on screen off, a daily report of the battery level and temperature, while the
 * user setting (UserSettings.isShowPowerNewsPaper) is on. At most one per day.
 */
public class NewspaperManager {

    private static final String KEY_LAST_SHOW = "key_newspaper_last_show_time";
    private static NewspaperManager instance;
    /**
     * 0 means never shown, which is always before the start of today.
     */
    private long lastShowTime;

    public static synchronized NewspaperManager getInstance() {
        if (instance == null) {
            instance = new NewspaperManager();
        }
        return instance;
    }

    /** Reads back when the last report was shown. */
    public void init() {
        lastShowTime = getStore().getLong(KEY_LAST_SHOW, 0);
    }

    /**
     * Shows today's report unless the setting is off or it was shown today.
     *
     * @return true when the report was shown
     */
    public boolean tryShow(Context context) {
        // The comparison is against local midnight, not against 24 hours ago. A report at 23:00
        // therefore allows another one just after midnight.
        if (!UserSettings.isShowPowerNewsPaper() || lastShowTime >= getTodayStartMillis()) {
            return false;
        }
        int level = BatteryInfo.getLevel(context);
        // The reading is in tenths of a degree Celsius; mark 1 is Celsius.
        double temp = BatteryInfo.getTemperature(context) / 10.0;
        DecimalFormat df = new DecimalFormat("0.0");
        String tempStr = SettingTable.getTemperatureMark(context) == 1 ? df.format(temp) + "\u00B0C"
                : df.format(TemperatureConverter.celsiusToFahrenheit(temp)) + "\u00B0F";
        NotificationHelper.showNotification(context.getString(R.string.newspaper_title),
                context.getString(R.string.newspaper_text, level, tempStr));

        // The time is set in memory before it is saved, so the next call on the same day is
        // refused from memory alone.
        lastShowTime = System.currentTimeMillis();
        PrefStore store = getStore();
        store.putLong(KEY_LAST_SHOW, lastShowTime);
        store.apply();
        return true;
    }

    private PrefStore getStore() {
        return PrefStore.getInstance().open("sp_power_newspaper");
    }

    /**
     * Midnight of the current day, in the default time zone that Calendar.getInstance uses.
     */
    private long getTodayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
