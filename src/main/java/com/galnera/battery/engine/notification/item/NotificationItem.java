/*
 * Template for the scheduled notifications. Subclasses give the tag, click action, id, title and
 * text. This class builds the RemoteViews and the PendingIntent from them and records each show
 * with NotificationRule. fullCheck is fixed by whoever creates the item and decides whether the
 * text may include a measured value.
 */
package com.galnera.battery.engine.notification.item;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.notification.NotificationRule;
import com.tool.business.R;

/**
 * One scheduled notification: its id, texts, content view and click action. A click is sent as
 * the *_TO_ACTIVITY broadcast that NotificationScheduler routes to NotificationSender.
 */
public abstract class NotificationItem {

    protected final Context context;
    /**
     * True when the full rule (interval and resource threshold) passed, so the text can name the
     * measured value; false for the daily check, which tests no threshold.
     */
    protected final boolean fullCheck;

    protected NotificationItem(boolean fullCheck) {
        // Uses the application's static context, so an item can be built without a Context passed
        // in.
        this.context = BlueBatteryApplication.getAppContext();
        this.fullCheck = fullCheck;
    }

    /** Rule tag, e.g. "TAG_CONSUME_NOTIFICATION". */
    protected abstract String getTag();

    /** Broadcast sent when the notification is clicked. */
    protected abstract String getClickAction();

    public abstract int getNotificationId();

    public abstract CharSequence getTitle();

    public abstract CharSequence getContentText();

    /** The content view: layout ct with the title and the text. */
    public RemoteViews getContentView() {
        // Both texts are computed when the view is built, so a full-check text measures its value
        // again on every build.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ct);
        views.setTextViewText(R.id.ft, getTitle());
        views.setTextViewText(R.id.nr, getContentText());
        return views;
    }

    public PendingIntent getContentIntent() {
        Intent intent = new Intent(getClickAction());
        // setPackage keeps the broadcast within this app.
        intent.setPackage(context.getPackageName());
        // The notification id doubles as the request code, so each item has its own PendingIntent;
        // FLAG_UPDATE_CURRENT reuses an existing one for that id.
        return PendingIntent.getBroadcast(context, getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Counts the show toward the daily cap and stamps the interval. */
    public void markShown() {
        // The tag is the key NotificationRule counts under, so two items sharing a tag would share
        // a cap.
        NotificationRule.getInstance(context).recordShow(getTag());
    }
}
