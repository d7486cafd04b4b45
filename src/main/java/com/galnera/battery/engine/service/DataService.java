package com.galnera.battery.engine.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.alert.BatteryAlertManager;
import com.galnera.battery.activity.charging.ChargingActivity;
import com.galnera.battery.activity.lowpowerclean.LowPowerCleaner;
import com.galnera.battery.activity.newspaper.core.NewspaperManager;
import com.galnera.battery.init.AppInitializer;
import com.galnera.battery.core.task.ServiceTaskManager;
import com.galnera.battery.engine.config.AdManager;
import com.galnera.battery.engine.config.BatteryAdController;
import com.galnera.battery.engine.ad.appopenexitad.TopAppScheduleService;
import com.galnera.battery.engine.alarm.AlarmScheduler;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.manager.LocalDataManager;
import com.galnera.battery.engine.manager.ScheduleManager;
import com.galnera.battery.engine.network.RemoteConfigManager;
import com.galnera.battery.engine.channel.ChannelReporter;
import com.galnera.battery.engine.resource.ResourceManager;
import com.galnera.battery.engine.settings.UserSettings;
import com.galnera.battery.engine.starter.ServiceStarter;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.engine.user.UserInstallTracker;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.commerce.notification.api.NotificationApi;
import com.commerce.notification.api.params.ParamsBuilder;
import com.jiubang.commerce.buychannel.BuyChannelApi;
import com.jiubang.commerce.buychannel.data.bean.BuyChannelBean;
import com.jiubang.commerce.daemon.DaemonInnerService;
import com.jiubang.commerce.dyload.pl.chargelocker.ChargeLockerAPI;
import com.tool.business.R;

/**
 * Long-running service that sets up managers in onCreate and listens for power, screen, network,
 * unlock and AB-test alarm broadcasts. It releases everything in onDestroy.
 */
public class DataService extends Service {
    private ScheduleManager scheduleManager;
    private ResourceManager resourceManager;
    private LocalDataManager localStore;
    private BatteryAlertManager alertManager;
    private Handler mainHandler;
    private LowPowerCleaner lowPowerCleaner;

    private boolean firstStart = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("GreenTool", "DataService onCreate");
        initComponents();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // An intent with extra stop=true stops the service instead of starting the task manager.
        if (null != intent && intent.getBooleanExtra("stop", false)) {
            stopSelf();
        } else {
            ServiceTaskManager.getInstance().start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseComponents uses the fields set in initComponents, so it relies on onCreate having
        // completed.
        releaseComponents();
        unregisterReceivers();
        TopAppScheduleService.stop(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initComponents() {
        // PrefStore is initialised first because later code in this class reads its stores.
        PrefStore.getInstance().init(BlueBatteryApplication.getAppContext());

        AppInitializer.init(BlueBatteryApplication.getAppContext());

        // This Handler binds to the looper of the thread running onCreate, and the delayed
        // buy-channel work runs there.
        mainHandler = new Handler();

        scheduleManager = ScheduleManager.getInstance();

        resourceManager = ResourceManager.getInstance();

        localStore = new LocalDataManager(this.getApplicationContext());

        NewspaperManager.getInstance().init();

        alertManager = BatteryAlertManager.getInstance();

        lowPowerCleaner = LowPowerCleaner.getInstance(getApplicationContext());

        ServiceStarter.start();

        // The alarm action scheduled next is handled by screenReceiver, so the receiver is
        // registered before the first firing 20 s later.
        registerReceivers();

        initBuyChannelDelayed();

        scheduleAbTestRequest();

        TopAppScheduleService.start(this);
    }

    private void releaseComponents() {
        ServiceTaskManager.getInstance().stop();
        alertManager.release();
        resourceManager.release();
        scheduleManager.release();
        localStore.release();
        ServiceStarter.stop();
    }

    private void scheduleAbTestRequest() {
        // First fires 20 s from now, then repeats every 8 h (28,800,000 ms). The action string
        // must match the one in registerReceivers.
        AlarmScheduler.scheduleRepeating(this,
                3,
                20 * 1000 + System.currentTimeMillis(),
                8 * 60 * 60 * 1000,
                "com.tool.business_action_send_abtest_reqeust");
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.tool.business_action_send_abtest_reqeust");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(screenReceiver);
    }

    private void showChargingPageIfNeeded() {
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        long lastCharge = store.getLong("key_last_show_charge_page_time", 0L);
        boolean isLauncherStatus = UserSettings.isLauncherChargeStatus();
        // At most one charging page per 3 minutes (180,000 ms). With no stored time the default 0
        // always passes the gap check.
        if (isLauncherStatus && (System.currentTimeMillis() - lastCharge) >= 180000L) {
            Intent intent = new Intent();
            intent.setClass(this, ChargingActivity.class);
            // NEW_TASK is required to start an activity from a Service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            store.putLong("key_last_show_charge_page_time", System.currentTimeMillis());
            // apply writes in the background, unlike commit used elsewhere.
            store.apply();
        }
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                showChargingPageIfNeeded();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                onScreenOn();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                onScreenOff();
            } else if (action.equals("com.tool.business_action_send_abtest_reqeust")) {
                RemoteConfigManager.getInstance().fetchABTest(context);
                RemoteConfigManager.getInstance().fetchBaseConfig(context);
                BuyChannelBean buyChannelBean = BuyChannelApi.getBuyChannelBean(BlueBatteryApplication.getAppContext());
                RemoteConfigManager.getInstance().fetchBuyChannelType(buyChannelBean.getBuyChannel());
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A missing EXTRA_NO_CONNECTIVITY reads as false, so it is treated as connected.
                boolean isConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                onConnectivityChanged(context, isConnected);
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // 开屏
                TopAppScheduleService.start(getApplicationContext());
            }
        }
    };

    private void onScreenOn() {
        AdManager.getInstance().showScreenOnAd(getApplicationContext());
    }

    private void onScreenOff() {
        BatteryAdController.getInstance().prepareScreenOff();
        // 默认为 true 后续有其他的情况在改成 false
        firstStart = true;

        // The newspaper is tried only when no screen-off ad is present. firstStart stays true when
        // tryShow returns false.
        if (firstStart) {
            if (!BatteryAdController.getInstance().hasScreenOffAd()) {
                firstStart = !NewspaperManager.getInstance().tryShow(getApplicationContext());
            }
        }
        AdManager.getInstance().preloadScreenOnAd(getApplicationContext());
    }

    private void onConnectivityChanged(Context context, boolean isConnected) {
        if (isConnected) {
            // Upload is requested only on reconnect and only after the statistics helper is
            // initialised.
            if (GoStatisticsHelper.isInitialized()) {
                GoStatisticsHelper.getInstance().sendUpload19Broadcast(context);
            }
        }
    }

    private void initBuyChannelDelayed() {
        LogUtil.log("GreenTool", "initWithBuyChannel delay 20s");
        // Runs 20 s (20,000 ms) after onCreate. The charge locker and the notification SDK get the
        // buy channel from the same bean.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BuyChannelBean channel = BuyChannelApi.getBuyChannelBean(BlueBatteryApplication.getAppContext());
                String buyChannel = channel.getBuyChannel();
                int channelType = channel.getChannelType();
                initChargeLocker(buyChannel);
                initNotificationSdk(buyChannel, channelType);
                ChannelReporter.INSTANCE.report();
            }
        }, 20 * 1000);
    }

    private void initChargeLocker(String buyChannel) {
        // 1 for the test group, 2 otherwise.
        int userGroup = UserInstallTracker.getInstance().isTestUserGroup() ? 1 : 2;
        int versionCode = PackageUtils.getVersionCode(getApplicationContext());
        String deviceId = ChannelUtils.getDeviceId();
        // Without a stored install time this is the current time.
        long time = UserInstallTracker.getInstance().getInstallTime();
        if (LogUtil.isDebug()) {
            ChargeLockerAPI.setShowLog(getApplicationContext(), true);
        }
        ChargeLockerAPI.initAPI(getApplicationContext(), deviceId, time, userGroup, buyChannel, versionCode);
        // The locker switch defaults to on, so only an explicit off setting is sent to the SDK.
        boolean isChargeLockerSwitch = UserSettings.getBoolean("key_user_setting_is_show_charge_locker", true);
        if (!isChargeLockerSwitch) {
            LogUtil.log("GreenTool", "set chargeLockSwitch = " + isChargeLockerSwitch);
            ChargeLockerAPI.setLockerSwitch(getApplicationContext(), isChargeLockerSwitch);
        }
    }

    private void initNotificationSdk(String buyChannel, int channelType) {
        LogUtil.log("GreenTool", "initNotificationSDK");
        long installTime = UserInstallTracker.getInstance().getInstallTime();
        // getChannel runs before getCachedChannel is read; its own return value is not used.
        ChannelUtils.getChannel(getApplicationContext());
        String channel = ChannelUtils.getCachedChannel();
        boolean isTestUser = UserInstallTracker.getInstance().isTestUserGroup();
        getResources().getString(R.string.cfg_commerce_data_channel);
        ParamsBuilder initData = new ParamsBuilder();
        initData.setBuyChannel(buyChannel);
        initData.setChannel(channel);
        initData.setChannelType(channelType);
        initData.setInstallTime(installTime);
        initData.setTestUser(isTestUser);
        // init comes before enableLog and start.
        NotificationApi.init(getApplicationContext(), initData.build());
        if (LogUtil.isDebug()) {
            NotificationApi.enableLog(getApplicationContext());
        }
        NotificationApi.start(getApplicationContext());
    }

    public static class InnerService1  extends DaemonInnerService {}
}
