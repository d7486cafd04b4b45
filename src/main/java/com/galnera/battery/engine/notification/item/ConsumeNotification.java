/*
 * Supplies the background-apps notification's tag, click broadcast, id and texts to
 * NotificationItem, which builds the view and the intent from them.
 */
package com.galnera.battery.engine.notification.item;

import com.galnera.battery.engine.process.RunningAppCounter;
import com.tool.business.R;

/**
 * Apps running in the background drain the battery; a click opens OptimizeActivity.
 */
public class ConsumeNotification extends NotificationItem {

    public ConsumeNotification(boolean fullCheck) {
        super(fullCheck);
    }

    @Override
    protected String getTag() {
        return "TAG_CONSUME_NOTIFICATION";
    }

    @Override
    protected String getClickAction() {
        return "com.tool.business.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY";
    }

    @Override
    public int getNotificationId() {
        return 11041;
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.noti_consume_title);
    }

    @Override
    public CharSequence getContentText() {
        // The count is taken only after the full rule passed, through RunningAppCounter's query of
        // running processes; the daily check shows the fixed text.
        if (fullCheck) {
            int count = new RunningAppCounter().getRunningApps(context).size();
            // The count covers other apps' distinct packages, with whitelisted ones excluded.
            return context.getString(R.string.noti_consume_text_count, count);
        }
        return context.getString(R.string.noti_consume_text);
    }
}
