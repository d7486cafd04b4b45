/*
 * Runs DataService under Robolectric from create to destroy. The first test waits for the start
 * command's background report and checks the receivers and services that the start sets up. It
 * then sends power-connected broadcasts: the charging page must open, stay closed within three
 * minutes of its last showing, and stay closed while the setting is off. Finally it checks that
 * destroy unregisters the receiver. The second test starts the service with the stop extra.
 */
package com.galnera.battery.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.galnera.battery.activity.charging.ChargingActivity;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.settings.UserSettings;
import com.gau.go.gostaticsdk.StatisticsManager;
import com.tool.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

/** The background service: managers, its receiver, the charging page, release on destroy. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private Intent powerConnected() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Broadcasts to registered receivers are queued on the main looper, so the looper is idled
        // before the started activity is read. The result is null when no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowApp.getNextStartedActivity();
    }

    private int reportCount() {
        int n = 0;
        for (String record : StatisticsManager.getInstance(app).getUploaded()) {
            n += record.startsWith("103||") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startRegistersReceiverAndPowerOpensChargingPageAtMostEvery3Minutes() throws Exception {
        int reports = reportCount();
        ServiceController<DataService> controller = Robolectric.buildService(DataService.class).create();
        // A start command runs the task thread, which sends the statistics report.
        controller.startCommand(0, 1);
        // The report is sent from another thread, so its count is polled every 20 ms for up to 250
        // rounds (about 5 seconds) before the test asserts exactly one more.
        for (int i = 0; i < 250 && reportCount() == reports; i++) {
            Thread.sleep(20);
        }
        assertEquals(reports + 1, reportCount());
        assertTrue(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        // The app's start (AppInitializer) started this service; ServiceStarter starts the daemon's
        // assistant service beside it.
        boolean started = false;
        boolean innerStarted = false;
        // Drains the queue of started services, marking whether DataService and its InnerService1
        // were among them.
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            started |= DataService.class.getName().equals(i.getComponent().getClassName());
            innerStarted |= DataService.InnerService1.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started && innerStarted);

        // Clears activities started earlier, so the next read is the one the power broadcast
        // caused.
        shadowApp.clearNextStartedActivities();
        Intent page = powerConnected();
        assertEquals(ChargingActivity.class.getName(), page.getComponent().getClassName());
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, page).setup().get();
        assertTrue(((TextView) charging.findViewById(R.id.charging_level)).getText().toString().endsWith("%"));
        assertNull("within 3 minutes", powerConnected());

        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        // Moves the last showing back 180000 ms, exactly 3 minutes, so the time gap no longer
        // blocks the page. The null below then comes from the setting alone.
        store.putLong("key_last_show_charge_page_time", System.currentTimeMillis() - 180000L);
        store.commit();
        UserSettings.setLauncherChargeStatus(false);
        assertNull("setting off", powerConnected());
        UserSettings.setLauncherChargeStatus(true);
        assertTrue(powerConnected() != null);

        // Screen off/on take the ad and newspaper paths; reconnecting asks for the statistics upload.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowApp.getBroadcastIntents();
        assertEquals("com.tool.business.upload.19.statistics", sent.get(sent.size() - 1).getAction());

        // The delayed buy-channel start of the charge locker and notification SDK runs cleanly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        controller.destroy();
        // No power-connected receiver remains after destroy, so the service unregistered what it
        // had registered.
        assertFalse(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
    }

    @Test
    public void stopExtraStopsTheService() {
        ServiceController<DataService> controller = Robolectric.buildService(DataService.class,
                new Intent().putExtra("stop", true)).create().startCommand(0, 1);
        // Robolectric records stopSelf on the service's shadow. This checks that the stop extra
        // led to it during the start command.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The system destroys a stopped service; its managers must not outlive this test.
        controller.destroy();
    }
}
