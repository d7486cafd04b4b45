/*
 * Starts DataService so it receives screen broadcasts, then opens the screen-on ad gate with
 * BatteryAdControllerTest.allowScreenOnAd. The first screen-on comes before anything is handed
 * over, so no activity starts. After a screen-off with an ad handed over, the next screen-on
 * starts UnlockScreenAdActivity, records a show time and empties the 4104 preload. Closing the ad
 * through its close view ends the controller's screen-off ad state.
 */
package com.galnera.battery.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galnera.battery.activity.ad.UnlockScreenAdActivity;
import com.galnera.battery.engine.service.DataService;
import com.tool.business.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** DataService: screen-off preloads the screen-on ad; screen-on shows it once from the cache. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdManager manager = AdManager.getInstance();
    private final BatteryAdController controller = BatteryAdController.getInstance();

    /**
     * Robolectric delivers the broadcast on the main looper, so idling it makes the service's
     * receiver run before the caller asserts.
     */
    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        com.jiubang.commerce.ad.a_2.handOver(null);
    }

    @Test
    public void screenOnAdIsShownFromTheCacheOnce() {
        // The service has to exist before any broadcast is sent, or nothing is registered to
        // receive it.
        Robolectric.buildService(DataService.class).create();
        BatteryAdControllerTest.allowScreenOnAd();
        shadowOf(app).clearNextStartedActivities();
        // No preload has happened yet, so screen-on has nothing to show.
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app).getNextStartedActivity());

        com.jiubang.commerce.ad.a_2.handOver(AdLoaderTest.offlineAd());
        // Screen-off is the moment the handed-over ad gets preloaded into the cache.
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockScreenAdActivity.class.getName(), started.getComponent().getClassName());
        // A nonzero show time starts the 30-minute interval that allowScreenOnAd configured.
        assertTrue(controller.getAdShowTime(BatteryAdControllerTest.SCREEN_ON_SHOW_KEY, 0) > 0);

        ActivityController<UnlockScreenAdActivity> screen =
                Robolectric.buildActivity(UnlockScreenAdActivity.class, started).create();
        assertFalse(manager.isPreloadReady(4104));
        // While the ad is up, screen-off keeps other pop-ups away.
        controller.prepareScreenOff();
        assertTrue(controller.hasScreenOffAd());

        screen.get().findViewById(R.id.ad_close).performClick();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        // After the screen is destroyed, the same call no longer reports a screen-off ad.
        controller.prepareScreenOff();
        assertFalse(controller.hasScreenOffAd());
    }
}
