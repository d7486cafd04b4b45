/*
 * Checks that DataService's screen-off handling posts the notification with id 11031 only while
 * UserSettings allows it, and at most once a day. A sticky 80 % battery broadcast is sent before
 * the service is created, so a reading exists. Three ACTION_SCREEN_OFF broadcasts follow: with the
 * setting off, with it on, and on again after cancelling. The looper is idled after each send so
 * the service's receiver runs before the notification is looked up.
 */
package com.galnera.battery.activity.newspaper.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.galnera.battery.engine.service.DataService;
import com.galnera.battery.engine.settings.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Power newspaper on DataService's screen off: only while the setting is on, once a day. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperManagerTest {

    @Test
    public void screenOffShowsDailyReportWhenSettingIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager nm = shadowOf(manager);

        UserSettings.setShowPowerNewsPaper(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nm.getNotification(11031));

        UserSettings.setShowPowerNewsPaper(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nm.getNotification(11031));

        // cancelAll clears the first report. A notification found after this could only come from
        // a second posting on the same day.
        manager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("once a day", nm.getNotification(11031));
        service.destroy();
    }
}
