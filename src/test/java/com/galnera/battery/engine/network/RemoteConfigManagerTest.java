/*
 * Runs RemoteConfigManager's fetch jobs and ChannelReporter against a ConfigServer on a loopback
 * port chosen through the battery.config.server system property. It checks what ends up in
 * UserPrefs, ServerControlConfig, ABTest and ChannelUtils. Answers arrive later on the main
 * looper, so each test polls with await until one value it expects appears, then asserts the rest
 * of the same answer. Tests first write values that differ from the expected result, so a pass
 * proves the answer was stored. tearDown clears the property and stops the server, if one was
 * started.
 */
package com.galnera.battery.engine.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galnera.battery.engine.abtest.ABTest;
import com.galnera.battery.engine.channel.ChannelReporter;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.ServerControlConfig;
import com.galnera.battery.engine.notification.NotificationRule;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.stub.server.ConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The remote-config jobs against the config server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    /**
     * A relative path, resolved from the working directory the tests run in.
     */
    static final File DATA = new File("stubs/com/galnera/stub/server/config-data.json");

    private final Context context = RuntimeEnvironment.getApplication();
    private final RemoteConfigManager manager = RemoteConfigManager.getInstance();
    private ConfigServer server;

    /** Starts the config server on the data and points the app's hosts at it. */
    static ConfigServer serve(File data) throws Exception {
        // Port 0 lets the system pick a free port. getPort reports the one actually bound.
        ConfigServer server = new ConfigServer(0, data).start();
        // The app's requests use this property as their host, which points them at the local
        // server.
        System.setProperty("battery.config.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Runs the main looper (where Volley delivers) until done holds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // A 15-second deadline. The assertTrue below fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Idling delivers any callbacks already posted, and the short sleep gives the network
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("battery.config.server");
        // server stays null if serve threw before it returned.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void baseConfigIsStoredIntoUserPrefs() throws Exception {
        server = serve(DATA);
        manager.fetchBaseConfig(context);
        // The scan interval is used as the signal that the whole base-config answer has been
        // stored.
        await(() -> UserPrefs.getInstance().getScanInterval() == 30);
        assertEquals(80, UserPrefs.getInstance().getBgChangeMemoryLevel());
        assertTrue(UserPrefs.getInstance().isInAppRateEnabledForBuyUser());
        assertFalse(UserPrefs.getInstance().isInAppRateEnabledForCountry());
        assertTrue(UserPrefs.getInstance().isCpuCoolEnabled());
    }

    @Test
    public void abTestStoresNotificationAndAdConfigsAndUserType() throws Exception {
        ServerControlConfig config = ServerControlConfig.getInstance();
        // Zeros written first make the later checks for 1, 30 and 24 prove that the AB test answer
        // wrote them.
        config.putInt("key_notification_split_2", 0);
        config.putInt("key_ad_switch_8", 0);
        config.putInt("key_ad_time_split_8", 0);
        server = serve(DATA);
        manager.fetchABTest(context);
        // 109, 110 and 111 are stored in one delivery: once the user type is set all are.
        await(() -> ABTest.getInstance().isTestUser("a"));
        assertEquals(1, config.getInt("key_notification_switch_1", 0));
        // NotificationRule reads the interval under the key the AB test wrote.
        assertEquals(12 * 3600000L, NotificationRule.getInstance(context).getSplitMillis("TAG_CPUCOOLDOWN_NOTIFICATION"));
        assertEquals(40, config.getInt("key_notification_limit_2", 0));
        assertEquals(1, config.getInt("key_ad_switch_8", 0));
        assertEquals(30, config.getInt("key_ad_time_split_8", 0));
        assertEquals(24, config.getInt("key_ad_end_time_1_8", 0));
    }

    @Test
    public void reportStoresTheBuyChannelType() throws Exception {
        // The buy-channel stand-in answers "organic", whose type in the data is 0.
        ChannelUtils.setBuyChannelType(context, 1);
        server = serve(DATA);
        ChannelReporter.INSTANCE.report();
        // isTestChannel turns false once type 0 replaces the 1 set above.
        await(() -> !ChannelUtils.isTestChannel());
    }

    @Test
    public void requestVersionsHandsTheAnswerToItsCallback() throws Exception {
        server = serve(DATA);
        final JSONObject[] answer = new JSONObject[1];
        manager.requestVersions(context, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onError(int error) {
                // Throwing inside the callback makes any error answer fail the test.
                throw new AssertionError("error " + error);
            }
        });
        await(() -> answer[0] != null);
        // Reads the first entry of the versions array in the served data.
        assertEquals(12, answer[0].getJSONArray("versions").getJSONObject(0).getInt("version_number"));
    }

    /** A value that is no number and AB-test blocks without cfgs are passed over, not fatal. */
    @Test
    public void unreadableValuesAndMissingListsArePassedOver() throws Exception {
        File data = File.createTempFile("config", ".json");
        // boost_scantime is a quoted "20" that is still read as 20, while "on" and "paid" are not
        // numbers. infos_110 and infos_111 have no cfgs.
        Files.write(data.toPath(), ("{\"configurations\":{\"boost_scantime\":\"20\",\"cpu\":\"on\"},"
                + "\"usertype\":{\"unknown_channel\":\"paid\"},\"abtest\":{\"infos_109\":{\"cfgs\":"
                + "[{\"type\":1,\"open_switch\":\"1\"}]},\"infos_110\":{},\"infos_111\":{}}}").getBytes());
        ServerControlConfig config = ServerControlConfig.getInstance();
        // Starting at 0 shows that infos_109 was still stored next to its empty siblings.
        config.putInt("key_notification_switch_1", 0);
        ChannelUtils.setBuyChannelType(context, 1);
        server = serve(data);
        manager.fetchBuyChannelType("unknown_channel");
        manager.fetchABTest(context);
        manager.fetchBaseConfig(context);
        await(() -> UserPrefs.getInstance().getScanInterval() == 20
                && config.getInt("key_notification_switch_1", 0) == 1);
        // The buy-channel answer went out first; let it land too.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The unreadable "paid" leaves the buy-channel type at 1, so this is still a test channel.
        assertTrue(ChannelUtils.isTestChannel());
    }

    @Test
    public void missingKeysFallBackToTheResponseDefaults() throws Exception {
        File data = File.createTempFile("config", ".json");
        // Holds only boost_scantime and an empty usertype, so every other field takes the default
        // from the answer.
        Files.write(data.toPath(), "{\"configurations\":{\"boost_scantime\":\"20\"},\"usertype\":{}}".getBytes());
        // Values opposite to the expected defaults, so the checks below show that the defaults
        // overwrote them.
        UserPrefs.getInstance().setCpuCoolEnabled(1);
        UserPrefs.getInstance().setCountryRatingRemark(0);
        ChannelUtils.setBuyChannelType(context, 1);
        server = serve(data);
        manager.fetchBaseConfig(context);
        manager.fetchBuyChannelType("unknown_channel");
        await(() -> UserPrefs.getInstance().getScanInterval() == 20 && !ChannelUtils.isTestChannel());
        // The expected defaults are: background memory level 0, country rating on and CPU cooling
        // off.
        assertEquals(0, UserPrefs.getInstance().getBgChangeMemoryLevel());
        assertTrue(UserPrefs.getInstance().isInAppRateEnabledForCountry());
        assertFalse(UserPrefs.getInstance().isCpuCoolEnabled());
    }
}
