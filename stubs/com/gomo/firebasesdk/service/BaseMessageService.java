package com.gomo.firebasesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.gomo.firebasesdk.bean.MessagingBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push SDK's message service, which is not served. Started with an intent (as the
 * SDK starts it for a data message), it hands the intent's extras to the app's onDataReceived as a
 * map: each extra is one entry, its key to its value as text; an intent without extras is an empty
 * message. onMessageReceived (notification messages) is not called by this stand-in.
 */
public abstract class BaseMessageService extends Service {

    public abstract void onMessageReceived(MessagingBean message);

    public abstract void onDataReceived(Map<String, String> data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Map<String, String> data = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            onDataReceived(data);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
