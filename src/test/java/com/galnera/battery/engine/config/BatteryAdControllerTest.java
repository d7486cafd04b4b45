/*
 * Writes ServerControlConfig integers and PrefStore longs, then asks BatteryAdController whether
 * an ad may show. Ad number n reads key_ad_switch_n, key_ad_rate_n with its _last and _user_type,
 * two hour windows key_ad_start_time_i_n/key_ad_end_time_i_n, key_ad_time_split_n minutes and
 * key_ad_first_monitor_time_n minutes. The static helpers are shared with other tests that need
 * the screen-on gate open. The config and the controller are singletons, so every test writes each
 * value it depends on instead of trusting the defaults.
 */
package com.galnera.battery.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.config2.ServerControlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Ad gating from the server control values: switches, rate buckets and time gates. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAdControllerTest {

    /**
     * Kept in the sp_go_ad store. AdManagerTest reads it to confirm that a show was recorded.
     */
    static final String SCREEN_ON_SHOW_KEY =
            "com.gau.go.launcherex.gowidget.powersave.KEY_SCREEN_ON_FULL_AD_LAST_SHOW_TIME";

    private final ServerControlConfig config = ServerControlConfig.getInstance();
    private final BatteryAdController controller = BatteryAdController.getInstance();

    /** Group 1 of an unchanged rate 100: in the bucket. */
    static void putInBucket(String rateKey) {
        // With _last equal to the rate, the rate counts as unchanged, so group 1 is kept, and 1 <=
        // 100 puts the user in.
        ServerControlConfig config = ServerControlConfig.getInstance();
        config.putInt(rateKey, 100);
        config.putInt(rateKey + "_last", 100);
        config.putInt(rateKey + "_user_type", 1);
    }

    /** Screen-on ad (key 8) switched on, all day, 30 minutes apart, no first-monitor delay. */
    static void allowScreenOnAd() {
        ServerControlConfig config = ServerControlConfig.getInstance();
        putInBucket("key_ad_rate_8");
        config.putInt("key_ad_switch_8", 1);
        setWindows(0, 24);
        config.putInt("key_ad_time_split_8", 30);
        config.putInt("key_ad_first_monitor_time_8", 0);
        // A last show time of 0 means the 30-minute interval ran out long ago.
        putLong("sp_go_ad", SCREEN_ON_SHOW_KEY, 0L);
    }

    /**
     * Both windows of ad 8 get the same bounds, so neither can let in an hour the other leaves
     * out.
     */
    private static void setWindows(int start, int end) {
        ServerControlConfig config = ServerControlConfig.getInstance();
        config.putInt("key_ad_start_time_1_8", start);
        config.putInt("key_ad_end_time_1_8", end);
        config.putInt("key_ad_start_time_2_8", start);
        config.putInt("key_ad_end_time_2_8", end);
    }

    /**
     * Commits right away so the controller's next read sees the value.
     */
    private static void putLong(String file, String key, long value) {
        PrefStore store = PrefStore.getInstance().open(file);
        store.putLong(key, value);
        store.commit();
    }

    @Test
    public void serverSwitchAndRateBucketKeepingTheGroupUntilTheRateChanges() {
        putInBucket("key_ad_rate_1");
        // A switch of 0 blocks the ad even though the user is in the bucket.
        config.putInt("key_ad_switch_1", 0);
        assertFalse(controller.isOneKeyOptimizeAdAllowed());
        config.putInt("key_ad_switch_1", 1);
        // The rate is a percentage: rate 100 lets every group (1..100) in, rate 50 groups 1..50.
        config.putInt("key_ad_rate_1_user_type", 100);
        assertTrue(controller.isOneKeyOptimizeAdAllowed());
        config.putInt("key_ad_rate_1", 50);
        config.putInt("key_ad_rate_1_last", 50);
        // Group 51 is above rate 50, so the user is out. Group 50 below is the last group in.
        config.putInt("key_ad_rate_1_user_type", 51);
        assertFalse(controller.isOneKeyOptimizeAdAllowed());
        config.putInt("key_ad_rate_1_user_type", 50);
        assertTrue(controller.isOneKeyOptimizeAdAllowed());

        // A new rate draws the group again from 1..100 and stores the rate.
        config.putInt("key_ad_rate_1", 1);
        boolean allowed = controller.isOneKeyOptimizeAdAllowed();
        int group = config.getInt("key_ad_rate_1_user_type", -1);
        assertTrue(group >= 1 && group <= 100);
        // Only group 1 fits in rate 1, so for example a drawn 37 gives false and a drawn 1 gives
        // true.
        assertEquals(group == 1, allowed);
        // Storing the new rate as _last makes the next call keep this group instead of drawing
        // again.
        assertEquals(1, config.getInt("key_ad_rate_1_last", -1));
    }

    @Test
    public void screenOnAdTimeGates() {
        allowScreenOnAd();
        assertTrue(controller.isScreenOnAdTimeAllowed());

        // Show interval: 30 minutes.
        controller.saveAdShowTime(SCREEN_ON_SHOW_KEY);
        assertFalse(controller.isScreenOnAdTimeAllowed());
        // 31 minutes is past the 30-minute interval.
        putLong("sp_go_ad", SCREEN_ON_SHOW_KEY, System.currentTimeMillis() - 31 * 60 * 1000L);
        assertTrue(controller.isScreenOnAdTimeAllowed());

        // Time windows that leave out the current hour.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At hour 9, for example, both windows become 10 to 11, and neither contains 9.
        setWindows((hour + 1) % 24, (hour + 2) % 24);
        assertFalse(controller.isScreenOnAdTimeAllowed());
        // All-day windows again, so only the first-monitor check below can block.
        setWindows(0, 24);

        // First-monitor time: 10 minutes after install.
        putLong("sp_go_user", "key_user_install_time", System.currentTimeMillis());
        config.putInt("key_ad_first_monitor_time_8", 10);
        assertFalse(controller.isScreenOnAdTimeAllowed());
    }
}
