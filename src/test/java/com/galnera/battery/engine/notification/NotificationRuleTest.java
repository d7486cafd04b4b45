/*
 * Checks NotificationRule.canShow for TAG_THRASHCLEAN_NOTIFICATION, whose ServerControlConfig keys
 * end in 3. setUp sets the junk threshold and the interval to 0, sets a daily cap of 2 and
 * switches the tag on, so each test has to change only one rule to be blocked. The show count and
 * last show time are kept in the notification_control_conf PrefStore, keyed by type 3.
 */
package com.galnera.battery.engine.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.config2.ServerControlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** canShow's rules for the clean notification (type 3), its junk threshold set to 0. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRuleTest {

    private static final String TAG = "TAG_THRASHCLEAN_NOTIFICATION";
    private NotificationRule rule;

    @Before
    public void setUp() {
        rule = NotificationRule.getInstance(RuntimeEnvironment.getApplication());
        ServerControlConfig config = ServerControlConfig.getInstance();
        config.putInt("key_notification_limit_3", 0);
        config.putInt("key_notification_split_3", 0);
        config.putInt("key_noti_max_count_prefix_3", 2);
        rule.setSwitch(TAG, true);
    }

    @Test
    public void intervalBlocksAShowSoonAfterTheLast() {
        rule.recordShow(TAG);
        // With an interval of 0, a show that was just recorded does not block the next one.
        assertTrue(rule.canShow(TAG));
        ServerControlConfig.getInstance().putInt("key_notification_split_3", 4);
        // A nonzero interval makes the show just recorded too recent.
        assertFalse(rule.canShow(TAG));
    }

    @Test
    public void dailyCapStopsFurtherShows() {
        rule.recordShow(TAG);
        rule.recordShow(TAG);
        // Two recorded shows reach the cap of 2.
        assertFalse(rule.canShow(TAG));
    }

    @Test
    public void countFromAnEarlierDayIsReset() {
        PrefStore prefs = PrefStore.getInstance().open("notification_control_conf");
        // The count is at the cap, but the last show came a minute before today began, so it
        // belongs to an earlier day.
        prefs.putInt("key_noti_count_3", 2);
        prefs.putLong("key_noti_last_time3", rule.getTodayStartMillis() - 60 * 1000);
        prefs.commit();
        assertTrue(rule.canShow(TAG));
        // canShow reset the stored count to 0 while checking.
        assertEquals(0, rule.getShowCount(TAG));
    }

    @Test
    public void switchOffOrUnknownTagNeverShows() {
        // An unknown tag never shows, even when switched on.
        rule.setSwitch("TAG_UNKNOWN", true);
        assertFalse(rule.canShow("TAG_UNKNOWN"));
        rule.setSwitch(TAG, false);
        assertFalse(rule.canShow(TAG));
    }
}
