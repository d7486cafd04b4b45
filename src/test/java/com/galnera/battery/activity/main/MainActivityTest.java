/*
 * Drives MainActivity through Robolectric once the novice guide is marked as shown. It checks the
 * two-tab pager, the battery tab fed by sticky ACTION_BATTERY_CHANGED broadcasts, and the boost
 * tab fed by the shadow ActivityManager's memory info. It also checks that recreating a tab view
 * leaves no receiver registered, and when the rating dialog appears on returns. setUp resets
 * ResourceManager, marks the guide as seen and posts a 42 % battery, so every start() already
 * finds a reading. Preferences and memory info are always set before start(), so they are in place
 * when the activity is built.
 */
package com.galnera.battery.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galnera.battery.activity.main.boost.BoostFragment;
import com.galnera.battery.activity.main.boost.BoostProcedureActivity;
import com.galnera.battery.activity.main.boost.BoostProcedureActivityTest;
import com.galnera.battery.activity.optimize.OptimizeActivity;
import com.galnera.battery.activity.setting.SettingActivity;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.resource.ResourceManager;
import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.widget.RatingDialog;
import com.tool.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The main screen after the guide: its two tabs, filled from the battery and the memory. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // A manager left by an earlier test would read another Application's battery.
        ResourceManager.getInstance().release();
        // Without this flag MainActivity hands over to NoviceGuideActivity and finishes, as
        // NoviceGuideActivityTest shows, so none of the screens tested here would be built.
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        store.putBoolean("key_is_showed_novice_guide", true);
        store.commit();
        sendBattery(42);
    }

    private void sendBattery(int level) {
        // The broadcast is sticky, so a receiver registered later still gets the last reading.
        // Level 42 of scale 100 is 42 %, and temperature 365 is in tenths of a degree, so it means
        // 36.5 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        // Idling runs receivers that are already registered, so a live battery tab updates before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // setup() runs create, start, postCreate, resume and visible, so the tabs are laid out and
        // resumed when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.main_pager);
    }

    @Test
    public void showsTwoTabsRecolouredFromTheShownTabAndOpensSettings() {
        start();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(0, pager().getCurrentItem());
        // The battery tab posts its index on resume; the header takes its colour.
        assertEquals(app.getResources().getColor(R.color.j),
                ((ColorDrawable) activity.findViewById(R.id.main_header).getBackground()).getColor());

        activity.findViewById(R.id.main_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pager().setCurrentItem(1);
        // Coming back through onNewIntent with enter_activity_from_what 2 switches the pager to
        // the first tab, even though the second tab was showing.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("enter_activity_from_what", 2));
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void batteryTabFillsFromTheBatteryBroadcast() {
        SettingTable.setTemperatureMark(app, 1);
        start();
        assertEquals("42", text(R.id.lj));
        // 365 tenths is 36.5 °C, which is shown as 36. Temperature mark 1, set above, gives the
        // unit °C.
        assertEquals("36", text(R.id.lm));
        assertEquals("°C", text(R.id.ln));

        // No current reading: 12 minutes a percent, 57 % is 684 minutes.
        sendBattery(57);
        assertEquals("57", text(R.id.lj));
        // 684 / 60 gives 11 whole hours and 684 % 60 gives 24 minutes, shown in lk and ll.
        assertEquals("11", text(R.id.lk));
        assertEquals("24", text(R.id.ll));

        activity.findViewById(R.id.lr).performClick();
        assertEquals(OptimizeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boostTabWarnsAboveThresholdAndShowsNormalStateAfterBoost() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Used memory is 1000 - 200 = 800 of 1000, which the boost tab shows as 80. That is above
        // the warning threshold, so text dn and view qf appear.
        memory.totalMem = 1000;
        memory.availMem = 200;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        // Scanned just now: no automatic scan until the interval has passed.
        store.putLong("com.blue.battery.EXTRA_LAST_SCAN_TIME", System.currentTimeMillis());
        store.commit();
        start();
        pager().setCurrentItem(1);
        View tab = pager();
        // Three seconds of looper time let the tab's posted updates run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("80", ((TextView) tab.findViewById(R.id.lt)).getText().toString());
        assertEquals(activity.getString(R.string.dn), ((TextView) tab.findViewById(R.id.qg)).getText());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.qf).getVisibility());

        tab.findViewById(R.id.lw).performClick();
        Intent boost = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostProcedureActivity.class.getName(), boost.getComponent().getClassName());
        // A RESULT_OK from BoostProcedureActivity puts the tab into its normal state: the text
        // becomes ii and qf is gone.
        shadowOf(activity).receiveResult(boost, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.ii), ((TextView) tab.findViewById(R.id.qg)).getText());
        assertEquals(View.GONE, tab.findViewById(R.id.qf).getVisibility());
    }

    @Test
    public void enteringFromTheBoostNotificationSkipsTheAutomaticScan() throws Exception {
        // Scans are due again at once, but this entry comes back from the notification's boost.
        UserPrefs.getInstance().setScanInterval(0);
        BoostProcedureActivity boost = Robolectric.buildActivity(BoostProcedureActivity.class,
                new Intent(app, BoostProcedureActivity.class).putExtra("enter_activity_from_what", 1)).setup().get();
        // Back from a boost entered with value 1 starts MainActivity, and that intent is used
        // below. The short sleep lets the clock move, so with an interval of 0 a scan would count
        // as due.
        boost.onBackPressed();
        Thread.sleep(5);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(boost).getNextStartedActivity()).setup();
        activity = controller.get();
        // The boost tab shows its reading without starting an automatic scan.
        for (android.support.v4.app.Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // Only BoostFragment instances are checked. Their private scanning flag must stay
            // false.
            assertFalse(tab instanceof BoostFragment && (boolean) BoostProcedureActivityTest.field(tab, "scanning"));
        }
    }

    @Test
    public void aRecreatedBatteryTabViewLeavesNoReceiverBehind() {
        start();
        android.support.v4.app.Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and re-attaching the battery tab destroys its view and builds a new one.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // After destroy, no receiver whose class name contains HomePresenterImpl may remain. Each
        // recreated view's receiver must therefore be unregistered, not only the last one.
        controller.pause().stop().destroy();
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver().getClass().getName().contains("HomePresenterImpl"));
        }
    }

    @Test
    public void everyRemarkTimeReturnShowsTheRatingDialogUntilRated() {
        UserPrefs.getInstance().setRatingRemarkStyle(1);
        UserPrefs.getInstance().setRatingRemarkReturnTime(2);
        start();
        // Each pause-stop-restart-start-resume counts as one return. With return time 2, the first
        // return shows no dialog and the second shows a RatingDialog.
        controller.pause().stop().restart().start().resume();
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop().restart().start().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);

        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        store.putBoolean("sp_key_have_rate", true);
        store.commit();
        // Once sp_key_have_rate is set, two more returns open no new dialog, so the latest dialog
        // is still the first one.
        controller.pause().stop().restart().start().resume();
        controller.pause().stop().restart().start().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
