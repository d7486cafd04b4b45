package com.galnera.battery.engine.push;

import android.util.Log;

import com.gomo.firebasesdk.bean.MessagingBean;
import com.gomo.firebasesdk.service.BaseMessageService;

import java.util.Map;

/**
 * Both callbacks only log. The message and the data map are not read.
 */
public class MessageService extends BaseMessageService {

    @Override
    public void onMessageReceived(MessagingBean message) {
        Log.d("FirebaseSdk", "收到推送（MessagingBean）");
    }

    @Override
    public void onDataReceived(Map<String, String> map) {
        Log.d("FirebaseSdk", "收到推送（MessagingBean）");
    }
}
