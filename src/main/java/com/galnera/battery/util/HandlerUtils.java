/*
 * One Handler bound to the main looper is created when the class loads.
 */
package com.galnera.battery.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class HandlerUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The runnable runs on the main thread after at least delayMillis.
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
