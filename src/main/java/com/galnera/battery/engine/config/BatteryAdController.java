/*
 * Decides whether each ad placement may show and builds the ad request config for a placement.
 * Every placement check pairs a percentage bucket, with the user's group stored in
 * ServerControlConfig, with an on/off switch read from the same config. The three time checks add
 * a minimum gap since the last show, two daily time windows and a delay after install. They read
 * last-show times from the "sp_go_ad" PrefStore that saveAdShowTime writes. createAdRequestConfig
 * picks a list of ad type numbers, from debug prefs on a debug channel or else by entrance id, and
 * buildAdConfig turns it into the request object.
 */
package com.galnera.battery.engine.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.ad.UnlockScreenAdActivity;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.config2.ServerControlConfig;
import com.galnera.battery.engine.user.UserInstallTracker;

import java.util.Calendar;
import java.util.Set;

/**
 * 广告的相关控制
 */
public class BatteryAdController {
	//广告类型
	public static final String[] adTypeNames = new String[] { " 0.Default ",
			// fb
			" 1.FB Native ", " 2.FB Interstitial ",
			// mopub
			" 3.MoPub Native ", " 4.MoPub Banner ",
			" 5.MoPub Banner 300*250 ", " 6.MoPub Interstitial ",
			// admob
			" 7.AdMob Native ", " 8.AdMob Banner ",
			" 9.AdMob Banner 300*250 ", " 10.AdMob Interstitial ",
			//离线  applovin
			" 11.Offline Applovin ",
			//离线gomo
			" 12.Offline Gomo "};

	/**
	 * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
	 * class initialization makes that creation happen once even across threads.
	 */
	private static final class AdControllerHolder {
		private static final BatteryAdController INSTANCE = new BatteryAdController();
	}

	public static BatteryAdController getInstance() {
		return AdControllerHolder.INSTANCE;
	}

	/**
	 * Private so getInstance is the only way to get the controller.
	 */
	private BatteryAdController(){}

	/**
	 * 亮屏全屏插页（附加广告）
	 *
	 * @return true：该用户设置为开启，否则关闭
	 */
	public boolean isBrightScreenAdAllowed() {
		// Both the bucket and the switch must pass; with a rate default of 0 no user passes until
		// the server sends a rate, and the switch defaults to off. The && skips the switch read
		// when the bucket fails, but the bucket has already drawn and stored the user's group.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_8", 0)
				&& isSwitchOn("key_ad_switch_8")) {
			isAllowed = true;
			LogUtil.debug("GreenTool",  "亮屏全屏广告控制,用户类型:A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool",  "亮屏全屏广告控制,用户类型:B");
		}
		return isAllowed;
	}

	/**
	 * 亮屏全屏插页（主动广告）
	 *
	 * @return true：该用户设置为开启，否则关闭
	 */
	public boolean isSecondaryBrightScreenAdAllowed() {
		// Same rule as isBrightScreenAdAllowed but under the _4 keys; the A/B log text is
		// identical to that method's, so the log alone cannot tell the two apart.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_4", 0)
				&& isSwitchOn("key_ad_switch_4")) {
			isAllowed = true;
			LogUtil.debug("GreenTool",  "亮屏全屏广告控制,用户类型:A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool",  "亮屏全屏广告控制,用户类型:B");
		}
		return isAllowed;
	}




	/**
	 * 一键优化广告
	 */
	public boolean isOneKeyOptimizeAdAllowed(){
	    // Rate default 100 puts every user in the bucket and the switch defaults to 1, so with no
	    // server values this placement is on; the server turns it off by lowering the rate or
	    // sending a switch value other than 1.
	    boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_1", 100)
				&& isSwitchEnabled("key_ad_switch_1", 1)) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "一键优化广告控制，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "一键优化广告控制，用户类型B");
		}
		return isAllowed;
	}

	/**
	 * 充电界面广告
	 */
	public boolean isChargingScreenAdAllowed(){
		// Defaults 100 and 1, so on unless the server says otherwise.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_5", 100)
				&& isSwitchEnabled("key_ad_switch_5", 1)) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "充电界面广告控制，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "充电界面广告控制，用户类型B");
		}
		return isAllowed;
	}

	/**
	 * 耗电日报广告
	 */
	public boolean isDailyReportAdAllowed(){
		// Defaults 100 and 1, so on unless the server says otherwise.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_6", 100)
				&& isSwitchEnabled("key_ad_switch_6", 1)) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "耗电日报广告控制，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "耗电日报广告控制，用户类型B");
		}
		return isAllowed;
	}


	/**
	 * 耗电日报提醒页广告
	 */
	public boolean isDailyReportReminderAdAllowed(){
		// Defaults 0 and off, so the server must send both a rate above 0 and a switch of 1.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_7", 0)
				&& isSwitchOn("key_ad_switch_7")) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "耗电日报提醒页广告控制，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "耗电日报提醒页广告控制，用户类型B");
		}
		return isAllowed;
	}


	/**
	 * 低电清理广告位的控制
	 */
	public boolean isLowBatteryCleanAdAllowed(){
		// Rate defaults to 100 but the switch defaults to 0, so without a server value of 1 for
		// key_ad_switch_10 this placement stays off.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_10", 100)
				&& isSwitchEnabled("key_ad_switch_10", 0)) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "低电量清理广告控制，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "低电量清理广告控制，用户类型B");
		}
		return isAllowed;
	}


	/**
	 * 一键加速结果广告控制
	 */
	public boolean isBoostResultAdAllowed() {
		// Defaults 100 and 1, so on unless the server says otherwise.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_2", 100)
				&& isSwitchEnabled("key_ad_switch_2", 1)) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "加速结果页广告，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "加速结果页广告，用户类型B");
		}
		return isAllowed;
	}

	/**
	 * 退出其他应用广告
	 */
	public boolean isExitAppAdAllowed() {
		// Rate defaults to 0, so even though the switch defaults to 1, no user passes until the
		// server sends a rate above 0.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_11", 0)
				&& isSwitchEnabled("key_ad_switch_11", 1)) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "退出其他应用广告，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "退出其他应用广告，用户类型B");
		}
		return isAllowed;
	}

	/**
	 * 桌面清理icon处广告
	 */
	public boolean isDesktopCleanIconAdAllowed() {
		// Defaults 100 and 1, so on unless the server says otherwise.
		boolean isAllowed;

		// 根据线上配置优先读取线上配置，否则读默认配置
		if (isUserInRateBucket("key_ad_rate_13", 100)
				&& isSwitchEnabled("key_ad_switch_13", 1)) {
			isAllowed = true;
			LogUtil.debug("GreenTool", "广告：桌面清理icon，用户类型A");
		} else {
			isAllowed = false;
			LogUtil.debug("GreenTool", "广告：桌面清理icon，用户类型B");
		}
		return isAllowed;
	}


	/**
	 * 是否打开服务项，只要获取的值为1，即打开（默认关闭）
	 *
	 * @param key
	 */
	private boolean isSwitchOn(String key){
		// Any value but 1 means off, including a missing key read as 0; for example 2 is off too.
		int switchValue = ServerControlConfig.getInstance().getInt(key, 0);
		return switchValue == 1 ;
		
	}

	/**
	 * 根据配置获取是否打开某个广告位,设置默认值
	 * @param key
	 * @param default_value 自行配置key请确保有默认值
	 */
	private boolean isSwitchEnabled(String key, int default_value) {
		// Same test as isSwitchOn with a caller-chosen default, so a missing key counts as on only
		// when default_value is 1.
		int switchValue = ServerControlConfig.getInstance().getInt(key, default_value);
		return switchValue == 1;
	}


	/**
	 * 用户在不在广告比例范围
	 *
	 * @param rateKey
	 *            比例设置的key
	 * @param defaultValue
	 *            广告比例默认值
	 * @return true 该用户可以使用此广告 false 该用户不能使用此广告
	 */
	private boolean isUserInRateBucket(String rateKey, int defaultValue) {

		// Each user gets one stored group number per rateKey, compared with the current rate on
		// every call. Example: rate 30, the first call finds no group (-1), draws 42, stores 42
		// and 30, and fails since 42 > 30; later calls reuse 42 and keep failing until the server
		// changes the rate, which forces a new draw.
		boolean inBucket = true; // 默认有权限

		// 上次Rate
		String lastRateKey = rateKey + "_last";
		// 用户分组
		String userTypeKey = rateKey + "_user_type";



		// Rate的值
		int rate = ServerControlConfig.getInstance().getInt(rateKey,
				defaultValue);
		// Rate相对于上次值是否变化
		boolean rateChanged = rate != ServerControlConfig.getInstance()
				.getInt(lastRateKey, defaultValue);


		// 分配用户类型
		int userType = ServerControlConfig.getInstance().getInt(
				userTypeKey, -1);

		// 如果用户类型未赋值 或者 上次rate有改变，都需要重新分配用户类型
		if ((userType == -1) || rateChanged) {

			// The rate is a percentage of users: Math.random() is in [0,1), so this draws a group
			// from 1 to 100, and groups 1..rate pass the check below.
			userType = (int) ((Math.random() * 100d)+1);


			// 用户类型已记录下
			ServerControlConfig.getInstance().putInt(userTypeKey, userType);
			// Storing the rate used for this draw is what makes rateChanged false on later calls;
			// without it, a rate that differs from defaultValue would look changed every time and
			// redraw the group on each call.
			ServerControlConfig.getInstance().putInt(lastRateKey, rate);

		}
		// Groups above the rate fail, so the pass share is rate / 100: rate 100 lets every user
		// in and rate 0 none.
		if (userType > rate) {
			inBucket = false;
		}
		// Rates at or above 100 pass every group and rates at or below 0 fail every group, since
		// groups are drawn from 1 to 100.
		return inBucket;
	}


	/**
	 * 亮屏全屏广告是否可以显示：显示间隔、时间段和首次检测间隔都满足时才可显示
	 */
	public boolean isScreenOnAdTimeAllowed() {

		// All window, gap and delay settings default to 0; a gap or delay of 0 lets that check
		// pass.
		int saveStartTime8_1 = ServerControlConfig.getInstance().getInt("key_ad_start_time_1_8", 0);

		int saveEndTime8_1 = ServerControlConfig.getInstance().getInt("key_ad_end_time_1_8", 0);

		int saveStartTime8_2 = ServerControlConfig.getInstance().getInt("key_ad_start_time_2_8", 0);

		int saveEndTime8_2 = ServerControlConfig.getInstance().getInt("key_ad_end_time_2_8", 0);

		int timeSplit8 = ServerControlConfig.getInstance().getInt("key_ad_time_split_8", 0);

		int firstMonitorTime = ServerControlConfig.getInstance().getInt("key_ad_first_monitor_time_8", 0);

		// Install time is the start point for the first-monitor delay below.
		long firstLaunch = UserInstallTracker.getInstance().getInstallTime();


		boolean isShow = false;

		// do/while(false) runs once; each break exits at the first failed check with isShow false,
		// and only passing all four checks reaches isShow = true.
		do {
			// The placement check runs first, so its bucket assignment happens on every call, even
			// when timing would block.
			if(!BatteryAdController.getInstance().isBrightScreenAdAllowed()){
				isShow = false;
				break;
			}

			long lastShowTime = getAdShowTime("com.gau.go.launcherex.gowidget.powersave.KEY_SCREEN_ON_FULL_AD_LAST_SHOW_TIME", 0);
			// The (long) cast keeps the minutes-to-ms product in long arithmetic; for example 30
			// minutes is 1,800,000 ms. A never-saved time reads as 0, so the elapsed time is the
			// whole clock value and a normal gap passes.
			if (System.currentTimeMillis() - lastShowTime < (long) timeSplit8 * 60 * 1000) {

				LogUtil.debug("GreenTool", "BatteryAdController: 显示间隔小于给定时间:" + timeSplit8
						+ "分钟");
				isShow = false;
				break;
			}
			// Passes if the current time falls in either of the two configured windows; the ad is
			// blocked only when both windows reject it.
			if (!(ChannelUtils.isInTimeRange(saveStartTime8_1, saveEndTime8_1) || ChannelUtils
					.isInTimeRange(saveStartTime8_2,
							saveEndTime8_2))) {
				LogUtil.debug("GreenTool",
						"BatteryAdController: 不在给定的时间段(" + saveStartTime8_1
								+ " - " + saveEndTime8_1 + "或者" + saveStartTime8_2 + " - " + saveEndTime8_2
								+ ")内");
				isShow = false;
				break;
			}


			// 是否还在首次检测的间隔时间内
			if (System.currentTimeMillis() - firstLaunch < (long) firstMonitorTime * 60 * 1000) {
				// Example: a delay of 60 with install 30 minutes ago blocks, since 1,800,000 ms
				// elapsed is below 3,600,000.
				LogUtil.debug("GreenTool", "BatteryAdController: 首次检测间隔时间小于给定时间:"
						+ firstMonitorTime + "分钟");
				isShow = false;
				break;
			}

			isShow = true;
		} while (false);


		return isShow;
	}


	/**
	 * Same four checks as isScreenOnAdTimeAllowed under the _11 keys and the exit-app last-show
	 * key, but the placement check comes first, so no config is read when the placement is off.
	 */
	public boolean isExitAppAdTimeAllowed() {
		boolean isAllowed;
		do {
			if (!BatteryAdController.getInstance().isExitAppAdAllowed()) {
				isAllowed = false;
				break;
			}

			int saveStartTime11_1 = ServerControlConfig.getInstance().getInt("key_ad_start_time_1_11", 0);

			int saveEndTime11_1 = ServerControlConfig.getInstance().getInt("key_ad_end_time_1_11", 0);

			int saveStartTime11_2 = ServerControlConfig.getInstance().getInt("key_ad_start_time_2_11", 0);

			int saveEndTime11_2 = ServerControlConfig.getInstance().getInt("key_ad_end_time_2_11", 0);

			int timeSplit11 = ServerControlConfig.getInstance().getInt("key_ad_time_split_11", 0);

			int firstMonitorTime11 = ServerControlConfig.getInstance().getInt("key_ad_first_monitor_time_11", 0);

			long firstLaunch = UserInstallTracker.getInstance().getInstallTime();

			long lastAdShowTime = getAdShowTime("com.blue.battery.KEY_APP_EXIT_AD_LAST_SHOW_TIME", 0);
			// The Calendar is built only to print the last show time in the log; the checks use
			// raw milliseconds.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(lastAdShowTime);
			LogUtil.debug("GreenTool", "<isInExitAppMonitorTime> lastAdShowTime = "
					+ lastAdShowTime + " date = " + calendar.toString());

			// 退出其他应用广告的显示间隔，单独处理
			if(System.currentTimeMillis() - lastAdShowTime < (long) timeSplit11 * 60 * 1000){
				LogUtil.debug("GreenTool", "<isInExitAppMonitorTime> logicCtrl: 显示间隔小于给定时间:" + timeSplit11
						+ "分钟");
				isAllowed = false;
				break;
			}

			if (!(ChannelUtils.isInTimeRange(saveStartTime11_1, saveEndTime11_1) || ChannelUtils
					.isInTimeRange(saveStartTime11_2,
							saveEndTime11_2))) {
				LogUtil.debug("GreenTool", "<isInExitAppMonitorTime> logicCtrl: 不在给定的时间段(" + saveStartTime11_1
						+ " - " + saveEndTime11_1 + "或者" + saveStartTime11_2 + " - " + saveEndTime11_2
						+ ")内");
				isAllowed = false;
				break;
			}

			if(System.currentTimeMillis() - firstLaunch < (long) firstMonitorTime11 * 60 * 1000){
				LogUtil.debug("GreenTool", "<isInExitAppMonitorTime> logicCtrl: 首次检测间隔时间小于给定时间:"
						+ firstMonitorTime11 + "分钟");
				isAllowed = false;
				break;
			}

			isAllowed = true;
		}while(false);
		return isAllowed;
	}

	/**
	 * Needs both the _4 placement and the bright-screen (_8) placement to pass, so each call can
	 * assign groups in both buckets. It then applies the gap, window and first-monitor checks with
	 * the _4 settings and the time saved under "fake_ad_show_time".
	 */
	public boolean isFakeAdTimeAllowed() {
		boolean isAllowed;

		do {
            if (!isSecondaryBrightScreenAdAllowed()) {
                isAllowed = false;
                break;
            }

            int saveStartTime4_1 = ServerControlConfig.getInstance().getInt("key_ad_start_time_1_4", 0);
            int saveEndTime4_1 = ServerControlConfig.getInstance().getInt("key_ad_end_time_1_4", 0);
            int saveStartTime4_2 = ServerControlConfig.getInstance().getInt("key_ad_start_time_2_4", 0);
            int saveEndTime4_2 = ServerControlConfig.getInstance().getInt("key_ad_end_time_2_4", 0);
            int timeSplit4 = ServerControlConfig.getInstance().getInt("key_ad_time_split_4", 0);
            int firstMonitorTime4 = ServerControlConfig.getInstance().getInt("key_ad_first_monitor_time_4", 0);
            long firstLaunch = UserInstallTracker.getInstance().getInstallTime();

            if (!getInstance().isBrightScreenAdAllowed()) {
                isAllowed = false;
                break;
            }

            // Callers must save the show time under this same key with saveAdShowTime, or the gap
            // check keeps measuring from 0.
            long lastShowTime = getAdShowTime("fake_ad_show_time", 0);
            if (System.currentTimeMillis() - lastShowTime < (long) timeSplit4 * 60 * 1000) {

                LogUtil.debug("GreenTool", "BatteryAdController: 显示间隔小于给定时间:" + timeSplit4
                        + "分钟");
                isAllowed = false;
                break;
            }
            if (!(ChannelUtils.isInTimeRange(saveStartTime4_1, saveEndTime4_1) || ChannelUtils
                    .isInTimeRange(saveStartTime4_2,
                            saveEndTime4_2))) {
                LogUtil.debug("GreenTool",
                        "BatteryAdController: 不在给定的时间段(" + saveStartTime4_1
                                + " - " + saveEndTime4_1 + "或者" + saveStartTime4_2 + " - " + saveEndTime4_2
                                + ")内");
                isAllowed = false;
                break;
            }
            if (System.currentTimeMillis() - firstLaunch < (long) firstMonitorTime4 * 60 * 1000) {
                LogUtil.debug("GreenTool", "BatteryAdController: 首次检测间隔时间小于给定时间:"
                        + firstMonitorTime4 + "分钟");
                isAllowed = false;
                break;
            }


			isAllowed = true;
		} while (false);
		return isAllowed;
	}
	
	
		
	/**
	 * 保存最新广告弹出的时间
	 *
	 * @param key
	 */
	public void saveAdShowTime(String key) {
		// Stamps the current clock under key; the three time checks read it back through
		// getAdShowTime.
		PrefStore store = PrefStore.getInstance().open("sp_go_ad");
		store.putLong(key, System.currentTimeMillis());
		store.commit();
	}

	/**
	 * 获得参数相应广告弹窗的最新时间
	 *
	 * @param key
	 * @param defValue
	 * @return 毫秒值
	 */
	public long getAdShowTime(String key, long defValue) {
		// Returns defValue when nothing was saved; the time checks pass 0, which makes the elapsed
		// time the whole clock value.
		PrefStore store = PrefStore.getInstance().open("sp_go_ad");
		return store.getLong(key, defValue);
	}



	
	/**
	 * 启用相同时间的广告拦截机制
	 */
	public void enableSameTimeAvoidance() {
		// Sets the flag that hasScreenOffAd reports; prepareScreenOff clears it when no
		// unlock-screen ad is showing.
		PrefStore store = PrefStore.getInstance().open("sp_go_ad");
		store.putBoolean("key_avoid_by_the_same_time", true);
		store.commit();
	}

	/**
	 * 禁用相同时间的广告拦截机制
	 */
	public void disableSameTimeAvoidance() {
		PrefStore store = PrefStore.getInstance().open("sp_go_ad");
		store.putBoolean("key_avoid_by_the_same_time", false);
		store.commit();
	}

	/**
	 * 用户是否启用了相同时间的广告拦截机制
	 */
	public boolean isSameTimeAvoidanceEnabled() {
		// Defaults to false, so a store with no flag reports no screen-off ad.
		PrefStore store = PrefStore.getInstance().open("sp_go_ad");
		return store.getBoolean("key_avoid_by_the_same_time", false);
	}

	/**
	 * 熄屏前：全屏广告页已不在显示时，解除相同时间的广告拦截（广告关闭时未回调或进程重启过）
	 */
	public void prepareScreenOff() {
		// Only clears, never sets: while the ad page is still showing, the flag is left as it is.
		if (!UnlockScreenAdActivity.isAdShowing()) {
			disableSameTimeAvoidance();
		}
	}

	/**
	 * 熄屏时是否还有亮屏弹出的全屏广告在显示（此时不再弹出其他页面）
	 */
	public boolean hasScreenOffAd() {
		// Reads the same flag that enableSameTimeAvoidance sets and disableSameTimeAvoidance
		// clears.
		return isSameTimeAvoidanceEnabled();
	}

	/**
	 * Debug types replace the per-entrance lists only on a debug channel and only when the debug
	 * set is non-empty. An entrance id with no case leaves supportAdType null, so buildAdConfig
	 * returns null and this method throws RuntimeException. Each type number must be a valid
	 * adTypeNames index, 0 to 12, or the logging loop throws.
	 */
	com.jiubang.commerce.ad.d.b createAdRequestConfig(
			int entranceId) {
		int[] supportAdType = null;
		//调试用：读取SP中设置的广告类型
		if (ChannelUtils.isDebugChannel(BlueBatteryApplication.getAppContext())) {
			supportAdType = readDebugAdTypes();
		}

		if (supportAdType == null) {
			LogUtil.info("GreenTool",
					"广告：采用正式渠道所设置的广告类型");
			// Type numbers match adTypeNames indexes; for example entrance 4100 gets types 1, 4,
			// 7, 11, 12, 8, 9, listed in that order.
			switch (entranceId) {
				case 4097:
					supportAdType = new int[]{2, 6, 10, 11, 12, 8, 9};
					break;
				case 4098:
				case 4102:
				case 4103:
				case 4113:
					supportAdType = new int[]{1, 2, 4, 6, 10, 7, 8, 9, 11, 12};
					break;
				case 4100:
				case 4101:
					supportAdType = new int[]{1, 4, 7, 11, 12, 8, 9};
					break;
				case 4104:
				case 4115:
					supportAdType = new int[]{2, 4, 10, 11, 12, 8, 9};
					break;
				case 4112:
				case 4114:
				case 4116:
					supportAdType = new int[]{1, 11, 12, 4, 8, 9};
					break;
				default:
					break;
			}
		} else {
			LogUtil.info("GreenTool",
					"广告：采用您设置的广告类型，不再走正式渠道");

		}

		com.jiubang.commerce.ad.d.b adConfig = buildAdConfig(supportAdType);
		if (adConfig == null) {
			throw new RuntimeException("Must appoint supportAdType!!!");
		}
		StringBuilder adTypeInfo = new StringBuilder();
		// Builds the log line by joining the adTypeNames label of each requested type.
		for (int i = 0; i < supportAdType.length; i++) {
			int adType = supportAdType[i];
			adTypeInfo.append(adTypeNames[adType]);
		}
		LogUtil.info("GreenTool",
				"广告：此广告位支持请求的广告类型 : " + adTypeInfo.toString());
		return adConfig;
	}
	/**
	 * @return 调试用，从SP读取设置的广告类型，未设置时返回null
	 */
	private int[] readDebugAdTypes() {
		// Parses each string in the debug set as an int; a non-numeric entry makes
		// Integer.parseInt throw NumberFormatException. A Set has no fixed order, so the array
		// order is whatever toArray returns.
		int[] supportAdType = null;
		SharedPreferences sp = BlueBatteryApplication.getAppContext()
				.getSharedPreferences("sp_go_ad", Context.MODE_PRIVATE);
		Set<String> debugAdTypesSet = sp.getStringSet(
				"key_debug_support_ad_types", null);
		// A missing or empty set returns null, which sends createAdRequestConfig to the entrance
		// lists.
		if (debugAdTypesSet != null && debugAdTypesSet.size() > 0) {
			String[] debugAdTypes = new String[debugAdTypesSet.size()];
			debugAdTypesSet.toArray(debugAdTypes);
			supportAdType = new int[debugAdTypes.length];
			for (int i = 0; i < debugAdTypes.length; i++) {
				String debugAdType = debugAdTypes[i];
				supportAdType[i] = Integer.parseInt(debugAdType);
			}
		}
		return supportAdType;
	}

	private com.jiubang.commerce.ad.d.b buildAdConfig(
			int[] supportAdType) {
		// Null in gives null out, which createAdRequestConfig turns into an exception.
		com.jiubang.commerce.ad.d.b adConfig = null;
		if (supportAdType == null) {
			adConfig = null;
		} else {
			com.jiubang.commerce.ad.d.b.b_2 configBuilder = new com.jiubang.commerce.ad.d.b
					.b_2();
			// 广告类型序号见 adTypeNames
			for (int i = 0; i < supportAdType.length; i++) {
				// Each type number adds one a_2 entry built from the pair below, in list order;
				// numbers outside 1..12, including 0, add nothing.
				switch (supportAdType[i]) {
					case 1:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(2, 3));
						break;
					case 2:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(2, 2));
						break;
					case 3:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(39, 3));
						break;
					case 4:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(39, 1));
						break;
					case 5:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(39, 5));
						break;
					case 6:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(39, 2));
						break;
					case 7:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(8, 3));
						break;
					case 8:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(8, 1));
						break;
					case 9:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(8, 5));
						break;
					case 10:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(8, 2));
						break;
					case 11:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(36, -1));
						break;
					case 12:
						configBuilder.a(new com.jiubang.commerce.ad.d.b.a_2(35, -1));
						break;
				}
			}
			// Any non-null list goes through configBuilder.a(), even an empty one or one with only
			// unknown numbers.
			adConfig = configBuilder.a();
		}
		return adConfig;
	}
}
