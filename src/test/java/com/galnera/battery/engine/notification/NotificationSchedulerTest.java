/*
 * Creates ScheduleManager, which registers AlarmManager alarms for five notification actions. The
 * test fires the clean-check alarm's PendingIntent and expects notification 11043 with a show
 * count of 1. It then sends that notification's content intent and expects BoostProcedureActivity
 * to start with enter_activity_from_what set to 1. The config allows exactly one clean
 * notification.
 */
package com.galnera.battery.engine.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galnera.battery.activity.main.boost.BoostProcedureActivity;
import com.galnera.battery.engine.config2.ServerControlConfig;
import com.galnera.battery.engine.manager.ScheduleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Scheduled notifications: the clean check alarm shows its item, a click opens the boost screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {

    /** The scheduler is a process-wide singleton: start each run with a fresh one. */
    @Before
    @After
    public void reset() {
        // Running release both before and after keeps alarms and state from another test out of
        // this one.
        ScheduleManager.getInstance().release();
    }

    @Test
    public void cleanCheckAlarmShowsItemAndClickOpensBoost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerControlConfig config = ServerControlConfig.getInstance();
        // Threshold 0 lets any amount of junk through. The interval of 4 together with a cap of 1
        // leaves room for exactly one show.
        config.putInt("key_notification_limit_3", 0);
        config.putInt("key_notification_split_3", 4);
        config.putInt("key_noti_max_count_prefix_3", 1);
        NotificationRule.getInstance(app).setSwitch("TAG_THRASHCLEAN_NOTIFICATION", true);

        // As the background service starts it.
        ScheduleManager.getInstance();
        // The alarms read here were registered when ScheduleManager was built above.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm check = null;
        Set<String> actions = new HashSet<String>();
        // Collects every alarm's action and keeps the one for the clean check.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
            if ("com.tool.business.ACTION_CHECK_CLEAN_NOTIFY".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                check = alarm;
            }
        }
        // containsAll allows other alarms besides these five.
        assertTrue(actions.containsAll(Arrays.asList("com.tool.business.ACTION_NOTIFICATION_FIRST_START_CHECK",
                "com.tool.business.ACTION_NOTIFICATION_DAILY_CHECK", "com.tool.business.ACTION_CHECK_CONSUM_NOTIFY",
                "com.tool.business.ACTION_CHECK_CPU_TEMP", "com.tool.business.ACTION_CHECK_CLEAN_NOTIFY")));
        // If no clean-check alarm was found, check is null and this call fails the test.
        check.operation.send();
        // Idling runs the receiver that handles the alarm's intent.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(11043);
        assertNotNull(shown);
        // A count of 1 shows the show was recorded against the daily cap.
        assertEquals(1, NotificationRule.getInstance(app).getShowCount("TAG_THRASHCLEAN_NOTIFICATION"));

        shown.contentIntent.send();
        // The content intent starts its activity through the main looper, so it has to be idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostProcedureActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 tells a missing extra apart from the expected 1.
        assertEquals(1, started.getIntExtra("enter_activity_from_what", 0));
    }
}
