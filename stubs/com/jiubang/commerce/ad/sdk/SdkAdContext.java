package com.jiubang.commerce.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the commerce ad SDK's load context, which is not served: the application context.
 * The activity that asked for the ad is not kept, since no network ad is shown.
 */
public class SdkAdContext extends ContextWrapper {

    public SdkAdContext(Context appContext, Activity activity) {
        super(appContext);
    }

    /** Whether a Facebook native ad is to get the activity instead of the application context. */
    public boolean needPassActivity2FbNativeAd() {
        return true;
    }
}
