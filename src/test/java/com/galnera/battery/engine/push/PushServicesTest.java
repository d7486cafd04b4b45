package com.galnera.battery.engine.push;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The push services log what the push SDK hands them. */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

    @Test
    public void tokenAndMessagesAreLogged() {
        int before = ShadowLog.getLogsForTag("FirebaseSdk").size();
        InstanceIdService ids = Robolectric.buildService(InstanceIdService.class).create().get();
        ids.onTokenReceived(null);
        ids.onTokenReceived("t1");
        MessageService messages = Robolectric.buildService(MessageService.class).create().get();
        messages.onMessageReceived(null);
        messages.onDataReceived(Collections.<String, String>emptyMap());

        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseSdk");
        assertEquals(before + 3, logs.size());
        assertEquals("Token : t1", logs.get(before).msg);
    }
}
