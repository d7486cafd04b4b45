/*
 * Turns a notification tag into a concrete notification item, posts it through the system
 * NotificationManager, and routes clicks for the same tags. One lazily created instance holds a
 * single NotificationCompat builder and the manager, and both are recreated on demand after
 * release has nulled them. dispatchNotification picks the item class, and show builds and posts
 * the notification, then calls the item's markShown. onNotificationClick opens the screen that
 * matches the tag and uploads a click statistic.
 */
package com.galnera.battery.engine.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.galnera.battery.activity.main.boost.BoostProcedureActivity;
import com.galnera.battery.activity.optimize.OptimizeActivity;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.notification.item.ConsumeNotification;
import com.galnera.battery.engine.notification.item.CpuCooldownNotification;
import com.galnera.battery.engine.notification.item.NotificationItem;
import com.galnera.battery.engine.notification.item.ThrashCleanNotification;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.tool.business.R;

/**
 * 通知发送器，负责分发并构建具体通知
 */
public class NotificationSender {



    /**
     * The field initializer for the builder runs before this body, and the manager is fetched from
     * the application context.
     */
    public NotificationSender() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) BlueBatteryApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * volatile with the synchronized double check publishes a single instance to all threads.
     */
    protected volatile static NotificationSender instance;
    public static NotificationSender getInstance() {
        if (instance == null) {
            synchronized (NotificationSender.class) {
                if (instance == null) {
                    instance = new NotificationSender();
                }
            }
        }
        return instance;
    }

    protected NotificationManager notificationManager;
    /**
     * One builder is reused for every posted notification, so each call of show overwrites the
     * fields it sets on it.
     */
    protected NotificationCompat.Builder     mNotificationBuilder = new NotificationCompat.Builder(BlueBatteryApplication.getAppContext());

    /** 启动调度器 */
    public void startScheduler() {
        // Getting the scheduler singleton the first time also registers its broadcast receiver,
        // before the alarms are set.
        NotificationScheduler.getInstance().rescheduleAll();
    }


    /**
     * 分发并展示通知
     */
    public void dispatchNotification(String tag, boolean fullCheck) {
        // fullCheck is passed into the item unchanged. An unknown tag posts nothing.
        switch (tag) {
            case "TAG_CONSUME_NOTIFICATION":
                show(new ConsumeNotification(fullCheck));
                break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                // Even when the scheduler's rule check passed, the CPU item is posted only if the
                // user preference allows it.
                if (UserPrefs.getInstance().isCpuCoolEnabled()) {
                    show(new CpuCooldownNotification(fullCheck));
                }
                break;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                show(new ThrashCleanNotification(fullCheck));
                break;
            default:
                break;
        }
    }


    /**
     * 处理通知点击行为
     */
    public void onNotificationClick(String tag) {
        Context context = BlueBatteryApplication.getAppContext();
        switch (tag) {
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                Intent cpuCoolDownIntent = new Intent(context, CPUCoolDownActivity.class);
                cpuCoolDownIntent.putExtra("enter_activity_from_what", 1);
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
                // The consume case also adds CLEAR_TASK, so the optimize screen starts in a
                // cleared task.
                cpuCoolDownIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cpuCoolDownIntent);
                GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("cool_not_cli"));

                break;

            case "TAG_CONSUME_NOTIFICATION":
                Intent optimizeActivityIntent = new Intent(context, OptimizeActivity.class);
                optimizeActivityIntent.putExtra("enter_activity_from_what", 1);
                optimizeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(optimizeActivityIntent);
                GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("aff_not_cli_time"));  //耗电通知栏点击次数

                break;

            case "TAG_THRASHCLEAN_NOTIFICATION":
                Intent boostProcedureActivityIntent = new Intent(context, BoostProcedureActivity.class);
                boostProcedureActivityIntent.putExtra("enter_activity_from_what", 1);
                boostProcedureActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(boostProcedureActivityIntent);
                GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_notifi_junk"));

                break;

            default:
                break;
        }

    }

    /**
     * 供各具体通知调用，构建并展示 Notification
     */
    protected void show(NotificationItem item) {
        final Context appContext = BlueBatteryApplication.getAppContext();
        PendingIntent contentIntent = item.getContentIntent();
        // From API 16 up, the item's custom content view is used; below that, only the title and
        // text are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mNotificationBuilder == null) {
                mNotificationBuilder = new NotificationCompat.Builder(appContext);
            }
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setSmallIcon(R.mipmap.ic_notification);
            mNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            if (contentIntent != null) {
                mNotificationBuilder.setContentIntent(contentIntent);
            }
            mNotificationBuilder.setContent(item.getContentView());
            Notification notification = mNotificationBuilder.build();
            if (notificationManager == null) {
                notificationManager = (NotificationManager) appContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The item's id is the notification id, so a later post with the same id replaces the
            // earlier notification.
            notificationManager.notify(item.getNotificationId(), notification);
        } else {
            if (mNotificationBuilder == null) {
                mNotificationBuilder = new NotificationCompat.Builder(appContext);
            }
            mNotificationBuilder.setSmallIcon(R.mipmap.ic_notification);
            mNotificationBuilder.setContentTitle(item.getTitle());
            mNotificationBuilder.setContentText(item.getContentText());
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setContentIntent(contentIntent);
            Notification notification = mNotificationBuilder.build();
            if (notificationManager == null) {
                notificationManager = (NotificationManager) appContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.notify(item.getNotificationId(), notification);
        }
        // markShown is called only after notify returns, on both API branches.
        item.markShown();
    }

    public void release() {
        NotificationScheduler.getInstance().unregister();
        // show recreates the builder and the manager lazily, so it can still post after release.
        notificationManager = null;
        mNotificationBuilder = null;
    }


}
