/*
 * Checks the content provider through the application's ContentResolver, as other code reaches it.
 * For each of three table URIs, one row is inserted, queried, updated and deleted. A URI with a
 * row id appended to the setting path must then match nothing on any of the four calls. The
 * database is opened before each test because every provider call goes to it.
 */
package com.galnera.battery.engine.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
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

    /** Each table's URI reaches its table; a URI below a table's path matches none. */
    @Test
    public void eachTableUriReachesItsTable() {
        ContentValues values = new ContentValues();
        values.put("value", "v");
        Uri[] uris = {BatteryBoosterProvider.SWITCHER_LEVEL_URI, BatteryBoosterProvider.SWITCH_TIME_URI,
                BatteryBoosterProvider.CHARGING_TIME_URI};
        // The counts of 1 hold only if each table starts empty here. Update and delete pass a null
        // selection and so act on every row, which also leaves the table empty again after the
        // delete.
        for (Uri uri : uris) {
            assertNotNull(resolver.insert(uri, values));
            Cursor cursor = resolver.query(uri, null, null, null, null);
            assertEquals(1, cursor.getCount());
            cursor.close();
            assertEquals(1, resolver.update(uri, values, null, null));
            assertEquals(1, resolver.delete(uri, null, null));
        }
        Uri row = Uri.withAppendedPath(BatteryBoosterProvider.SETTING_URI, "1");
        assertNull(resolver.query(row, null, null, null, null));
        assertNull(resolver.insert(row, values));
        assertEquals(0, resolver.update(row, values, null, null));
        assertEquals(0, resolver.delete(row, null, null));
    }
}
