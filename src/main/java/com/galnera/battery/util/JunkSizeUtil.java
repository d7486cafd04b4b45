/*
 * Sums the proportional set size that ActivityManager reports for each process RunningAppCounter
 * lists.
 */
package com.galnera.battery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.galnera.battery.engine.process.RunningAppCounter;

import java.util.List;

/**
 * Memory junk: what the other running apps hold in memory.
 */
public class JunkSizeUtil {

    /**
     * Total PSS of the running apps from RunningAppCounter, in MB (2048 KB gives 2).
     */
    public static int getJunkSize(Context context) {
        List<ActivityManager.RunningAppProcessInfo> apps = new RunningAppCounter().getRunningApps(context);
        // With no running apps, the result is 0 and ActivityManager is never queried.
        if (apps.isEmpty()) {
            return 0;
        }
        int[] pids = new int[apps.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = apps.get(i).pid;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns one MemoryInfo per pid, and getTotalPss gives kilobytes.
        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
        long totalKb = 0;
        if (memoryInfos != null) {
            for (Debug.MemoryInfo info : memoryInfos) {
                totalKb += info.getTotalPss();
            }
        }
        // Integer division truncates, so 1500 KB gives 1 MB and anything under 1024 KB gives 0.
        return (int) (totalKb / 1024);
    }
}
