/*
 * One static call that logs the package name, the pid and the time elapsed since the fork, under
 * the GreenTool tag.
 */
package com.galnera.battery.engine.process;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.galnera.battery.util.LogUtil;

/**
 * Logs each start of the main process: its pid and how long the start took since the process
 * was forked.
 */
public class ProcessTracker {

    private ProcessTracker() {
    }

    public static void track(Context context) {
        // The fork time is known from Android 7.0 on; earlier ones log -1.
        long startMs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime() : -1;
        LogUtil.d("GreenTool", "process " + context.getPackageName() + " pid=" + Process.myPid()
                + " started " + startMs + " ms ago");
    }
}
