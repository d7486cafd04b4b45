/*
 * Keeps the application it last set up in a static field. A call for the same application returns
 * at once. A call for a different application first terminates the old Sugar context, then
 * initialises Sugar and starts DataService, in that order.
 */
package com.galnera.battery.init;

import android.content.Context;
import android.content.Intent;

import com.galnera.battery.engine.service.DataService;
import com.galnera.battery.util.LogUtil;
import com.orm.SugarContext;

/**
 * Main-process start work that nothing else does: the Sugar ORM database (white list) and the
 * long-running DataService. Called by the Application and again by DataService itself; only the
 * first call for an application does the work.
 */
public class AppInitializer {

    /** The application already initialised (one per process; a new one under a test runner). */
    private static Context initializedApp;

    private AppInitializer() {
    }

    /**
     * Synchronized on the class, so the Application and DataService calling together cannot both
     * pass the check and initialise Sugar twice.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Reducing to the application context lets calls from the Application, a service or an
        // activity compare equal below.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == initializedApp) {
            return;
        }
        if (initializedApp != null) {
            // Only reached when a second application object appears; the old database context is
            // closed before Sugar is bound to the new one.
            SugarContext.terminate();
        }
        initializedApp = app;
        SugarContext.init(app);
        startDataService(app);
    }

    private static void startDataService(Context context) {
        try {
            context.startService(new Intent(context, DataService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service while the app is in the background; the rest
            // of the start goes on without it.
            LogUtil.error("GreenTool", "DataService not started: " + e.getMessage());
        }
    }
}
