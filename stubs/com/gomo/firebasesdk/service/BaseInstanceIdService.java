package com.gomo.firebasesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's token service, which is not served. Started with an intent (as the
 * SDK starts it), it hands the intent's String extra "token" to the app's onTokenReceived.
 */
public abstract class BaseInstanceIdService extends Service {

    public abstract void onTokenReceived(String token);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onTokenReceived(intent.getStringExtra("token"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
