/*
 * Serves as a process-wide front for one AdLoader. init sets up the ad SDK with the device id,
 * channel and install data, then hands it a Google advertising id. That id comes from
 * "sp_blue_battery_config" when stored, and otherwise is fetched on a background thread and saved
 * there. The preload methods refresh fixed request codes, some only when BatteryAdController
 * allows it. The show methods start a full-screen activity only when the loader reports a cached
 * ad under one hour old, then upload a statistic and record the show time. The cancel methods drop
 * the cached ad for their code.
 */
package com.galnera.battery.engine.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.ad.UnlockScreenAdActivity;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.ad.appopenexitad.QuitOtherAppAdActivity;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.engine.user.UserInstallTracker;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.gau.go.gostaticsdk.utiltool.UtilTool;
import com.jiubang.commerce.ad.sdk.SdkAdContext;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdManager {

    private static final String TAG = "GreenTool";

    /**
     * This is the only AdLoader, so its in-flight marks and cache are shared by every caller of
     * getInstance.
     */
    private AdLoader loader;

    private AdManager() {
        loader = new AdLoader();
    }

    /**
     * INSTANCE is created when SingletonHolder is first initialised, on the first call here, and
     * JVM class initialisation runs that only once.
     */
    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        initAdSdk(context);
    }

    private void initAdSdk(Context context) {
        String goId = UtilTool.getGOId(context);
        if (LogUtil.isDebug()) {
            com.jiubang.commerce.ad.a_2.a(true);
        }
        ChannelUtils.getDefaultChannel();
        String channel = ChannelUtils.getChannel(context);
        long activeTime = UserInstallTracker.getInstance().getInstallTime();
        String buyChannel = com.jiubang.commerce.buychannel.b.a(context).f();
        // The SDK is set up with the GO id, the channel, and a config built from the buy channel,
        // install time and test-group flag. The advertising id is supplied afterwards by
        // loadGoogleAdId.
        com.jiubang.commerce.ad.a_2.a(context, "com.tool.business", goId, "UNABLE-TO-RETRIEVE", channel,
                new com.jiubang.commerce.ad.d.c(buyChannel, activeTime,
                        UserInstallTracker.getInstance().isTestUserGroup()));
        loadGoogleAdId();
    }

    private void loadGoogleAdId() {
        final PrefStore preferences = PrefStore.getInstance().open("sp_blue_battery_config");

        String gaId = preferences.getString("key_ga_id", "");
        // An empty stored id means none has been saved yet. In that case the id is fetched on a
        // new thread, so the SDK receives it only after init has returned.
        if (TextUtils.isEmpty(gaId)) {
            LogUtil.debug(TAG, "google ad id is null , new thread to get ");
            new Thread() {
                @Override
                public void run() {
                    String adId = PackageUtils.getGoogleAdId(BlueBatteryApplication.getAppContext());
                    com.jiubang.commerce.ad.a_2.a(BlueBatteryApplication.getAppContext(), adId);
                    preferences.putString("key_ga_id", adId);
                    preferences.commit();
                    LogUtil.debug(TAG, "get google ad id success save in sp");
                }
            }.start();
        } else {
            // When an id is stored, it is passed to the SDK synchronously.
            LogUtil.debug(TAG, "get google ad id from sp id = " + gaId);
            com.jiubang.commerce.ad.a_2.a(BlueBatteryApplication.getAppContext(), gaId);
        }
    }

    /**
     * Checking readiness also evicts an expired cached ad, through the loader's validity check.
     */
    public boolean isPreloadReady(int requestCode) {
        return loader.isPreloadCacheValid(requestCode);
    }

    public void loadAd(Context context, int requestCode) {
        loader.loadAd(context, requestCode);
    }

    public void refreshAd(Context context, int requestCode) {
        loader.refreshAd(context, requestCode);
    }

    /**
     * Preloading is skipped when the controller's time check rejects it, so a later showScreenOnAd
     * finds nothing ready.
     */
    public void preloadScreenOnAd(Context context) {
        if (BatteryAdController.getInstance().isScreenOnAdTimeAllowed()) {
            refreshAd(context, 4104);
        }
    }

    public void preloadBatteryAd(Context context) {
        refreshAd(context, 4112);
    }

    public void preloadBoostAd(Context context) {
        refreshAd(context, 4114);
    }

    public void preloadExitAd(Context context) {
        if (BatteryAdController.getInstance().isExitAppAdTimeAllowed()) {
            refreshAd(context, 4115);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. Only this show path
     * enables same-time avoidance. The statistic is tagged with the hour and minute, for example
     * "23-05".
     */
    public void showScreenOnAd(Context context) {
        if (isPreloadReady(4104)) {
            Intent intent = new Intent(context, UnlockScreenAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            BatteryAdController.getInstance().enableSameTimeAvoidance();
            String date = new SimpleDateFormat("HH-mm").format(new Date());
            GoStatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean(date, "f000_fullscreenad"));
            BatteryAdController.getInstance().saveAdShowTime(
                    "com.gau.go.launcherex.gowidget.powersave.KEY_SCREEN_ON_FULL_AD_LAST_SHOW_TIME");
        } else {
            LogUtil.debug(TAG, "screen on ad does not load finish");
        }
    }

    /**
     * Works like showScreenOnAd without same-time avoidance, and records the show time under its
     * own key.
     */
    public void showExitAd(Context context) {
        if (isPreloadReady(4115)) {
            Intent intent = new Intent(context, QuitOtherAppAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            String date = new SimpleDateFormat("HH-mm").format(new Date());
            GoStatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean(date, "f000_fullscreenad"));
            BatteryAdController.getInstance().saveAdShowTime("com.blue.battery.KEY_APP_EXIT_AD_LAST_SHOW_TIME");
        } else {
            LogUtil.debug(TAG, "exit app ad does not load finish");
        }
    }

    /**
     * Cancelling drops the cached ad and its timestamp, so isPreloadReady(4104) returns false
     * until the next successful preload.
     */
    public void cancelScreenOnAd() {
        loader.removeFromCache(4104);
    }

    public void cancelBatteryAd() {
        loader.removeFromCache(4112);
    }

    public void cancelBoostAd() {
        loader.removeFromCache(4114);
    }

    /**
     * Code 4097 goes through the immediate load path, so the result arrives as an AdInfoEvent and
     * is not cached.
     */
    public void loadExitAd(Activity activity) {
        if (!BatteryAdController.getInstance().isFakeAdTimeAllowed()) {
            LogUtil.debug(TAG, "loadExitAd to much");
            return;
        }
        loadSdkAd(activity, 4097);
        LogUtil.debug(TAG, "loadExitAd");
    }

    /**
     * Wraps the app context and the activity in an SdkAdContext whose needPassActivity2FbNativeAd
     * returns false. The in-flight check in AdLoader still applies to this call.
     */
    public void loadSdkAd(final Activity activity, final int type) {
        getInstance().loadAd(new SdkAdContext(BlueBatteryApplication.getAppContext(), activity) {
            @Override
            public boolean needPassActivity2FbNativeAd() {
                return false;
            }
        }, type);
    }

    /**
     * Returns null when the code has no cached ad or when it has expired; an expired ad is also
     * evicted.
     */
    public com.jiubang.commerce.ad.a.b getCachedAd(int requestCode) {
        return loader.getPreloadCacheAd(requestCode);
    }

    public void cancelExitAd() {
        loader.removeFromCache(4115);
    }

    /**
     * The holder class is not initialised until getInstance first reads INSTANCE.
     */
    private static final class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }
}
