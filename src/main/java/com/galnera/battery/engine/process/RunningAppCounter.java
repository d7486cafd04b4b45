/*
 * Lists running processes from ActivityManager and keeps the first process of each package.
 * Process names are first mapped to package names, and this app and whitelisted packages are
 * dropped. The size of the result is the number of other running apps. getPackageName is public so
 * other code can map names the same way.
 */
package com.galnera.battery.engine.process;

import android.app.ActivityManager;
import android.content.Context;

import com.galnera.battery.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Other apps running now: one process each, this app and whitelisted apps left out.
 */
public class RunningAppCounter {

    public List<ActivityManager.RunningAppProcessInfo> getRunningApps(Context context) {
        List<ActivityManager.RunningAppProcessInfo> apps = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // ActivityManager can return null instead of an empty list; that case yields an empty
        // result.
        if (processes == null) {
            return apps;
        }
        Set<String> seen = new HashSet<String>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // "com.example.app:push" counts as "com.example.app".
            String pkgName = getPackageName(process);
            if (pkgName.equals(context.getPackageName()) || PackageUtils.isWhitelisted(context, pkgName)) {
                continue;
            }
            // add returns false for a package already seen, so only its first process is kept.
            if (seen.add(pkgName)) {
                apps.add(process);
            }
        }
        return apps;
    }

    public static String getPackageName(ActivityManager.RunningAppProcessInfo process) {
        // A name without a colon is returned whole.
        return process.processName.split(":")[0];
    }
}
