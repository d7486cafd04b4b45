/*
 * Starts and stops DataService.InnerService1 through the application context from
 * BlueBatteryApplication, so callers need no Context of their own. Each call builds a fresh
 * explicit intent naming that inner service class.
 */
package com.galnera.battery.engine.starter;

import android.content.Context;
import android.content.Intent;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.service.DataService;

/**
 * Starts and stops the keep-alive assistant service (DataService.InnerService1) that the daemon
 * guards beside DataService.
 */
public class ServiceStarter {

    private ServiceStarter() {
    }

    public static void start() {
        Context context = BlueBatteryApplication.getAppContext();
        // Starting a service that is already running creates no second instance; Android hands the
        // running one another start command, and a single stop ends it however many starts came
        // before.
        context.startService(new Intent(context, DataService.InnerService1.class));
    }

    public static void stop() {
        Context context = BlueBatteryApplication.getAppContext();
        context.stopService(new Intent(context, DataService.InnerService1.class));
    }
}
