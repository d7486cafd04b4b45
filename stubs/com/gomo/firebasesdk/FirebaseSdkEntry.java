package com.gomo.firebasesdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's push SDK (over Firebase), which is not served. It connects to nothing;
 * no token or message ever arrives.
 */
public class FirebaseSdkEntry {

    private static boolean sDebug;
    private static Context sContext;

    private FirebaseSdkEntry() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        if (sDebug) {
            Log.d("FirebaseSdk", "init (stand-in, no push service)");
        }
    }
}
