package com.galnera.battery.engine.push;

import android.util.Log;

import com.gomo.firebasesdk.service.BaseInstanceIdService;

public class InstanceIdService extends BaseInstanceIdService {

    @Override
    public void onTokenReceived(String ts) {
        // Only logs the token, and a null token is ignored.
        if (ts != null) {
            Log.d("FirebaseSdk", "Token : " + ts);
        }
    }
}
