/*
 * Thin wrappers over PackageManager, ActivityManager and Settings. Each one answers a fallback
 * ("", 0, the package name or a default icon) when the system has no answer.
 */
package com.galnera.battery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

import com.galnera.battery.engine.config2.WhiteListManager;
import com.galnera.battery.entity.model.WhiteListApp;

import java.util.List;

/**
 * Package, process and device helpers.
 */
public class PackageUtils {

    /**
     * A process-wide timestamp shared by every caller of isFastDoubleClick; 0 means no click has
     * been counted yet.
     */
    private static long sLastClickTime;

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package with no extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The setting can be null, which is mapped to "".
        return id == null ? "" : id;
    }

    /**
     * The Google advertising id needs Google Play services, which this build does not hold, so
     * there is none: empty.
     */
    public static String getGoogleAdId(Context context) {
        return "";
    }

    /** The name of the process this code runs in, or "" when it is not listed. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or the process list can be absent; both cases lead to "".
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            // The entry is matched by pid, because one app can run several named processes.
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** The app's label, or the package name when it is not installed. */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package falls back to its raw name so the list still has text to
            // show.
            return packageName;
        }
    }

    /** The app's icon, or the default activity icon when it is not installed. */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * True when the package is in the user's white list (never cleaned). A process name such as
     * "pkg:remote" counts as its package.
     */
    public static boolean isWhitelisted(Context context, String packageName) {
        // Example: "com.x:remote" becomes "com.x", and a name with no colon is used unchanged.
        String pkg = packageName.split(":")[0];
        for (WhiteListApp app : WhiteListManager.getInstance().getWhiteList()) {
            if (app.getAppPkgName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** True for a second click within 500 ms of the last counted one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 1000, 1300 and 1600 ms. The first is counted. The second is a double
        // click and is not recorded. The third is 600 ms after the first, so it is counted.
        // elapsedRealtime ignores changes to the wall clock.
        if (sLastClickTime != 0 && now - sLastClickTime < 500) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this run from any context. When no app can open the URL,
        // ActivityNotFoundException propagates to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
