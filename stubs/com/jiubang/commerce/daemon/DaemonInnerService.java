package com.jiubang.commerce.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the daemon (keep-alive) SDK's inner service, which is not served. The app declares a
 * subclass; started, it stops itself at once.
 */
public class DaemonInnerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
