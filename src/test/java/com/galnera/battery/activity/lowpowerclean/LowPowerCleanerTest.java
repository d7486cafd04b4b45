/*
 * Checks that the low-battery broadcast makes LowPowerCleaner close other apps' processes only
 * while LowPowerCleanManager reports the feature as enabled. The shadow ActivityManager is given
 * two running processes and getInstance registers the cleaner. ACTION_BATTERY_LOW is then sent
 * twice, with the flag toggled between the sends. The main looper is idled after each send so the
 * cleaner's receiver runs before the assertion reads the shadow.
 */
package com.galnera.battery.activity.lowpowerclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Low-power clean: on the system's low-battery broadcast, closes other apps while enabled. */
@RunWith(RobolectricTestRunner.class)
public class LowPowerCleanerTest {

    @Before
    public void forgetEarlierCleaner() throws Exception {
        // A cleaner made by an earlier test listens on that test's application.
        Field instance = LowPowerCleaner.class.getDeclaredField("instance");
        // Clearing the static singleton by reflection makes getInstance in the next test build a
        // fresh cleaner and register it on that test's application.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void batteryLowClosesOtherAppsOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own process, pid 1, must be skipped. The other process name has a ':push'
        // suffix, so the cleaner has to cut the name at the colon to reach the package
        // com.other.app.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[0]),
                new ActivityManager.RunningAppProcessInfo("com.other.app:push", 1234, new String[0])));
        LowPowerCleaner.getInstance(app);

        LowPowerCleanManager.getInstance().setEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag off, no kill request reaches the ActivityManager, so the shadow has
        // recorded no background package at all.
        assertNull(shadowOf(am).getBackgroundPackage());

        LowPowerCleanManager.getInstance().setEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
    }
}
