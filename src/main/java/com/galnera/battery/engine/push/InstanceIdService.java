package com.galnera.battery.engine.push;

import android.util.Log;

import com.gomo.firebasesdk.service.BaseInstanceIdService;

public class InstanceIdService extends BaseInstanceIdService {

    @Override
    public void onTokenReceived(String token) {
        // Only logs the token, and a null token is ignored.
        if (token != null) {
            Log.d("FirebaseSdk", "Token : " + token);
        }
    }
}
