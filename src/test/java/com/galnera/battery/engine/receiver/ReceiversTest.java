/*
 * Drives the app's manifest receivers with real broadcast intents. The statistics helper's upload
 * broadcast and its repeating alarm must each reach the statistics receiver and add one uploaded
 * record starting with 151||. An install-referrer broadcast must set the review-user flag for only
 * one referrer value. Receivers are looked up through the package manager and called directly, so
 * each delivery has run before the next assertion.
 */
package com.galnera.battery.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.gau.go.gostaticsdk.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;


/** The manifest's statistics and install-referrer receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a broadcast as the system does to the receivers the manifest declares for it. */
    private void deliver(Intent intent) throws Exception {
        // The copy carries the app's package so the query resolves only this app's declared
        // receivers. The original intent, not the copy, is handed to onReceive.
        Intent query = new Intent(intent).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(query, 0);
        assertFalse(receivers.isEmpty());
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Returns the broadcast sent last, and throws if the app has sent none.
        return sent.get(sent.size() - 1);
    }

    private int basicInfoCount() {
        int n = 0;
        for (String record : StatisticsManager.getInstance(app).getUploaded()) {
            if (record.startsWith("151||")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void uploadBroadcastAndAlarmReachStatisticsReceiverWhichReportsBasicInfo() throws Exception {
        // Counts are compared with this starting value, so records the statistics manager already
        // holds do not affect the result.
        int before = basicInfoCount();
        GoStatisticsHelper.getInstance().sendUpload19Broadcast(app);
        deliver(lastBroadcast());
        assertEquals(before + 1, basicInfoCount());
        // The new-user flag reads true when unset, so false shows the receiver wrote it.
        assertFalse(PrefStore.getInstance().open("sp_statistics").getBoolean("sp_key_is_new_user", true));

        GoStatisticsHelper.getInstance().scheduleUploadAlarm();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent upload = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if ("com.tool.business.upload.19.statistics".equals(saved.getAction())) {
                upload = saved;
                // Eight hours in milliseconds: 8 × 60 × 60 × 1000 = 28,800,000.
                assertEquals(8 * 60 * 60 * 1000L, alarm.getIntervalMs());
            }
        }
        // If no scheduled alarm carried the upload action, upload is still null here and the test
        // fails inside deliver.
        deliver(upload);
        assertEquals(before + 2, basicInfoCount());
    }

    private boolean referrer(String referrer) throws Exception {
        deliver(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        return PrefStore.getInstance().open("sp_go_user").getBoolean("sp_key_user_is_fb_review", false);
    }

    @Test
    public void referrerWithReviewCodeMarksReviewUser() throws Exception {
        // The referrers are URL-encoded. The matching one is tried last because the flag is read
        // from stored preferences, and a true written earlier would hide the false results.
        assertFalse(referrer("utm_source%3Dfb%26utm_send%3Dother"));
        assertFalse(referrer(""));
        assertTrue(referrer("utm_source%3Dfb%26utm_send%3Dwbqchchjlxh"));
    }
}
