package com.galnera.battery.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.util.LogUtil;
import com.commerce.notification.api.NotificationApi;

import java.net.URLDecoder;

/**
 * If the decoded referrer's utm_send equals a fixed code, this disables the notification SDK and
 * sets sp_key_user_is_fb_review in sp_go_user.
 */
public class FbReviewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored.
        if (intent == null || intent.getAction() == null) return;
        try {
            String referrer = intent.getStringExtra("referrer");
            if (TextUtils.isEmpty(referrer)) return;
            // The referrer is URL-encoded; "utm_send%3Dabc%26x%3D1" decodes to "utm_send=abc&x=1"
            // before splitting.
            String decoded = URLDecoder.decode(referrer, "UTF-8");
            String utmSend = extractUtmSend(decoded);
            LogUtil.log("GreenTool", "FbReviewReceiver UTM_SEND = " + utmSend);
            if (!TextUtils.isEmpty(utmSend) && isReviewCode(utmSend)) {
                NotificationApi.disable(context.getApplicationContext());
                PrefStore store = PrefStore.getInstance().open("sp_go_user");
                store.putBoolean("sp_key_user_is_fb_review", true);
                store.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the part after the first '=' of the first pair containing utm_send.
     * "a=1&utm_send=xyz" gives "xyz". The result is null when no such pair exists or that pair has
     * no '='.
     */
    private String extractUtmSend(String referrer) {
        String code = null;
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split("&");
            if (pairs.length >= 0) {
                for (String s : pairs) {
                    if (s != null && s.contains("utm_send")) {
                        String[] keyValue = s.split("=");
                        if (keyValue.length > 1) {
                            code = keyValue[1];
                            break;
                        }
                    }
                }
            }
        }
        return code;
    }

    private boolean isReviewCode(String code) {
        return !TextUtils.isEmpty(code) && code.equals("wbqchchjlxh");
    }
}
