/*
 * A main-thread Handler polls the foreground app every 2 s: checkTask reads it with getTopApp and
 * feeds onTopAppChanged, which compares it with lastTopApp to spot a switch. The launcher package
 * set is read once in onCreate and is used both to tell other apps from the home screen and to
 * detect the return home. The poll stops itself once the screen is off, and onDestroy removes any
 * pending run.
 */
package com.galnera.battery.engine.ad.appopenexitad;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.galnera.battery.engine.config.AdManager;
import com.galnera.battery.util.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 监听前台应用：其他应用切到前台时预加载退出广告，用户从其他应用回到桌面时展示退出广告。
 * 熄屏后停止，解锁时由DataService重新启动。
 */
public class TopAppScheduleService extends Service {

    private static final String TAG = "GreenTool";
    private static final long CHECK_INTERVAL = 2000L;

    private Handler handler;
    /**
     * The last top package seen; only a different, non-null package counts as a change.
     */
    private String lastTopApp;
    private Set<String> launchers;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Stopping here ends the poll loop, because the task is not re-posted, and onDestroy
            // clears anything left.
            if (pm != null && !pm.isScreenOn()) {
                stopSelf();
                return;
            }
            onTopAppChanged(getTopApp());
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, TopAppScheduleService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TopAppScheduleService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so every check runs there too.
        handler = new Handler();
        launchers = getLauncherPackages();
        handler.post(checkTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An unknown top app (null) changes nothing.
     */
    void onTopAppChanged(String topApp) {
        // Example: going from the home screen to app X preloads, X to X again does nothing, and X
        // to the home screen shows the ad; going from this app to the home screen shows nothing,
        // because the previous app must be another one.
        if (topApp == null || topApp.equals(lastTopApp)) {
            return;
        }
        String previous = lastTopApp;
        lastTopApp = topApp;
        if (isOtherApp(topApp)) {
            AdManager.getInstance().preloadExitAd(getApplicationContext());
        } else if (isOtherApp(previous) && launchers.contains(topApp)) {
            LogUtil.debug(TAG, "left " + previous + " for the home screen");
            AdManager.getInstance().showExitAd(getApplicationContext());
        }
    }

    private boolean isOtherApp(String pkg) {
        // Anything that is neither this app nor a launcher counts, so a null package never does.
        return pkg != null && !pkg.equals(getPackageName()) && !launchers.contains(pkg);
    }

    private Set<String> getLauncherPackages() {
        Set<String> packages = new HashSet<String>();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Every package with a HOME activity is collected, so devices with several launchers are
        // all covered.
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(home, 0);
        for (ResolveInfo info : infos) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    /**
     * The package of the app last moved to the foreground, or null when it cannot be read.
     */
    private String getTopApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            // Only the last minute is read, and the last MOVE_TO_FOREGROUND in it wins; with no
            // switch in that window the result is null, which onTopAppChanged ignores.
            UsageEvents events = usm.queryEvents(now - 60 * 1000L, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String top = null;
            while (events != null && events.hasNextEvent()) {
                // getNextEvent fills the one reused Event object instead of allocating one per
                // event.
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
            return top;
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
    }
}
