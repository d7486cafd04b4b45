package com.jiubang.commerce.dyload.pl.chargelocker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the charge-locker plug-in API, which is not served. It shows no lock screen; it keeps
 * the locker switch it is given (in its own preferences, default on) so getLockerSwitch reads it back.
 */
public class ChargeLockerAPI {

    private static final String PREFS = "charge_locker_api";
    private static final String KEY_SWITCH = "locker_switch";
    private static final String TAG = "ChargeLockerAPI";

    private static boolean showLog;

    private ChargeLockerAPI() {
    }

    public static void applicationOnCreate(Context context) {
        if (showLog) {
            Log.d(TAG, "applicationOnCreate");
        }
    }

    public static void setShowLog(Context context, boolean show) {
        showLog = show;
    }

    public static void initAPI(Context context, String deviceId, long installTime, int userGroup, String buyChannel,
                               int versionCode) {
        if (showLog) {
            Log.d(TAG, "initAPI did=" + deviceId + " installTime=" + installTime + " user2=" + userGroup
                    + " buyChannel=" + buyChannel + " versionCode=" + versionCode);
        }
    }

    public static void setLockerSwitch(Context context, boolean on) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SWITCH, on).commit();
    }

    public static boolean getLockerSwitch(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SWITCH, true);
    }
}
