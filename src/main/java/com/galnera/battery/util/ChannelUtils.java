/*
 * The install channel is read from a string resource once and then cached in a static field.
 * getChannelId, isDebugChannel and getCachedChannel all build on that cache. The buy-channel type
 * lives in the "sp_go_user" store of PrefStore, written by setBuyChannelType and read by
 * isTestChannel. isInTimeRange is a self-contained check of the current hour.
 */
package com.galnera.battery.util;

import android.content.Context;
import android.text.TextUtils;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.config2.PrefStore;
import com.tool.business.R;

import java.util.Calendar;

/**
 * Install channel (the string cfg_commerce_data_channel), buy-channel type and channel helpers.
 */
public class ChannelUtils {

    /** The channel when the resource holds none. */
    private static final String DEFAULT_CHANNEL = "200";
    /** The channel of internal debug builds. */
    private static final String DEBUG_CHANNEL = "999";
    private static final String KEY_BUY_CHANNEL_TYPE = "key_buy_channel_type";

    /**
     * Null until getChannel first runs, which getCachedChannel checks in order to answer the
     * default.
     */
    private static String sChannel;

    public static String getDefaultChannel() {
        return DEFAULT_CHANNEL;
    }

    /** The install channel; read once and cached. */
    public static String getChannel(Context context) {
        if (sChannel == null) {
            String channel = context.getResources().getString(R.string.cfg_commerce_data_channel);
            // An empty resource gives "200". Trimming lets a value padded with spaces still parse
            // in getChannelId.
            sChannel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel.trim();
        }
        return sChannel;
    }

    /** The channel getChannel cached, or the default before the first read. */
    public static String getCachedChannel() {
        return sChannel == null ? DEFAULT_CHANNEL : sChannel;
    }

    /** The channel as a number; a non-numeric channel counts as the default. */
    public static int getChannelId(Context context) {
        try {
            return Integer.parseInt(getChannel(context));
        } catch (NumberFormatException e) {
            // Example: a channel of "abc" makes parseInt throw, so the id becomes 200.
            return Integer.parseInt(DEFAULT_CHANNEL);
        }
    }

    public static boolean isDebugChannel(Context context) {
        return DEBUG_CHANNEL.equals(getChannel(context));
    }

    /** The device id the SDKs are given: the Android id. */
    public static String getDeviceId() {
        return PackageUtils.getAndroidId(BlueBatteryApplication.getAppContext());
    }

    /**
     * Stores the buy-channel type the user-type service answered (0 when it knows none, 1 for a
     * buy channel in the test group).
     */
    public static void setBuyChannelType(Context context, int type) {
        // Written to the same "sp_go_user" store that isTestChannel reads.
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        store.putInt(KEY_BUY_CHANNEL_TYPE, type);
        store.commit();
    }

    /** True when the stored buy-channel type is 1 (a buy channel of the test group). */
    public static boolean isTestChannel() {
        // When nothing has been stored, the type reads as 0, so the answer is false.
        return PrefStore.getInstance().open("sp_go_user").getInt(KEY_BUY_CHANNEL_TYPE, 0) == 1;
    }

    /**
     * True when the current hour of day lies in [startHour, endHour). A window with
     * startHour > endHour runs past midnight; startHour == endHour is an empty window.
     */
    public static boolean isInTimeRange(int startHour, int endHour) {
        // HOUR_OF_DAY runs from 0 to 23 in the device's time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (startHour <= endHour) {
            return hour >= startHour && hour < endHour;
        }
        // Example for a window of 22 to 6: hour 23 passes through hour >= 22, hour 5 passes
        // through hour < 6, and hour 12 fails both. In the plain case, 9 to 17 at hour 17 is
        // false, because the end hour is excluded.
        return hour >= startHour || hour < endHour;
    }
}
