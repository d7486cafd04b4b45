package com.jiubang.commerce.ad;

import android.content.Context;
import android.util.Log;

import com.jiubang.commerce.ad.bean.AdBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

/**
 * Stand-in for the commerce ad SDK's static API (shrunk name a_2), which is not served. No ad
 * server is reached: a load answers "no fill" through onAdFail, unless a test's own call has
 * handed an ad over with {@link #handOver(AdBean)}; the next load then delivers that ad.
 */
public class a_2 {

    private static boolean debug;
    private static Context appContext;
    private static String googleAdId;
    private static AdBean handedOver;

    /** Test hook: the next load delivers this ad instead of answering no fill. */
    public static synchronized void handOver(AdBean ad) {
        handedOver = ad;
    }

    static boolean isDebug() {
        return debug;
    }

    /** Debug logging on or off. */
    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    /** SDK init: keeps the application context; the ids are not sent anywhere. */
    public static void a(Context context, String productKey, String goId, String googleId, String channel,
                         com.jiubang.commerce.ad.d.c userParams) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Keeps the Google advertising id. */
    public static void a(Context context, String gaId) {
        googleAdId = gaId;
    }

    /** Whether the SDK holds back cached loads; this stand-in never does. */
    public static boolean a(Context context) {
        return false;
    }

    /**
     * Runs one load: the interceptor may refuse it; otherwise the handed-over ad, if any, goes to
     * onAdInfoFinish and onAdImageFinish, else the listener gets onAdFail with no fill.
     */
    public static void a(com.jiubang.commerce.ad.d.a_2 params) {
        AdSdkManager.ILoadAdvertDataListener listener = params.listener;
        com.jiubang.commerce.ad.b.a.f request = new com.jiubang.commerce.ad.b.a.f(params.moduleId, params.config);
        if (params.interceptor != null && !params.interceptor.isLoadAd(request)) {
            listener.onAdFail(d_2.REFUSED);
            return;
        }
        AdBean ad;
        synchronized (a_2.class) {
            ad = handedOver;
            handedOver = null;
        }
        if (ad == null) {
            listener.onAdFail(d_2.NO_FILL);
            return;
        }
        ad.setModuleId(params.moduleId);
        listener.onAdInfoFinish(true, ad);
        listener.onAdImageFinish(ad);
    }

    /** Offline ad shown. */
    public static void a(Context context, com.jiubang.commerce.ad.a.a_2 offlineAd, String tab, String remark) {
        report("show:offline:" + offlineAd.g());
    }

    /** Offline ad clicked. */
    public static void a(Context context, com.jiubang.commerce.ad.a.a_2 offlineAd, String tab, String remark,
                         boolean openDirectly, boolean silent) {
        report("click:offline:" + offlineAd.g());
    }

    /** SDK source ad clicked. */
    public static void a(Context context, int moduleId, SdkAdSourceAdWrapper ad, String tab) {
        report("click:" + moduleId);
    }

    /** SDK source ad shown. */
    public static void b(Context context, int moduleId, SdkAdSourceAdWrapper ad, String tab) {
        report("show:" + moduleId);
    }

    /** Nothing is sent: the report is only logged in debug mode. */
    private static void report(String what) {
        if (debug) {
            Log.d("AdSdkStandIn", what);
        }
    }
}
