/*
 * Keeps the user's settings as key/value text rows behind BatteryBoosterProvider.SETTING_URI and
 * reaches them through the content resolver. Every getter goes through getString, which queries
 * the value column for one key and falls back to a default; getInt parses that text. Every setter
 * turns its value into text and passes it to setValue, which updates the key's row and inserts a
 * row only when the update matched nothing.
 */
package com.galnera.battery.entity.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.galnera.battery.engine.config2.BoosterDbHelper;
import com.galnera.battery.engine.provider.BatteryBoosterProvider;

/**
 * The user's settings kept in the provider's setting table, one row per key. A key with no row
 * gives its default: both tips on with the default notification sound, night silence off, and
 * temperature mark 1 (Celsius; any other mark is Fahrenheit).
 */
public class SettingTable {

    /**
     * These strings are stored in the key column. Renaming one orphans the rows that were already
     * saved, and its getter then answers the default again.
     */
    private static final String KEY_TEMPERATURE_MARK = "temperature_mark";
    private static final String KEY_POWER_LOW_TIP_STATE = "power_low_tip_state";
    private static final String KEY_POWER_LOW_TIP_PARAM1 = "power_low_tip_param1";
    private static final String KEY_POWER_FULL_TIP_STATE = "power_full_tip_state";
    private static final String KEY_POWER_FULL_TIP_PARAM1 = "power_full_tip_param1";
    private static final String KEY_POWER_FULL_TIP_PARAM2 = "power_full_tip_param2";

    /**
     * The single selection shared by queries and updates. The key is bound as an argument, never
     * spliced into the SQL.
     */
    private static final String SELECTION_KEY = BoosterDbHelper.COLUMN_KEY + "=?";

    public static int getTemperatureMark(Context context) {
        return getInt(context, KEY_TEMPERATURE_MARK, 1);
    }

    public static void setTemperatureMark(Context context, int mark) {
        setValue(context, KEY_TEMPERATURE_MARK, String.valueOf(mark));
    }

    /** 1 means the low-battery tip is on. */
    public static int getPowerLowTipState(Context context) {
        return getInt(context, KEY_POWER_LOW_TIP_STATE, 1);
    }

    public static void setPowerLowTipState(Context context, int state) {
        setValue(context, KEY_POWER_LOW_TIP_STATE, String.valueOf(state));
    }

    /** The low-battery ringtone URI; "" means silent. */
    public static String getPowerLowTipParam1(Context context) {
        return getString(context, KEY_POWER_LOW_TIP_PARAM1, Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public static void setPowerLowTipParam1(Context context, String uri) {
        setValue(context, KEY_POWER_LOW_TIP_PARAM1, uri);
    }

    /** 1 means the full-charge tip is on. */
    public static int getPowerFullTipState(Context context) {
        return getInt(context, KEY_POWER_FULL_TIP_STATE, 1);
    }

    public static void setPowerFullTipState(Context context, int state) {
        setValue(context, KEY_POWER_FULL_TIP_STATE, String.valueOf(state));
    }

    /** The full-charge ringtone URI; "" means silent. */
    public static String getPowerFullTipParam1(Context context) {
        return getString(context, KEY_POWER_FULL_TIP_PARAM1, Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public static void setPowerFullTipParam1(Context context, String uri) {
        setValue(context, KEY_POWER_FULL_TIP_PARAM1, uri);
    }

    /** 1 mutes the full-charge ringtone at night. */
    public static int getPowerFullTipParam2(Context context) {
        return getInt(context, KEY_POWER_FULL_TIP_PARAM2, 0);
    }

    public static void setPowerFullTipParam2(Context context, int flag) {
        setValue(context, KEY_POWER_FULL_TIP_PARAM2, String.valueOf(flag));
    }

    /**
     * With no row, or a NULL value, the caller's default is returned. A stored text that is not a
     * number makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private static int getInt(Context context, String key, int defaultValue) {
        String value = getString(context, key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static String getString(Context context, String key, String defaultValue) {
        String value = defaultValue;
        // Asks only for the value column, so index 0 below is that column.
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.SETTING_URI,
                new String[]{BoosterDbHelper.COLUMN_VALUE}, SELECTION_KEY, new String[]{key}, null);
        if (cursor != null) {
            try {
                // The default stays in place when the cursor has no row or the value is SQL NULL.
                // A stored empty string is returned as "", so a ringtone set to silent stays
                // silent and does not fall back to the default sound.
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    value = cursor.getString(0);
                }
            } finally {
                // Closed in finally so the cursor is released even when reading it throws.
                cursor.close();
            }
        }
        return value;
    }

    /** Updates the key's row, or inserts it when there is none yet. */
    private static void setValue(Context context, String key, String value) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(BoosterDbHelper.COLUMN_VALUE, value);
        // Update goes first because most keys already have a row. Example: the first
        // setTemperatureMark(ctx, 2) updates 0 rows, so a row is inserted with the key and "2"; a
        // later call updates that row in place.
        if (resolver.update(BatteryBoosterProvider.SETTING_URI, values, SELECTION_KEY, new String[]{key}) == 0) {
            // The key is added only for the insert, since the update already finds its row through
            // the selection.
            values.put(BoosterDbHelper.COLUMN_KEY, key);
            resolver.insert(BatteryBoosterProvider.SETTING_URI, values);
        }
    }
}
