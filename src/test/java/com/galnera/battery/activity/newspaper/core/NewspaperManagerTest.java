package com.galnera.battery.activity.newspaper.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.galnera.battery.engine.settings.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Power newspaper on screen off: only while the setting is on, once a day. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperManagerTest {

    @Test
    public void showsDailyReportWhenSettingIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        NewspaperManager manager = NewspaperManager.getInstance();
        manager.init();

        UserSettings.setShowPowerNewsPaper(false);
        assertFalse(manager.tryShow(app));
        UserSettings.setShowPowerNewsPaper(true);
        assertTrue(manager.tryShow(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(11031));
        assertFalse(manager.tryShow(app));
    }
}
