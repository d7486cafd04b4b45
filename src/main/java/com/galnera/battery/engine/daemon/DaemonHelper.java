/*
 * Registers DataService and its InnerService1 with the daemon SDK's client by class name. It is a
 * single static call with no state of its own, made once with the base context at the start of the
 * process.
 */
package com.galnera.battery.engine.daemon;

import android.content.Context;

import com.galnera.battery.engine.service.DataService;
import com.jiubang.commerce.daemon.DaemonClient;

/**
 * Hands the daemon SDK the service to keep alive (DataService) and its inner helper service.
 * Runs from Application.attachBaseContext, with the base context.
 */
public class DaemonHelper {

    private DaemonHelper() {
    }

    public static void init(Context base) {
        DaemonClient.getInstance().onAttachBaseContext(base, DataService.class.getName(),
                DataService.InnerService1.class.getName());
    }
}
