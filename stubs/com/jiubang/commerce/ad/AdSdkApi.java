package com.jiubang.commerce.ad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the commerce ad SDK, which is not served: its public entry. Only the members the
 * app calls.
 */
public class AdSdkApi {

    /**
     * The real SDK watches activity starts to time its ads; no ad is served here, so the start is
     * only logged in debug mode.
     */
    public static void onStartActivity(Context context, Intent intent) {
        if (a_2.isDebug()) {
            Log.d("AdSdkStandIn", "activity started: " + intent);
        }
    }
}
