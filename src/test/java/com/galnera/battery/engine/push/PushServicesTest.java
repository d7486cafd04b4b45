/*
 * Starts the two push services as the push SDK would, with and without their extras, and reads
 * what they wrote under the FirebaseSdk log tag.
 */
package com.galnera.battery.engine.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The push services log what the push SDK hands them when it starts them. */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

    @Test
    public void tokenAndMessagesAreLogged() {
        // Counting from the tag's current size keeps the check on this test's entries only.
        int before = ShadowLog.getLogsForTag("FirebaseSdk").size();
        Robolectric.buildService(InstanceIdService.class, new Intent()).create().startCommand(0, 1);
        Robolectric.buildService(InstanceIdService.class, new Intent().putExtra("token", "t1")).create().startCommand(0, 1);
        Robolectric.buildService(MessageService.class, new Intent().putExtra("title", "hi")).create().startCommand(0, 1);
        Robolectric.buildService(MessageService.class, new Intent()).create().startCommand(0, 1);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseSdk");
        // Four starts give three entries. The first new entry is the token, so the start without a
        // token logged nothing. Both message starts log the same text, whether or not a title was
        // passed.
        assertEquals(before + 3, logs.size());
        assertEquals("Token : t1", logs.get(before).msg);
        assertEquals(logs.get(before + 1).msg, logs.get(before + 2).msg);
    }
}
