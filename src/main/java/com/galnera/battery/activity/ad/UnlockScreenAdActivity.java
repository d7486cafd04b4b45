/*
 * Shows a cached full-screen ad over the lock screen once, and closes when that ad is closed or
 * clicked. onCreate takes the ad from AdManager's cache by request code and removes it from the
 * cache at once, so a second launch finds nothing and finishes. The static showingCount, which
 * isAdShowing reads, goes up only after an ad is found and goes down in onDestroy. The EventBus
 * subscription starts and ends at those same two points.
 */
package com.galnera.battery.activity.ad;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galnera.battery.activity.BaseActivity;
import com.galnera.battery.engine.config.AdManager;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.event.ad.AdClickEvent;
import com.galnera.battery.entity.event.ad.AdCloseEvent;
import com.galnera.battery.widget.ad.FullScreenAdView;
import com.tool.business.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 亮屏全屏广告页：展示预加载缓存的广告 4104。广告取出后即从缓存移除，只展示一次；
 * 广告关闭或点击后关闭页面。
 */
public class UnlockScreenAdActivity extends BaseActivity {

    /** Ad screens alive now (main thread only). */
    private static int showingCount;

    /**
     * Set when this instance raised showingCount and registered on EventBus. onDestroy undoes both
     * only when it is set, so a screen that finished before finding an ad never lowers the count.
     */
    private boolean counted;
    /**
     * Kept after binding because onAdClick passes it to the click statistics.
     */
    private com.jiubang.commerce.ad.a.b ad;

    /**
     * True while a full-screen ad screen is up.
     */
    public static boolean isAdShowing() {
        return showingCount > 0;
    }

    protected int getRequestCode() {
        return 4104;
    }

    protected void removeCachedAd() {
        AdManager.getInstance().cancelScreenOnAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The cache is read before it is cleared. The other order would always leave ad null.
        ad = AdManager.getInstance().getCachedAd(getRequestCode());
        removeCachedAd();
        if (ad == null) {
            finish();
            return;
        }
        setContentView(R.layout.ad_activity);
        // If bindAd leaves no ad, the finish below still reaches onDestroy, which undoes this step
        // because counted is already true.
        showingCount++;
        counted = true;
        EventBus.getDefault().register(this);

        FullScreenAdView adView = new FullScreenAdView(this);
        adView.bindAd(ad, getRequestCode());
        if (!adView.hasAd()) {
            finish();
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ((ViewGroup) findViewById(R.id.ad_container)).addView(adView, params);
        // An interstitial ad needs its own show call in addition to being added to the container.
        if (adView.isInterstitial()) {
            adView.showInterstitial();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdCloseEvent event) {
        // Close events carry the request code of the ad they belong to, so events for other ad
        // screens are ignored here.
        if (event.getRequestCode() == getRequestCode()) {
            finish();
        }
    }

    /**
     * A click takes the user to the ad, so the screen closes as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        if (event.getRequestCode() == getRequestCode()) {
            GoStatisticsHelper.uploadAdClickStatistics(ad);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counted) {
            counted = false;
            showingCount--;
            EventBus.getDefault().unregister(this);
        }
    }
}
