/*
 * Supplies the memory-clean notification's tag, click broadcast, id and texts to NotificationItem.
 * With a full check, the text includes the junk size that JunkSizeUtil reports.
 */
package com.galnera.battery.engine.notification.item;

import com.galnera.battery.util.JunkSizeUtil;
import com.tool.business.R;

/**
 * Memory junk to clean; a click opens BoostProcedureActivity.
 */
public class ThrashCleanNotification extends NotificationItem {

    public ThrashCleanNotification(boolean fullCheck) {
        super(fullCheck);
    }

    @Override
    protected String getTag() {
        return "TAG_THRASHCLEAN_NOTIFICATION";
    }

    @Override
    protected String getClickAction() {
        return "com.tool.business.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY";
    }

    @Override
    public int getNotificationId() {
        return 11043;
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.noti_clean_title);
    }

    @Override
    public CharSequence getContentText() {
        if (fullCheck) {
            // The size is fetched only for the full check; the daily check keeps the generic text.
            return context.getString(R.string.noti_clean_text_size, JunkSizeUtil.getJunkSize(context));
        }
        return context.getString(R.string.noti_clean_text);
    }
}
