/*
 * Arms the alarms that decide when to try posting notifications, and routes those broadcasts, plus
 * notification-click broadcasts, to NotificationRule and NotificationSender. Constructing an
 * instance registers a runtime receiver for every handled action, and it stays registered until
 * unregister. rescheduleAll sets three kinds of trigger. A one-shot first check fires 30 minutes
 * out and keeps re-arming until something is posted. A repeating 20:00 daily check uses the
 * lighter switch-and-cap test. Per-type checks fire after each type's split interval and re-arm
 * themselves after each run.
 */
package com.galnera.battery.engine.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.alarm.AlarmScheduler;

import java.util.Calendar;

/**
 * 通知调度器，负责安排闹钟、检测时机并触发发送
 */
public class NotificationScheduler {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms. This is also the retry delay when a first-start check posts
     * nothing.
     */
    private int intervalMillis = 30 * 60 * 1000;  // 延迟多久展示首次通知
    private AlarmReceiver alarmReceiver;
    private Context context;

    /**
     * Order matters: showPendingNotification and the daily check try tags in this order and post
     * at most one, so the clean type is tried first.
     */
    public static final String[] notificationTags = {"TAG_THRASHCLEAN_NOTIFICATION", "TAG_CONSUME_NOTIFICATION", "TAG_CPUCOOLDOWN_NOTIFICATION"};

    /**
     * volatile plus the synchronized double check publish the lazily built instance to all
     * threads. unregister clears it, so the next getInstance builds a new instance and registers
     * again.
     */
    private static volatile NotificationScheduler instance;
    public static NotificationScheduler getInstance() {
        if (instance == null) {
            synchronized (NotificationScheduler.class) {
                if (instance == null) {
                    instance = new NotificationScheduler();
                }
            }
        }
        return instance;
    }

    public NotificationScheduler() {
        // The application context keeps the receiver and alarms independent of any activity.
        // Registering here means every construction adds a receiver.
        context = BlueBatteryApplication.getAppContext();
        registerActions();
    }

    public void rescheduleAll() {
        scheduleFirstCheck(context, intervalMillis);
        scheduleDailyCheck(context);
        // Each call re-arms all alarms. The first-check and daily alarms use fixed request codes
        // with FLAG_UPDATE_CURRENT, so repeat calls replace those alarms rather than add new ones.
        scheduleChecks();
    }

    private void scheduleChecks() {
        // The numbers 5, 6 and 7 match the ones the receiver passes when it re-arms each action,
        // and each delay is that type's split interval from NotificationRule.
        AlarmScheduler.scheduleAlarm(context, 5,
                NotificationRule.getInstance(context).getSplitMillis("TAG_CONSUME_NOTIFICATION"),
                "com.tool.business.ACTION_CHECK_CONSUM_NOTIFY");

        AlarmScheduler.scheduleAlarm(context, 6,
                NotificationRule.getInstance(context).getSplitMillis("TAG_CPUCOOLDOWN_NOTIFICATION"),
                "com.tool.business.ACTION_CHECK_CPU_TEMP");

        AlarmScheduler.scheduleAlarm(context, 7,
                NotificationRule.getInstance(context).getSplitMillis("TAG_THRASHCLEAN_NOTIFICATION"),
                "com.tool.business.ACTION_CHECK_CLEAN_NOTIFY");
    }


    /**
     * Fires at 20:00 local time. If 20:00 has already passed
     * today, it starts tomorrow and then repeats every day.
     */
    private void scheduleDailyCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayEvening = calendar.getTimeInMillis();
        // The test is strict, so at exactly 20:00:00.000 the alarm is still set for today.
        if (System.currentTimeMillis() > todayEvening) {
            calendar.add(Calendar.DATE, 1);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                1,
                new Intent("com.tool.business.ACTION_NOTIFICATION_DAILY_CHECK"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats every 24
        // hours from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void unregister() {
        if (alarmReceiver != null) {
            try {
                // Exceptions, for example from a receiver that is already unregistered, are
                // swallowed so that the singleton reset below still runs.
                context.unregisterReceiver(alarmReceiver);
                alarmReceiver = null;
            } catch (Exception e) {
            }
        }
        // Dropping the singleton lets a later getInstance build a new instance, which registers a
        // new receiver.
        instance = null;
    }

    /** 设置延迟触发首次检查的闹钟 */
    private void scheduleFirstCheck(Context context, long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 4097 and this action must match cancelFirstCheck, so that both refer to the
        // same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4097,
                new Intent("com.tool.business.ACTION_NOTIFICATION_FIRST_START_CHECK"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // A one-shot alarm, not a repeating one; the receiver re-arms it when nothing was posted.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
    }

    private void cancelFirstCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4097,
                new Intent("com.tool.business.ACTION_NOTIFICATION_FIRST_START_CHECK"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The equal PendingIntent built above lets AlarmManager find and remove the pending
        // first-start alarm.
        alarmManager.cancel(pendingIntent);
    }

    private void registerActions() {
        alarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.tool.business.ACTION_NOTIFICATION_FIRST_START_CHECK");

        //按24小时处理的闹钟
        filter.addAction("com.tool.business.ACTION_NOTIFICATION_DAILY_CHECK");

        filter.addAction("com.tool.business.ACTION_CHECK_CONSUM_NOTIFY");
        filter.addAction("com.tool.business.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");
        filter.addAction("com.tool.business.ACTION_CHECK_CPU_TEMP");
        filter.addAction("com.tool.business.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");
        filter.addAction("com.tool.business.ACTION_CHECK_CLEAN_NOTIFY");
        filter.addAction("com.tool.business.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");

        // Runtime registration: these actions arrive only while this receiver stays registered.
        context.registerReceiver(alarmReceiver, filter);
    }

    /**
     * 显示一条可通知的通知栏
     */
    public boolean showPendingNotification() {
        // Stops at the first tag that passes the full check and posts it with fullCheck true.
        // Returns whether anything was posted.
        if (notificationTags != null && notificationTags.length > 0) {
            for (int i = 0; i < notificationTags.length; i++) {
                if (shouldNotify(notificationTags[i], true)) {
                    NotificationSender.getInstance().dispatchNotification(notificationTags[i], true);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * fullCheck selects the full check with interval, resource threshold and daily cap. Otherwise
     * only the switch and the cap are checked.
     */
    public boolean shouldNotify(String tag, boolean fullCheck) {
        // Both branches go through the shared rule singleton. The full path may also reset the
        // stored daily count as a side effect.
        NotificationRule rule = NotificationRule.getInstance(context);
        if (fullCheck) {
            return rule.canShow(tag);
        } else {
            return rule.isUnderLimit(tag);
        }

    }

    public boolean isShownToday(String tag) {
        return NotificationRule.getInstance(context).hasShownToday(tag);
    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            // The context parameter shadows the field, so the handlers below use
            // NotificationScheduler.this.context when re-arming alarms.
            if (action.equals("com.tool.business.ACTION_NOTIFICATION_FIRST_START_CHECK")) {
                // With an empty tag list there is nothing to try, so the check is simply pushed 30
                // minutes further.
                if (notificationTags != null && notificationTags.length <= 0) {
                    scheduleFirstCheck(NotificationScheduler.this.context, intervalMillis);
                } else {
                    boolean notified = showPendingNotification();
                    // Once anything is posted, the first-start alarm is cancelled; otherwise it
                    // retries every 30 minutes.
                    if (notified) {
                        cancelFirstCheck(NotificationScheduler.this.context);
                    } else {
                        scheduleFirstCheck(NotificationScheduler.this.context, intervalMillis);
                    }
                }

            } else if (action.equals("com.tool.business.ACTION_NOTIFICATION_DAILY_CHECK")) {
                //每天显示一次
                if (notificationTags != null && notificationTags.length > 0) {
                    for (int i = 0; i < notificationTags.length; i++) {
                        // Tags already shown today are skipped, and the lighter test does not
                        // require the gap or the device thresholds. The break limits each evening
                        // to at most one notification.
                        if (!isShownToday(notificationTags[i])) {
                            if (shouldNotify(notificationTags[i], false)) {
                                NotificationSender.getInstance().dispatchNotification(notificationTags[i], false);
                                break;
                            }
                        }
                    }
                }
            } else if (action.equals("com.tool.business.ACTION_CHECK_CONSUM_NOTIFY")) {
                // Posts only if the full rule passes, then re-arms with the current split
                // interval, so a changed server interval takes effect from the next run. The CPU
                // and clean branches below follow the same pattern.
                if (shouldNotify("TAG_CONSUME_NOTIFICATION", true)) {
                    NotificationSender.getInstance().dispatchNotification("TAG_CONSUME_NOTIFICATION", true);
                }

                AlarmScheduler.scheduleAlarm(NotificationScheduler.this.context, 5,
                    NotificationRule.getInstance(NotificationScheduler.this.context).getSplitMillis("TAG_CONSUME_NOTIFICATION"),
                    "com.tool.business.ACTION_CHECK_CONSUM_NOTIFY");
            } else if (action.equals("com.tool.business.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY")) {
                // Click broadcasts just forward the tag to NotificationSender, which opens the
                // matching screen.
                NotificationSender.getInstance().onNotificationClick("TAG_CONSUME_NOTIFICATION");
            } else if (action.equals("com.tool.business.ACTION_CHECK_CPU_TEMP")) {
                if (shouldNotify("TAG_CPUCOOLDOWN_NOTIFICATION", true)) {
                    NotificationSender.getInstance().dispatchNotification("TAG_CPUCOOLDOWN_NOTIFICATION", true);
                }

                AlarmScheduler.scheduleAlarm(NotificationScheduler.this.context, 6,
                    NotificationRule.getInstance(NotificationScheduler.this.context).getSplitMillis("TAG_CPUCOOLDOWN_NOTIFICATION"),
                    "com.tool.business.ACTION_CHECK_CPU_TEMP");
            } else if (action.equals("com.tool.business.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY")) {
                NotificationSender.getInstance().onNotificationClick("TAG_CPUCOOLDOWN_NOTIFICATION");
            } else if (action.equals("com.tool.business.ACTION_CHECK_CLEAN_NOTIFY")) {
                if (shouldNotify("TAG_THRASHCLEAN_NOTIFICATION", true)) {
                    NotificationSender.getInstance().dispatchNotification("TAG_THRASHCLEAN_NOTIFICATION", true);
                }

                AlarmScheduler.scheduleAlarm(NotificationScheduler.this.context, 7,
                    NotificationRule.getInstance(NotificationScheduler.this.context).getSplitMillis("TAG_THRASHCLEAN_NOTIFICATION"),
                    "com.tool.business.ACTION_CHECK_CLEAN_NOTIFY");
            } else if (action.equals("com.tool.business.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY")) {
                NotificationSender.getInstance().onNotificationClick("TAG_THRASHCLEAN_NOTIFICATION");
            }
        }
    }
}
