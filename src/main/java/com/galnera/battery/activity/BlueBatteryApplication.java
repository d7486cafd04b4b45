/*
 * Application entry point that sets up each process differently. `attachBaseContext` runs first
 * and installs MultiDex and the daemon helper. `onCreate` then stores the global context, starts
 * statistics and crash reporting in every process, and picks a branch from the current process
 * name. The main process, whose name equals the package name, gets the full chain of preferences,
 * ads, remote config, charge locker, tracking and Firebase. The charge locker process only
 * preloads AsyncTask, and any other process gets nothing more.
 */
package com.galnera.battery.activity;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.galnera.battery.engine.abtest.ABTest;
import com.galnera.battery.engine.config.AdManager;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.crashreport.CrashReportHelper;
import com.galnera.battery.engine.daemon.DaemonHelper;
import com.galnera.battery.engine.network.RemoteConfigManager;
import com.galnera.battery.engine.process.ProcessTracker;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.engine.user.UserInstallTracker;
import com.galnera.battery.init.AppInitializer;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.DimenUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.common.BaseApplication;
import com.gomo.firebasesdk.FirebaseSdkEntry;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.buychannel.BuyChannelApi;
import com.jiubang.commerce.buychannel.data.bean.BuyChannelBean;
import com.jiubang.commerce.dyload.manager.DyManager;
import com.jiubang.commerce.dyload.pl.chargelocker.ChargeLockerAPI;
import com.jiubang.commerce.dyload.update.AbsClientParams;

/**
 * Application的具体实现类
 */
public class BlueBatteryApplication extends BaseApplication {
	
	/**
	 * Set in `onCreate` and read through `getAppContext`; it is null before that, so statics that
	 * capture it must load afterwards.
	 */
	private static Context appContext;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		
		GoStatisticsHelper.getInstance();
		GoStatisticsHelper.init(this);
		
		initCrashReport();
		
		if(isMainProcess(this)) {
			initMainProcess();
		}else if(isChargeLockerProcess(this)) {
			preloadAsyncTask();
		}
	}
	
	/**获取全局Context*/
	public static final Context getAppContext(){
		return appContext;
	}
	
	private boolean isMainProcess(Context context) {
		return getPackageName().equals(PackageUtils.getProcessName(context));
	}
	
	private boolean isChargeLockerProcess(Context context) {
		return (PackageUtils.getProcessName(context).equals("com.tool.business:com.jiubang.commerce.chargelocker"));
	}
	
	private void initMainProcess() {
		LogUtil.init(this);
		PrefStore.getInstance().init(this);
		DimenUtils.init(this);

		UserInstallTracker.getInstance().migrateOnLaunch();
		AdManager.getInstance().init(this);
		
		initDyLoadParams();
		
		RemoteConfigManager.getInstance().init(this);
		
		//充电锁屏提供初始化方法静态方法
		ChargeLockerAPI.applicationOnCreate(this);
		
		ProcessTracker.track(this);
		
		AppInitializer.init(this);
		
		// The A/B test is fetched only once the buy channel is confirmed, while the base config is
		// fetched on every main-process launch.
		if (BuyChannelApi.getBuyChannelBean(getApplicationContext()).isChannelConfirmed()) {
			RemoteConfigManager.getInstance().fetchABTest(this);
		}
		RemoteConfigManager.getInstance().fetchBaseConfig(this);
		
		GoStatisticsHelper.getInstance().scheduleUploadAlarm();
		GoStatisticsHelper.getInstance().sendUpload19Broadcast(this);
		
		initFirebase();
	}

	private void preloadAsyncTask() {
		try {
			// Loads and initialises the AsyncTask class on the thread running `onCreate`; any
			// failure is swallowed.
			Class.forName("android.os.AsyncTask");
			
		} catch (Throwable ignore) {
            // ignored
        }
	}
	
	private void initCrashReport() {
		new CrashReportHelper().init(this);
	}
	
	/**
	 * 该方法是由Android Framework层调用的。当App的内存资源较为紧张时，
	 * 将会依次去回调active apps中各个进程的各个组件的onTrimMemory()方法。
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before `onCreate`, so classes in secondary dex files can be loaded by
		// everything that runs later.
		MultiDex.install(this);
		
		DaemonHelper.init(base);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started through the application context is reported to the ad SDK once
		// the launch request has been passed on.
		AdSdkApi.onStartActivity(this, intent);
	}

	private void initFirebase() {
		try {
			FirebaseSdkEntry.setDebugMode(true);
			FirebaseSdkEntry.init(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initDyLoadParams() {
		// Values are read on each call rather than stored, so the channel, install time and test
		// group reflect their state whenever DyManager asks; the entrance id is fixed at 1.
		AbsClientParams clientParams = new AbsClientParams() {
            @Override
            public String getCid() {
                return ChannelUtils.getChannel(BlueBatteryApplication.this);
            }

			@Override
			public String getEntranceId() {
				return "1";
			}

			@Override
			public long getInstalledTime() {
				return UserInstallTracker.getInstance().getInstallTime();
			}

			@Override
			public boolean getIsUpgrade() {
				return ABTest.getInstance().isTestUser("w");
			}
		};
		
		BuyChannelBean channelInfo = BuyChannelApi.getBuyChannelBean(this);
		// The user type is passed on through `String.valueOf`, so a value of 2 becomes "2".
		clientParams.setUserFrom(channelInfo.getBuyChannel(), String.valueOf(channelInfo.getUserType()));
		DyManager.getInstance(this).setClientParams(clientParams);
	}
}
