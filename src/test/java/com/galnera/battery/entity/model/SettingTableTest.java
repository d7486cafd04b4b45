/*
 * Reads and writes the setting table's values through its static accessors, which go through the
 * content provider to the database opened before each test. Unset keys must give their defaults.
 * After every value is written, each getter must return what was last written.
 */
package com.galnera.battery.entity.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.galnera.battery.engine.provider.BatteryBoosterProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTableTest {

    /** On a device DataService opens the database at start; here each test's application gets its own. */
    @Before
    public void openDatabase() {
        BatteryBoosterProvider.initDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unsetKeysGiveDefaultsAndWrittenValuesReadBackThroughProvider() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, SettingTable.getTemperatureMark(context));
        assertEquals(1, SettingTable.getPowerLowTipState(context));
        assertEquals(1, SettingTable.getPowerFullTipState(context));
        assertEquals(0, SettingTable.getPowerFullTipParam2(context));
        // The default for the low-power tip's first parameter is the platform's default
        // notification sound URI, compared as a string.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI.toString(), SettingTable.getPowerLowTipParam1(context));

        // The state, param2 and low param1 values written here differ from the defaults checked
        // above, so their reads below can only come from stored rows.
        SettingTable.setTemperatureMark(context, 2);
        SettingTable.setPowerLowTipState(context, 0);
        SettingTable.setPowerFullTipState(context, 0);
        SettingTable.setPowerFullTipParam2(context, 1);
        SettingTable.setPowerLowTipParam1(context, "content://media/internal/audio/media/3");
        SettingTable.setPowerFullTipParam1(context, "");
        // A second write of a key updates its row instead of adding one.
        SettingTable.setTemperatureMark(context, 1);

        assertEquals(1, SettingTable.getTemperatureMark(context));
        assertEquals(0, SettingTable.getPowerLowTipState(context));
        assertEquals(0, SettingTable.getPowerFullTipState(context));
        assertEquals(1, SettingTable.getPowerFullTipParam2(context));
        assertEquals("content://media/internal/audio/media/3", SettingTable.getPowerLowTipParam1(context));
        assertEquals("", SettingTable.getPowerFullTipParam1(context));
    }
}
