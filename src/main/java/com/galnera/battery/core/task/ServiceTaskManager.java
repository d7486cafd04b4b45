/*
 * Lazy singleton around one HandlerThread; start and stop share the instance lock, so they never
 * interleave.
 */
package com.galnera.battery.core.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;

/**
 * Owns DataService's background task thread: start (on every start command) runs it if it is not
 * running yet and sends the statistics report (GoStatisticsHelper.uploadReport) from it, stop (when
 * the service is destroyed) quits it.
 */
public class ServiceTaskManager {

    private static ServiceTaskManager instance;

    private HandlerThread taskThread;

    private ServiceTaskManager() {
    }

    public static synchronized ServiceTaskManager getInstance() {
        if (instance == null) {
            instance = new ServiceTaskManager();
        }
        return instance;
    }

    public synchronized void start() {
        // A live thread means the report was already queued, so repeated start calls upload once:
        // start, start gives one report, while start, stop, start gives two.
        if (taskThread == null || !taskThread.isAlive()) {
            taskThread = new HandlerThread("ServiceTaskManager");
            taskThread.start();
            new Handler(taskThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GoStatisticsHelper.uploadReport(BlueBatteryApplication.getAppContext());
                }
            });
        }
    }

    public synchronized void stop() {
        if (taskThread != null) {
            // quit ends the looper, so a report not yet run is dropped; clearing the field lets
            // the next start make a new thread.
            taskThread.quit();
            taskThread = null;
        }
    }
}
