/*
 * Stores integer settings in a PrefStore file named server_control_conf behind a singleton built
 * on first getInstance; RemoteConfigManager fills it with notification and ad keys.
 */
package com.galnera.battery.engine.config2;

import android.content.Context;

/**
 * 服务器控制参数
 */
public class ServerControlConfig {
    private PrefStore prefs;

    private ServerControlConfig() {
        prefs = PrefStore.getInstance().open("server_control_conf");
    }

    public static ServerControlConfig getInstance() {
        return ServerControlConfigHolder.instance;
    }

    private static final class ServerControlConfigHolder {
        private static final ServerControlConfig instance = new ServerControlConfig();
    }

    /**
     * Applies after every single put, so each call persists on its own without a separate commit
     * step.
     */
    public void putInt(String k, int v) {
        prefs.putInt(k, v);
        prefs.apply();
    }

    public int getInt(String k, int defVal) {
        return prefs.getInt(k, defVal);
    }
}
