package com.commerce.notification.api;

import android.content.Context;
import android.util.Log;

import com.commerce.notification.api.params.ParamsBuilder;

/**
 * Stand-in for the notification SDK, which is not served. It posts no notification; it keeps its
 * parameters and whether it was started or disabled (a disabled SDK does not start).
 */
public class NotificationApi {

    private static final String TAG = "NotificationApi";

    private static ParamsBuilder.Params sParams;
    private static boolean sLog;
    private static boolean sStarted;
    private static boolean sDisabled;

    private NotificationApi() {
    }

    public static synchronized void init(Context context, ParamsBuilder.Params params) {
        sParams = params;
    }

    public static synchronized void enableLog(Context context) {
        sLog = true;
    }

    public static synchronized void start(Context context) {
        sStarted = sParams != null && !sDisabled;
        if (sLog) {
            Log.d(TAG, "start: " + sStarted);
        }
    }

    public static synchronized void disable(Context context) {
        sDisabled = true;
        sStarted = false;
    }
}
