/*
 * sDebug stays false until init runs, so messages logged before then are dropped. debug, info and
 * log(msg) all forward to the tagged methods.
 */
package com.galnera.battery.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log wrapper: messages are written only while the app is a debuggable build.
 */
public class LogUtil {

    private static boolean sDebug = false;

    public static void init(Context context) {
        // Reads the debuggable flag of the installed app, which is set for debug builds.
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            // String.valueOf makes a null message log as "null" instead of failing inside Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log("GreenTool", msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
