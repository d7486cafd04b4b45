package com.jiubang.commerce.daemon;

import android.content.Context;

/**
 * Stand-in for the daemon (keep-alive) SDK's client, which is not served. It keeps the services it
 * is told to guard and watches no process.
 */
public class DaemonClient {

    private static final DaemonClient sInstance = new DaemonClient();

    private Context context;
    private String persistentService;
    private String assistantService;

    private DaemonClient() {
    }

    public static DaemonClient getInstance() {
        return sInstance;
    }

    /** Called from Application.attachBaseContext with the service to keep alive and its helper. */
    public void onAttachBaseContext(Context base, String persistentService, String assistantService) {
        this.context = base;
        this.persistentService = persistentService;
        this.assistantService = assistantService;
    }
}
