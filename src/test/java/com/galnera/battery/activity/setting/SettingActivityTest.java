/*
 * Drives SettingActivity through its switches and through the results of the activities it starts
 * for the temperature unit and the ringtones. Each test checks what SettingTable stores and what
 * the rows show. setUp opens the database for the current application before building the
 * activity. Results are fed back with receiveResult, using the very intent the activity started,
 * which is how each request is matched to its handler.
 */
package com.galnera.battery.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnera.battery.entity.model.SettingTable;
import com.tool.business.R;

import com.galnera.battery.engine.provider.BatteryBoosterProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // On a device DataService opens the database at start; here each test's application gets its own.
        BatteryBoosterProvider.initDatabase(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchShowsStoredStateAndWritesThroughPresenter() {
        CompoundButton lowTip = (CompoundButton) activity.findViewById(R.id.setting_power_low_switch);
        // The low-battery tip starts on. One click turns it off, and SettingTable then reports 0.
        assertTrue(lowTip.isChecked());
        lowTip.performClick();
        assertEquals(0, SettingTable.getPowerLowTipState(activity));
        CompoundButton night = (CompoundButton) activity.findViewById(R.id.setting_power_full_night_switch);
        // The night full-charge switch starts unchecked. A click stores 1 as param 2.
        assertFalse(night.isChecked());
        night.performClick();
        assertEquals(1, SettingTable.getPowerFullTipParam2(activity));
    }

    @Test
    public void pickedTemperatureUnitIsReturnedAndStored() {
        activity.findViewById(R.id.setting_temperature_unit).performClick();
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // The request carries the current mark, 1.
        assertEquals(1, request.getIntExtra("TemperatureResult", 0));

        TemperatureSettingActivity picker = Robolectric.buildActivity(TemperatureSettingActivity.class, request)
                .setup().get();
        // Picking Fahrenheit finishes the picker with RESULT_OK and a TemperatureResult of 2.
        picker.findViewById(R.id.temperature_fahrenheit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(2, result.getIntExtra("TemperatureResult", 0));

        // Fed back to the settings screen, the result stores mark 2 and relabels both the unit
        // row, with string ay, and the tip, in °F.
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(2, SettingTable.getTemperatureMark(activity));
        assertTrue(text(R.id.setting_temperature_unit).contains(activity.getString(R.string.ay)));
        assertTrue(text(R.id.setting_temperature_tip).contains("114.8\u00b0F"));
    }

    @Test
    public void ringtoneResultsGoToTheirOwnTip() {
        activity.findViewById(R.id.setting_power_low_ringtone).performClick();
        Intent lowRequest = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, lowRequest.getAction());
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                Uri.parse("file:///sdcard/Ping.ogg"));
        shadow.receiveResult(lowRequest, Activity.RESULT_OK, picked);
        // The picked URI is stored as param 1 of the low-battery tip.
        assertEquals("file:///sdcard/Ping.ogg", SettingTable.getPowerLowTipParam1(activity));

        // No picked URI means the user chose silence for the full-charge tip.
        activity.findViewById(R.id.setting_power_full_ringtone).performClick();
        Intent fullRequest = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(fullRequest, Activity.RESULT_OK, new Intent());
        assertEquals("", SettingTable.getPowerFullTipParam1(activity));
        // The ringtone row shows string dt for silence.
        assertTrue(text(R.id.setting_power_full_ringtone).contains(activity.getString(R.string.dt)));
        // Each request goes to its own tip, so the full-charge result leaves the low tip's stored
        // URI unchanged.
        assertEquals("file:///sdcard/Ping.ogg", SettingTable.getPowerLowTipParam1(activity));
    }

    @Test
    public void cancelledOrEmptyResultsChangeNothing() {
        activity.findViewById(R.id.setting_temperature_unit).performClick();
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // RESULT_CANCELED is ignored even though its intent carries 2. The second request's OK
        // result has no intent at all.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("TemperatureResult", 2));
        activity.findViewById(R.id.setting_temperature_unit).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Neither result changed anything: the mark stays 1 and the row still shows string ax.
        assertEquals(1, SettingTable.getTemperatureMark(activity));
        assertTrue(text(R.id.setting_temperature_unit).contains(activity.getString(R.string.ax)));
    }
}
