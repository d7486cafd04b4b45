/*
 * Drives the alert manager under Robolectric the way a device would. Battery changes arrive as
 * sticky ACTION_BATTERY_CHANGED broadcasts, each followed by running the main looper, and results
 * are read back from the posted notification or the started activity. Every test begins with the
 * tip settings on and a freshly built manager singleton. tearDown releases the manager, so no
 * listener carries over between tests.
 */
package com.galnera.battery.activity.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnera.battery.activity.temperature.HightTemperatureTipActivity;
import com.galnera.battery.engine.resource.ResourceManager;
import com.galnera.battery.engine.service.DataService;
import com.galnera.battery.entity.model.SettingTable;
import com.tool.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** Battery alerts as the background service starts them: from battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlertManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider's database outlives a test: set the tips on and Celsius.
        SettingTable.setPowerLowTipState(app, 1);
        SettingTable.setPowerFullTipState(app, 1);
        SettingTable.setTemperatureMark(app, 1);
        // A manager left by an earlier test listens on that test's application: start a new one.
        BatteryAlertManager.getInstance().release();
        BatteryAlertManager.getInstance();
    }

    @After
    public void tearDown() {
        BatteryAlertManager.getInstance().release();
    }

    /**
     * The scale is 100, so level is a percentage; temp is in tenths of a degree, as BatteryManager
     * reports it; a plugged value of 0 means on battery. The broadcast is sticky, so a receiver
     * registered later still gets the latest reading.
     */
    private void battery(int level, int temp, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temp);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        app.sendStickyBroadcast(intent);
        // Delivers the broadcast on the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the alert notification (id 11031), null when none is showing. */
    private String alertText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(11031);
        if (n == null) {
            return null;
        }
        // Inflates the notification's RemoteViews into a throwaway parent and reads the text view
        // R.id.nr.
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.nr)).getText().toString();
    }

    @Test
    public void fullChargeShowsAvailableTime() {
        // The battery reads 2850 mAh and 600 mA: a full battery lasts 285 minutes.
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2850000);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 600000);
        // The service creates the managers itself, in its own order.
        BatteryAlertManager.getInstance().release();
        ResourceManager.getInstance().release();
        // Sent before the service exists; because it is sticky, it is the first reading the
        // service's receivers see.
        battery(97, 300, BatteryManager.BATTERY_PLUGGED_USB);
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        battery(99, 300, BatteryManager.BATTERY_PLUGGED_USB);
        battery(100, 300, BatteryManager.BATTERY_PLUGGED_USB);
        // 285 minutes is 4 h 45 min, which the alert formats as 04h 45mins inside R.string.b9.
        assertEquals(app.getString(R.string.b9, "04h 45mins"), alertText());
        service.destroy();
    }

    @Test
    public void lowBatteryAt30And10OnTheWayDownThenCancelAbove30() {
        // 31 raises nothing and 30 shows R.string.hz. Falling to 10 replaces it with R.string.hy
        // under the same notification id, and rising to 50 removes it.
        battery(31, 300, 0);
        assertNull(alertText());
        battery(30, 300, 0);
        assertEquals(app.getString(R.string.hz), alertText());
        battery(10, 300, 0);
        assertEquals(app.getString(R.string.hy), alertText());
        battery(50, 300, 0);
        assertNull(alertText());
    }

    @Test
    public void unplugUsesRanges() {
        // The battery is unplugged at 25 from the first reading, yet nothing shows until the
        // disconnect broadcast, which then shows the same R.string.hz text as the 30 step.
        battery(25, 300, 0);
        assertNull(alertText());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.hz), alertText());
    }

    @Test
    public void highTemperatureOpensTipOnce() {
        battery(60, 470, 0);
        battery(59, 480, 0);
        // After two hot readings in a row, idleFor runs five seconds of delayed main-looper work
        // so that a posted activity start can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HightTemperatureTipActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("temperature_key").contains("46.0\u00B0C"));
        // A second lookup that finds nothing shows that the two hot readings opened the tip only
        // once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
