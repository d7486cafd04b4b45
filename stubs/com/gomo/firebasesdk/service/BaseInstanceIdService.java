package com.gomo.firebasesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's token service, which is not served. The app's subclass gets a token
 * through onTokenReceived; this stand-in never receives one.
 */
public abstract class BaseInstanceIdService extends Service {

    public abstract void onTokenReceived(String token);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
