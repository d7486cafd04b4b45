package com.gomo.firebasesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gomo.firebasesdk.bean.MessagingBean;

import java.util.Map;

/**
 * Stand-in for the push SDK's message service, which is not served. The app's subclass gets
 * notification and data messages through the two callbacks; this stand-in never receives any.
 */
public abstract class BaseMessageService extends Service {

    public abstract void onMessageReceived(MessagingBean message);

    public abstract void onDataReceived(Map<String, String> data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
