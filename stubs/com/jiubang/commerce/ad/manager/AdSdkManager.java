package com.jiubang.commerce.ad.manager;

import com.jiubang.commerce.ad.b.a.f;

/**
 * Stand-in for the commerce ad SDK's manager, which is not served: the listener types the app
 * hands to a load.
 */
public class AdSdkManager {

    /** Load result and ad events. */
    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isAdDataValid, com.jiubang.commerce.ad.a.b ad);

        void onAdImageFinish(com.jiubang.commerce.ad.a.b ad);

        void onAdFail(int errorCode);

        void onAdShowed(Object ad);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);
    }

    /** Asked before a load goes out; false refuses it. */
    public interface IAdControlInterceptor {
        boolean isLoadAd(f request);
    }
}
