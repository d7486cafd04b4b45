package com.jiubang.commerce.dyload.manager;

import android.content.Context;

import com.jiubang.commerce.dyload.update.AbsClientParams;

/**
 * Stand-in for the plug-in loader SDK (dyload), which is not served. It loads no plug-in; it keeps
 * the client parameters it is given.
 */
public class DyManager {

    private static DyManager sInstance;

    private AbsClientParams clientParams;

    private DyManager() {
    }

    public static synchronized DyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DyManager();
        }
        return sInstance;
    }

    public void setClientParams(AbsClientParams params) {
        this.clientParams = params;
    }
}
