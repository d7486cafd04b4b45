/*
 * Lazy singleton whose creation starts the NotificationSender scheduler once. release stops the
 * sender and clears the instance, so the next getInstance creates a new one and starts the
 * scheduler again.
 */
package com.galnera.battery.engine.manager;

import com.galnera.battery.engine.notification.NotificationSender;

/**
 * Runs the app's scheduled work while DataService lives: getInstance starts the notification
 * scheduler, release stops it and lets the next getInstance start it again.
 */
public class ScheduleManager {

    private static ScheduleManager instance;

    private ScheduleManager() {
    }

    /**
     * Synchronized so that two first calls cannot start the scheduler twice.
     */
    public static synchronized ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();
            instance.start();
        }
        return instance;
    }

    private void start() {
        NotificationSender.getInstance().startScheduler();
    }

    public void release() {
        NotificationSender.getInstance().release();
        // Locks the class monitor, the same one getInstance holds, so clearing cannot interleave
        // with a creation.
        synchronized (ScheduleManager.class) {
            instance = null;
        }
    }
}
