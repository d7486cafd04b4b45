/*
 * Builds a mailto intent carrying the feedback subject and the given body, then starts it as an
 * activity.
 */
package com.galnera.battery.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tool.business.R;

/**
 * Hands a feedback mail to the user's mail app.
 */
public class EmailUtils {

    private EmailUtils() {
    }

    /**
     * Opens a mail to address with content as its body. Returns false when no app can send it.
     */
    public static boolean sendEmail(Context context, String content, String address) {
        // ACTION_SENDTO with a mailto URI resolves only to apps that handle mail, not to every app
        // that can share text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The caller may pass the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error("GreenTool", "no mail app: " + e.getMessage());
            return false;
        }
    }
}
