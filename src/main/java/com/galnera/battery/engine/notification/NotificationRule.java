/*
 * Decides whether each of three notification types may be posted, and keeps per-type show records
 * in the notification_control_conf preference store. A string tag maps to a type id of 1, 2 or 3,
 * and that id builds every preference key and server-config key. canShow combines four tests: the
 * on/off switch, a device-condition threshold, a minimum gap in hours since the last show, and a
 * daily count cap. recordShow must run after a post so that the gap and the cap take effect.
 * Server config values override the built-in per-type defaults.
 */
package com.galnera.battery.engine.notification;

import android.content.Context;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.config2.ServerControlConfig;
import com.galnera.battery.engine.process.RunningAppCounter;
import com.galnera.battery.util.CpuTempUtil;
import com.galnera.battery.util.JunkSizeUtil;
import com.galnera.battery.util.LogUtil;

import java.util.Calendar;

/**
 * 通知控制规则
 */
public class NotificationRule {

    /**
     * Created lazily without synchronization, and the Context from the first call is kept for
     * every later call, so later arguments are ignored.
     */
    private static NotificationRule instance;
    private Context context;

    public static NotificationRule getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationRule(context);
        }
        return instance;
    }

    private NotificationRule(Context context) {
        this.context = context;
    }

    /**
     * 是否能显示通知
     */
    public boolean canShow(String tag) {
        // checkLimit runs first and is not short-circuited, so the running-app count, CPU
        // temperature or junk size is queried and logged even when the switch is off.
        int notiId = getTypeId(tag);
        boolean isAccord = checkLimit(notiId);
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        boolean isSwitchOpen = isSwitchOn(tag);
        // Gap in hours: the server value wins, otherwise the per-type default of 8, 6 or 4 is
        // used. An unknown tag gets -1, which makes the gap test below always pass.
        long splitTime = ServerControlConfig.getInstance().getInt("key_notification_split_" + notiId, getSplitHours(notiId));
        long lastTime = prefs.getLong("key_noti_last_time" + notiId, 0);
        // splitTime is a long, so the product is computed in long: 8 hours gives 8 * 3,600,000 =
        // 28,800,000 ms. With lastTime 0 (never shown) the test passes.
        boolean timeIntervalAccord = (System.currentTimeMillis() - lastTime >= splitTime * 60 * 60 * 1000);
        // The cap defaults to 1 for known types. An unknown tag gets -1, so the strict count test
        // below always fails for it.
        int maxShowCount = ServerControlConfig.getInstance().getInt("key_noti_max_count_prefix_" + notiId, getMaxCount(notiId));
        // Must run before the count is read: if the last show was before today's local midnight,
        // the stored count is zeroed, which makes the cap apply per day. Example: shown once
        // yesterday with a cap of 1, so today the count reads 0 and passes.
        resetDailyCount(prefs, "key_noti_count_" + notiId, lastTime);
        int currentShowCount = prefs.getInt("key_noti_count_" + notiId, 0);

        String typeName = getTypeLabel(notiId);
        LogUtil.log("go_cfg", typeName + "是否满足间隔时间:" + (timeIntervalAccord ? "是" : "否"));
        LogUtil.log("go_cfg", typeName + "显示次数: " + currentShowCount + " 最大显示次数: " + maxShowCount);
        LogUtil.log("go_cfg", typeName + "开关打开:" + (isSwitchOpen ? "是" : "否") + " 显示次数 <= 最大显示次数: " + (currentShowCount < maxShowCount ? "是" : "否"));
        // All four tests must hold, and the count comparison is strict, so with a cap of 1 only a
        // count of 0 passes.
        return isSwitchOpen && isAccord && timeIntervalAccord && currentShowCount < maxShowCount;
    }

    private boolean isSwitchEnabledInStore(String tag) {
        int notiId = getTypeId(tag);
        // Only the server value 1 means on, and a missing value reads as 0, which means off.
        int switchVal = ServerControlConfig.getInstance().getInt("key_notification_switch_" + notiId, 0);
        return switchVal == 1;
    }

    public boolean isSwitchOn(String tag) {
        int notiId = getTypeId(tag);
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        // A local boolean written by setSwitch takes precedence. Until one exists, the server
        // switch decides.
        return prefs.getBoolean("key_notification_switch_" + notiId, isSwitchEnabledInStore(tag));
    }

    public void setSwitch(String tag, boolean isOn) {
        int notiId = getTypeId(tag);
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        prefs.putBoolean("key_notification_switch_" + notiId, isOn);
        // commit writes synchronously, unlike the apply used elsewhere in this class.
        prefs.commit();

    }
    public boolean isUnderLimit(String tag) {
        int notiId = getTypeId(tag);
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        boolean isSwitchOpen = isSwitchOn(tag);
        // Unlike canShow, the cap defaults to 1 for every tag, and the stored count is read as is,
        // without the midnight reset that canShow performs.
        int maxShowCount = ServerControlConfig.getInstance().getInt("key_noti_max_count_prefix_" + notiId, 1);
        int currentShowCount = prefs.getInt("key_noti_count_" + notiId, 0);
        String typeName = getTypeLabel(notiId);
        LogUtil.log("go_cfg", typeName + "显示次数: " + currentShowCount + " 最大显示次数: " + maxShowCount);

        return isSwitchOpen && currentShowCount < maxShowCount;
    }

    public boolean hasShownToday(String tag) {
        int notiId = getTypeId(tag);
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        // The stored count is zeroed only by canShow's day check, so this returns true while a
        // show recorded before that reset is still counted.
        int count = prefs.getInt("key_noti_count_" + notiId, 0);
        return count > 0;
    }

    public long getSplitMillis(String tag) {
        int notiId = getTypeId(tag);
        long splitTime = ServerControlConfig.getInstance().getInt("key_notification_split_" + notiId, getSplitHours(notiId));
        // Uses the same hours source as canShow, converted to ms: 6 hours for the CPU type gives
        // 21,600,000. An unknown tag yields -3,600,000.
        return splitTime * 60 * 60 * 1000;
    }

    public void recordShow(String tag) {
        int notiId = getTypeId(tag);
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        // The count and the time stamp are written together, so canShow's gap test and daily reset
        // both key off this show.
        int currentShowCount = prefs.getInt("key_noti_count_" + notiId, 0) + 1;
        prefs.putInt("key_noti_count_" + notiId, currentShowCount);
        prefs.putLong("key_noti_last_time" + notiId, System.currentTimeMillis());
        prefs.apply();
        LogUtil.log("go_cfg", getTypeLabel(notiId) + "出现次数改为:" + prefs.getInt("key_noti_count_" + notiId, 0));
    }

    public int getShowCount(String tag) {
        int notiId = getTypeId(tag);
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        return prefs.getInt("key_noti_count_" + notiId, 0);
    }

    private void resetDailyCount(PrefStore prefs, String key, long lastTime) {
        // The comparison is against local midnight. A lastTime of 0 always triggers the reset,
        // which rewrites a count of 0.
        if (lastTime < getTodayStartMillis()) {
            prefs.putInt(key, 0);
            prefs.apply();
        }
    }

    private String getTypeLabel(int notiId) {
        if (notiId == 1) {
            return "耗电通知栏";
        } else if (notiId == 2) {
            return "CPU通知栏";
        } else if (notiId == 3) {
            return "清理通知栏";
        }
        return "";
    }

    private int getSplitHours(int notiId) {
        if (notiId == 1) {
            return 8;
        } else if (notiId == 2) {
            return 6;
        } else if (notiId == 3) {
            return 4;
        }
        return -1;
    }

    private int getMaxCount(int notiId) {
        if (notiId == 1 || notiId == 2 || notiId == 3) {
            return 1;
        }
        return -1;
    }

    /**
     * Each tag has a fixed id, and any other tag gives -1, which every per-type lookup treats as
     * having no type. A null tag throws from the string switch.
     */
    public int getTypeId(String tag) {
        switch (tag) {
            case "TAG_CONSUME_NOTIFICATION":
                return 1;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                return 2;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Each type has its own device condition with a server-overridable threshold. By default, type
     * 1 needs at least 10 running apps, type 2 a CPU temperature of at least 40, and type 3 a
     * JunkSizeUtil result of at least 80. Any other id returns false.
     */
    private boolean checkLimit(int notiId) {
        boolean isAccord = false;
        if (notiId == 1) {
            // A fresh counter is created for each check, and only the size of its result list is
            // used.
            RunningAppCounter counter = new RunningAppCounter();
            int runningAppCount = counter.getRunningApps(context).size();
            int appLimit = ServerControlConfig.getInstance().getInt("key_notification_limit_" + notiId, 10);
            LogUtil.log("go_cfg", "耗电通知栏 " + "运行APP数字: " + runningAppCount + " APP数字限制数: " + appLimit);
            if (runningAppCount >= appLimit) {
                isAccord = true;
            }

        } else if (notiId == 2) {
            int limitTemp = ServerControlConfig.getInstance().getInt("key_notification_limit_2", 40);
            int tempC = CpuTempUtil.getCpuTemp();
            LogUtil.log("go_cfg", " 当前CPU温度: " + tempC + " 限制CPU温度: " + limitTemp);
            if (tempC >= limitTemp) {
                isAccord = true;
            }

        } else if (notiId == 3) {
            int junkSizeLimit = ServerControlConfig.getInstance().getInt("key_notification_limit_3", 80);
            int junkSize = JunkSizeUtil.getJunkSize(context);
            LogUtil.log("go_cfg", "清理通知栏 内存容量限定大小为: " + junkSizeLimit + " 目前内存垃圾大小为: " + junkSize);
            LogUtil.log("go_cfg", "清理通知栏 目前内存垃圾大小大于限定大小: " + (junkSize >= junkSizeLimit ? "是" : "否"));
            if (junkSize >= junkSizeLimit) {
                isAccord = true;
            }
        }
        return isAccord;
    }

    /**
     * Start of the current day in the default time zone, from which canShow decides whether the
     * stored count belongs to an earlier day.
     */
    public long getTodayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

}
