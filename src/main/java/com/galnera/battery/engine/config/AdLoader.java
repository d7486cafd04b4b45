/*
 * Loads ads through the ad SDK and tracks them by request code. loadAd and preloadAd do nothing
 * for a code that already has a request in flight, and preloadAd also skips a code whose cached ad
 * is at most one hour old. Otherwise loadAdFromSdk maps the code to a virtual ad id, marks the
 * code as loading and submits a configured request. Its listener clears the loading mark when the
 * result or a failure arrives, can post an AdInfoEvent on EventBus, and for preloads stores the ad
 * in memory. The ad's save time goes into the "sp_go_ad" preference store under the code as a
 * string, and the cache methods keep the map and that timestamp in step.
 */
package com.galnera.battery.engine.config;

import android.content.Context;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.user.UserInstallTracker;
import com.galnera.battery.entity.event.ad.AdClickEvent;
import com.galnera.battery.entity.event.ad.AdInfoEvent;
import com.jiubang.commerce.ad.b.a.f;
import com.jiubang.commerce.ad.d_2;
import com.jiubang.commerce.ad.manager.AdSdkManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *处理广告加载
 */
public class AdLoader{

    private static final String TAG = "GreenTool";

	/**
	 * Preloaded ads keyed by request code. An entry is served only while its "sp_go_ad" timestamp
	 * is non-zero and no more than one hour old.
	 */
	private HashMap<Integer, com.jiubang.commerce.ad.a.b> adCache = new HashMap<Integer, com.jiubang.commerce.ad.a.b>();

	/**
	 * Request codes that have a request in flight, mapped to their virtual ad id. An entry lives
	 * from markLoading until onAdInfoFinish or onAdFail clears it, and while it exists loadAd and
	 * preloadAd ignore that code.
	 */
	private Map<Integer, Integer> loadingRequests = new ConcurrentHashMap<Integer, Integer>();

    /**
     * For these codes, isLoadAd in the request interceptor depends on a call to a_2.a with the app
     * context; every other code gets true.
     */
    private static final int[] CACHEABLE_CODES = {
            4097,
            4104,
            4115,
            4112,
            4114
    };

    /**
     * Immediate load: the result is posted as an event but never cached. For example, loadAd(ctx,
     * 4097) with 4097 not in flight calls loadAdFromSdk(ctx, false, true, 4097).
     */
    public void loadAd(Context context, int requestCode) {
        if (isLoading(requestCode)) {
            LogUtil.debug(TAG, "load ad task requestCode = " + requestCode + " has add");
        } else {
            loadAdFromSdk(context, false, true, requestCode);
            LogUtil.debug(TAG, "load ad from sdk");
        }
    }

    /**
     * Order matters: the in-flight check comes first, and only then the cache check. The cache
     * check may evict an expired entry as a side effect.
     */
    public void preloadAd(Context context, boolean isNeedPostEvent, int requestCode) {
		if (isLoading(requestCode)) {
            LogUtil.debug(TAG, "preload ad task requestCode = " + requestCode + " has add");
		} else {
            LogUtil.debug(TAG, "preload ad");
            // 预加载缓存若已存在且可用，则不再进行预加载。
			if (isPreloadCacheValid(requestCode)) {
                LogUtil.debug(TAG, "preload ad cache exist not need to reload requestCode = " + requestCode);
			} else {
				loadAdFromSdk(context, true, isNeedPostEvent, requestCode);
			}
		}
	}

	/**
	 * A refresh is a preload that always posts the result event.
	 */
	public void refreshAd(Context context, int requestCode) {
		preloadAd(context, true, requestCode);
	}

	/**
	 * markLoading runs before the request is built, so a repeat call for the same code is rejected
	 * from this point on. A code with no case in getVirtualAdId yields id 0, and the request is
	 * built with that id.
	 */
	private void loadAdFromSdk(Context context, boolean saveCache, boolean postInfo, final int requestCode) {
		LogUtil.debug(TAG, "load ad from sdk");
		int virtualAdId = getVirtualAdId(requestCode); // 模块广告位ID
		markLoading(requestCode, virtualAdId);
		LogUtil.info(TAG, "virtualAdId : " + virtualAdId + " requestCode : " + requestCode);
		AdSdkManager.ILoadAdvertDataListener adLoadListener = new AdSdkManager.ILoadAdvertDataListener() {
			@Override
			public void onAdInfoFinish(boolean isAdDataValid, com.jiubang.commerce.ad.a.b baseModuleDataItemBean) {
                LogUtil.info(TAG, "onAdFinish: " + requestCode + " type:"
                        + (baseModuleDataItemBean != null ? baseModuleDataItemBean.b() : null));
				clearLoading(requestCode);
				if (postInfo) {
					postAdInfoEvent(baseModuleDataItemBean, requestCode);
				}
				if (saveCache) {
					saveToCache(requestCode, baseModuleDataItemBean);
				}
			}

			@Override
			public void onAdImageFinish(com.jiubang.commerce.ad.a.b baseModuleDataItemBean) {
                onAdImageLoaded(baseModuleDataItemBean, requestCode);
                LogUtil.debug(TAG, "onAdImageFinish = " + requestCode);
                onAdImageLoaded(baseModuleDataItemBean, requestCode);
			}

			@Override
			public void onAdFail(int errorCode) {
                LogUtil.info(TAG, "onAdFail: " + d_2.a(errorCode));
				clearLoading(requestCode);
                onAdFailed(errorCode, requestCode);
			}

			@Override
			public void onAdShowed(Object appInfoBean) {
			}

			@Override
			public void onAdClicked(Object appInfoBean) {
                LogUtil.info(TAG, "onAdClicked: " + appInfoBean);
				postAdClickEvent(appInfoBean, requestCode);
			}

			@Override
			public void onAdClosed(Object appInfoBean) {
                handleAdClosed(appInfoBean, requestCode);
			}
		};

		AdSdkManager.IAdControlInterceptor control = new AdSdkManager.IAdControlInterceptor() {
			@Override
			public boolean isLoadAd(f request) {
				return !isCacheableRequest(requestCode)
						|| !com.jiubang.commerce.ad.a_2.a(BlueBatteryApplication.getAppContext());
			}
		};
		// 请求参数常规配置
		com.jiubang.commerce.ad.d.a_2.a_3 requestBuilder = new com.jiubang.commerce.ad.d.a_2.a_3(context,
				virtualAdId, null, adLoadListener);
		requestBuilder.a(10);
		requestBuilder.a(true);
		requestBuilder.b(true);
		requestBuilder.c(true);
		requestBuilder.d(false);
		requestBuilder.e(false);
		requestBuilder.a(control);
		com.jiubang.commerce.buychannel.a.c.a_2 buyChannelConfig = com.jiubang.commerce.buychannel.b
				.a(context);
		requestBuilder.a(Integer.valueOf(buyChannelConfig.c()));
		requestBuilder.a((buyChannelConfig.f()));
		// The request also gets values from the buy-channel config and the number of installed
		// days from UserInstallTracker.
		requestBuilder.b(Integer.valueOf(UserInstallTracker.getInstance().getInstalledDays()));

		// 合并其他统一配置
		requestBuilder.a(BatteryAdController.getInstance().createAdRequestConfig(requestCode));
		// 请求Sdk服务器
		com.jiubang.commerce.ad.a_2.a(requestBuilder.a());
	}

	// 将请求码映射为SDK的虚拟广告位ID，未知请求码返回0
	private int getVirtualAdId(int requestCode) {
		int virtualAdId = 0;
		// For example, 4104 maps to 4108 and 4112 maps to itself. The codes 4099 and 4105 through
		// 4111 have no case.
		switch (requestCode) {
			case 4097:
				virtualAdId = 4110;
				break;
			case 4098:
				virtualAdId = 4122;
				break;
			case 4100:
				virtualAdId = 4114;
				break;
			case 4101:
				virtualAdId = 4120;
				break;
			case 4102:
				virtualAdId = 4118;
				break;
			case 4103:
				virtualAdId = 4116;
				break;
			case 4104:
				virtualAdId = 4108;
				break;
			case 4112:
				virtualAdId = 4112;
				break;
			case 4113:
				virtualAdId = 4124;
				break;
			case 4114:
				virtualAdId = 4104;
				break;
			case 4115:
				virtualAdId = 4138;
				break;
			case 4116:
				virtualAdId = 4216;
				break;
			default:
				break;
		}

		return virtualAdId;
	}

	private boolean isCacheableRequest(int requestCode) {
        // This is a linear scan over the five codes.
        for (int code : CACHEABLE_CODES) {
            if (requestCode == code) {
                return true;
            }
        }
        return false;
	}

	private void markLoading(int requestCode, int virtualAdId) {
        // The put happens only when the code is absent, so an existing entry keeps its virtual id.
        if (!loadingRequests.containsKey(requestCode)) {
            loadingRequests.put(requestCode, virtualAdId);
        }
	}

	private boolean isLoading(int requestCode) {
        return loadingRequests.containsKey(requestCode);
	}

	private void clearLoading(int requestCode) {
        if (loadingRequests.containsKey(requestCode)) {
            loadingRequests.remove(requestCode);
        }
	}

	/**
	 * 判断加载的预加载广告是否已经存在, 是否是1小时内的广告, 1小时以前的广告需要重新加载不能展示
	 */
	public boolean isPreloadCacheValid(Integer requestCode) {
        LogUtil.debug(TAG, "checkPreLoadAdCache = " + requestCode);
		// A cached ad is valid only when both the map entry and a non-zero timestamp exist.
		// Example: saved at T, a check at T+3,600,000 ms is valid because of the inclusive <=. A
		// check at T+3,600,001 ms is expired, and the map entry and the preference are both
		// removed.
		if (adCache.containsKey(requestCode)) {
			PrefStore preferences = PrefStore.getInstance().open("sp_go_ad");
            long cacheDate = preferences.getLong(String.valueOf(requestCode), 0L);
			// A map entry whose timestamp is 0 returns false but stays in the map.
			if (cacheDate != 0L) {
				if (System.currentTimeMillis() - cacheDate <= 1 * 60 * 60 * 1000L) {
                    LogUtil.debug(TAG, "checkPreLoadAdCache preload ad cache valid");
					return true;
				} else {
                    LogUtil.debug(TAG, "checkPreLoadAdCache preload ad cache have expired");
					preferences.remove(String.valueOf(requestCode));
					preferences.commit();
					adCache.remove(requestCode);
				}
			}
		}
        LogUtil.debug(TAG, "checkPreLoadAdCache = " + requestCode + " no cache");
		return false;
	}

	public com.jiubang.commerce.ad.a.b getPreloadCacheAd(Integer requestCode) {
        LogUtil.debug(TAG, "getPreLoadCacheAd = " + requestCode);
		// Applies the same one-hour rule and eviction as isPreloadCacheValid, but returns the bean
		// itself. It returns null when the ad is absent, has no timestamp or has expired.
		if (adCache.containsKey(requestCode)) {
			PrefStore preferences = PrefStore.getInstance().open("sp_go_ad");
            long cacheDate = preferences.getLong(String.valueOf(requestCode), 0L);
            if (cacheDate != 0L) {
                if (System.currentTimeMillis() - cacheDate <= 1 * 60 * 60 * 1000L) {
                    LogUtil.debug(TAG, "getPreLoadCacheAd preload ad cache valid and return");
                    return adCache.get(requestCode);
                }
                preferences.remove(String.valueOf(requestCode));
                preferences.commit();
                adCache.remove(requestCode);
                LogUtil.debug(TAG, "preload ad cache have expired");
            }
		}
        LogUtil.debug(TAG, "getPreLoadCacheAd = " + requestCode + "cache no exist");
		return null;
	}

	private void saveToCache(Integer requestCode, com.jiubang.commerce.ad.a.b adBean) {
		// Every save resets the timestamp to now, so a successful refresh restarts the one-hour
		// window.
		if (adBean != null) {
            LogUtil.debug(TAG, "save to cache requestCode = " + requestCode);
			adCache.put(requestCode, adBean);
            LogUtil.debug(TAG, "<saveCache> has cache requestCode = " + requestCode + " " + adCache.containsKey(requestCode));
			PrefStore preferences = PrefStore.getInstance().open("sp_go_ad");
			preferences.putLong(String.valueOf(requestCode), System.currentTimeMillis());
			preferences.commit();
		}
	}

	public void removeFromCache(Integer requestCode) {
		// The preference timestamp is removed only when the map holds the code. A timestamp
		// without a map entry is left alone.
		if (adCache.containsKey(requestCode)) {
			adCache.remove(requestCode);
			PrefStore preferences = PrefStore.getInstance().open("sp_go_ad");
			preferences.remove(String.valueOf(requestCode));
			preferences.commit();
		}
	}

    /**
     * This is called even when the bean is null, so subscribers must handle a null ad.
     */
    private void postAdInfoEvent(com.jiubang.commerce.ad.a.b baseModuleDataItemBean, int requestCode) {
        AdInfoEvent event = new AdInfoEvent();
        event.setAdBean(baseModuleDataItemBean);
        event.setRequestCode(requestCode);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private void onAdFailed(int errorCode, int requestCode) {
    }

    private void postAdClickEvent(Object appInfoBean, int requestCode) {
        AdClickEvent event = new AdClickEvent();
        event.setRequestCode(requestCode);
        event.setAdInfo(appInfoBean);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private void onAdImageLoaded(com.jiubang.commerce.ad.a.b baseModuleDataItemBean, int requestCode) {
    }

	private void handleAdClosed(Object appInfoBean, int requestCode) {
	}

    /**
     * Uses local time. Returns true for any hour from 23 through 6. For example, hour 6 gives true
     * and hour 7 gives false.
     */
    public static boolean isNightTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        LogUtil.log("current hour of day : " + cal.get(Calendar.HOUR_OF_DAY));
        return cal.get(Calendar.HOUR_OF_DAY) >= 23
                || (cal.get(Calendar.HOUR_OF_DAY) >= 0 && cal.get(Calendar.HOUR_OF_DAY) < 7);
    }
}
