package com.galnera.battery.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.gau.go.gostaticsdk.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;


/** The manifest's statistics and install-referrer receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int basicInfoCount() {
        shadowOf(Looper.getMainLooper()).idle();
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
        int before = basicInfoCount();
        GoStatisticsHelper.getInstance().sendUpload19Broadcast(app);
        assertEquals(before + 1, basicInfoCount());
        assertFalse(PrefStore.getInstance().open("sp_statistics").getBoolean("sp_key_is_new_user", true));

        GoStatisticsHelper.getInstance().scheduleUploadAlarm();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent upload = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if ("com.tool.business.upload.19.statistics".equals(saved.getAction())) {
                upload = alarm.operation;
                assertEquals(8 * 60 * 60 * 1000L, alarm.getIntervalMs());
            }
        }
        upload.send();
        assertEquals(before + 2, basicInfoCount());
    }

    private boolean referrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        return PrefStore.getInstance().open("sp_go_user").getBoolean("sp_key_user_is_fb_review", false);
    }

    @Test
    public void referrerWithReviewCodeMarksReviewUser() {
        assertFalse(referrer("utm_source%3Dfb%26utm_send%3Dother"));
        assertFalse(referrer(""));
        assertTrue(referrer("utm_source%3Dfb%26utm_send%3Dwbqchchjlxh"));
    }
}
