package com.galnera.battery.engine.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryBoosterProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** On a device DataService opens the database at start; here each test's application gets its own. */
    @Before
    public void openDatabase() {
        BatteryBoosterProvider.initDatabase(RuntimeEnvironment.getApplication());
    }

    /** Only the exact setting URI matches; SettingTableTest goes through that one. */
    @Test
    public void unmatchedUrisAreIgnored() {
        ContentValues values = new ContentValues();
        values.put("value", "v");
        Uri[] uris = {BatteryBoosterProvider.SWITCHER_LEVEL_URI, BatteryBoosterProvider.CHARGING_TIME_URI,
                Uri.withAppendedPath(BatteryBoosterProvider.SETTING_URI, "1")};
        for (Uri uri : uris) {
            assertNull(resolver.query(uri, null, null, null, null));
            assertNull(resolver.insert(uri, values));
            assertEquals(0, resolver.update(uri, values, null, null));
            assertEquals(0, resolver.delete(uri, null, null));
        }
    }
}
