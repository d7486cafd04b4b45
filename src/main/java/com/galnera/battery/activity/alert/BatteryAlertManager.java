/*
 * Watches battery broadcasts through one registered receiver and turns them into user alerts. Each
 * `ACTION_BATTERY_CHANGED` runs the full-charge check, the low-battery crossing check and the
 * temperature check, then stores the level as `lastBatteryLevel` for the next comparison.
 * `ACTION_POWER_DISCONNECTED` runs a range-based low-battery check instead. Full-charge alerts
 * need the available-time estimate delivered through an EventBus `QueryTimeEvent`, and every
 * notification goes through NotificationHelper under one shared id. The receiver and the
 * subscription live from the first `getInstance()` until `release()`.
 */
package com.galnera.battery.activity.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.temperature.HightTemperatureTipActivity;
import com.galnera.battery.engine.resource.ResourceManager;
import com.galnera.battery.engine.settings.UserSettings;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.event.time.QueryTimeEvent;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.galnera.battery.entity.model.SettingTable;
import com.galnera.battery.util.HandlerUtils;
import com.galnera.battery.util.TemperatureConverter;
import com.jiubang.battery.info.BatteryInfo;
import com.tool.business.R;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电池提醒管理类
 *  1 充满电/低电量提醒
 *  2 高温提醒
 *  3 提醒相关的数据统计
 */
public class BatteryAlertManager {
	
	/**
	 * Lazy singleton. The constructor registers with EventBus and a battery receiver, which stay
	 * active until release(). release() clears instance, so a later getInstance() registers anew.
	 */
	protected static volatile BatteryAlertManager instance;
	private static BatteryAlertManager lastInstance;
	
	private static Context appContext;
	/**
	 * Level from the previous `ACTION_BATTERY_CHANGED`, starting at 0; the crossing checks compare
	 * against it, so they fire once per crossing rather than on every broadcast at that level.
	 */
	private int lastBatteryLevel;
	private BroadcastReceiver batteryReceiver;
	/**
	 * Last ringtone started, kept so that a new tone can stop it and the delayed stop can find it.
	 */
	private Ringtone currentRingtone;
	/**
	 * In minutes, as delivered by `QueryTimeEvent`; it stays 0 until the first event, which keeps
	 * full-charge alerts off.
	 */
	private int availableMinutes; /**充满电后的可用时间*/
	
	/** 上次触发温度警告的时间 */
	private long lastTempAlertTime = 0; 
	/** 是否可以触发温度警告 */
	private boolean canShowTempAlert = true; 
	@SuppressWarnings("unused")
	private boolean tempCheckDone = false; 
	
	public static BatteryAlertManager getInstance() {
		if(instance == null) {
			synchronized (BatteryAlertManager.class) {
				if(instance == null) {
					instance = new BatteryAlertManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Needs `BlueBatteryApplication.onCreate` to have run, since the context comes from
	 * `getAppContext`. Registering for the sticky `ACTION_BATTERY_CHANGED` delivers the current
	 * battery state right away.
	 */
	private BatteryAlertManager() {
		appContext = BlueBatteryApplication.getAppContext();
		EventBus.getDefault().register(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		
		batteryReceiver = new BatteryReceiver();
		appContext.registerReceiver(batteryReceiver, filter);
	}
	
	public void release() {
		EventBus.getDefault().unregister(this);
		
		if(batteryReceiver != null) {
			// If unregistering throws, the error is ignored and `batteryReceiver` keeps its value.
			try {
				appContext.unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			}catch (Exception e) {
				//ignore
			}
		}
		instance = null;
	}
	
	private boolean isConnectedToPower() {
		return BatteryInfo.isCharging(appContext) || BatteryInfo.isUsbCharging(appContext);
	}
	
	/**是否是早晨8点至晚上10点*/
	private boolean isDaytime() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Seconds since midnight. The window is inclusive, so 08:00:00 and 22:00:00 count as
		// daytime but 22:00:01 does not.
		int secondOfDay = hour * 60 * 60 + minute * 60 + second;
		if(secondOfDay <= (22 * 60 * 60) && secondOfDay >= (8 * 60 * 60)) {
			return true;
		}
		
		return false;
	}
	
	/**播放充满电提示铃声*/
	private void playFullChargeTip() {
		int silentFlag = SettingTable.getPowerFullTipParam2(appContext);
		// A flag of 1 silences the tone outside daytime; any other value plays it at any hour.
		if(silentFlag == 1 && !isDaytime()) {
			
		} else {
			Uri soundUri = Uri.parse(SettingTable.getPowerFullTipParam1(appContext));
			playRingtone(soundUri);
		}
	}
	
	private void playLowBatteryTip() {
		Uri soundUri = Uri.parse(SettingTable.getPowerLowTipParam1(appContext));
		playRingtone(soundUri);
	}

	private void playRingtone(Uri uri) {
		if(uri == null) {
			return;
		}
		
		if(!uri.toString().equals("silent") && !uri.toString().equals("file:///")) {
			if(currentRingtone != null && currentRingtone.isPlaying()) {
				currentRingtone.stop();
			}
		
			currentRingtone = RingtoneManager.getRingtone(appContext, uri);
			if(currentRingtone != null) {
				currentRingtone.play();
			}

			// 铃声播放5秒后停止
			HandlerUtils.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Reads `currentRingtone` when it runs, so if another tone started within the
					// 5 s, it is that newer tone that gets stopped.
					if (currentRingtone != null && currentRingtone.isPlaying()) {
						currentRingtone.stop();
					}
				}
			}, 5000);
		}
	}
	
	/**
	 * 充满电时的通知逻辑
	 * 播放铃声+显示通知
	 */
	private void notifyChargeFinished(int mins) {
		// 0 means no available-time estimate has arrived yet.
		if (mins == 0) {
			return;
		}

		// 检测是否开启通知功能
		if (SettingTable.getPowerFullTipState(appContext) == 1) {
			playFullChargeTip();

			// Formats as two-digit hours and minutes: 125 mins gives "02h 05mins" and 605 gives
			// "10h 05mins"; hours above 99 print all their digits.
			int hour = mins / 60;
			int minute = mins % 60;
			String result = "";
			if (hour < 10) {
				result += "0" + hour + "h ";
			} else {
				result += "" + hour + "h ";
			}
			if (minute < 10) {
				result += "0" + minute + "mins";
			} else {
				result += "" + minute + "mins";
			}

			String title = appContext.getString(R.string.gn);
			String text = String.format(appContext.getString(R.string.b9), result);
			NotificationHelper.showNotification(title, text);
			
			GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_chargefinish"));
		}
		
	}
	
	private boolean isHighTempCheckAllowed() {
		//设置开关的检测
		return UserSettings.isShowHighTempPrompt();
	}
	
	/**
	 * 是否可以触发警告，当冷却时间过去后才可以触发
	 */
	private boolean isTempAlertCooldownOver() {
		// The cooldown is more than one hour since the last alert shown; `lastTempAlertTime`
		// starts at 0, so the first check passes the time test.
		boolean timeCheckPass = System.currentTimeMillis() - lastTempAlertTime > 3600 * 1000;
		return timeCheckPass && canShowTempAlert;
	}
	
	private void scheduleTemperatureAlert() {
		// Blocked at once, so broadcasts arriving within these 5 s schedule no second alert.
		canShowTempAlert = false;
		HandlerUtils.postDelayed(new Runnable() {

			@Override
			public void run() {
				playAlarmSound();
				showHighTemperatureTip();
			}
		}, 5 * 1000);
	}
	
	private void showHighTemperatureTip() {
		// 温度恢复正常前不再触发警告
		canShowTempAlert = false;
		DecimalFormat df = new DecimalFormat("0.0");
		double temp = 46.0;
		
		String tempStr = null;
		if (SettingTable.getTemperatureMark(appContext) == 1) {
			tempStr = df.format(temp) + "\u00B0C";
		} else {
			temp = TemperatureConverter.celsiusToFahrenheit(temp);
			tempStr = df.format(temp) + "\u00B0F";
		}
		
		String tips = String.format(appContext.getResources().getString(R.string.ix), tempStr);
		
		Intent intent = new Intent();
		intent.putExtra("temperature_key", tips);
		// NEW_TASK is required to start an activity from the application context; SINGLE_TOP
		// reuses the tip activity if it is already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(appContext, HightTemperatureTipActivity.class);
		appContext.startActivity(intent);
		
		// The one-hour cooldown counts from this moment, five seconds after the high reading.
		lastTempAlertTime = System.currentTimeMillis();
	}
	
	private void playAlarmSound() {
		// A new player each time. It releases itself on completion or error, and here if it fails to
		// start.
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.reset();
		try {
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mMediaPlayer.setDataSource(appContext, alert);
			
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					return false;
				}
			});
			
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (final Exception ex) {
			// Neither listener runs for a player that never started.
			mMediaPlayer.release();
		}
	}
	
	/**
	 * 判断电池温度，是否超过安全温度范围
	 */
	private void checkBatteryTemperature(Context context) {
		// The reading is divided by 10 before the compare, so a value of 460 gives 46.0 and counts
		// as high.
		boolean isHighTemp = BatteryInfo.getTemperature(context) / 10.0 >= 46.0;
		if (isHighTemp) {
			if (isHighTempCheckAllowed() && isTempAlertCooldownOver()) {
				scheduleTemperatureAlert();
			}
		} else {
			// Only a reading below the threshold re-arms the alert; while the battery stays hot,
			// no further alert fires, even after the cooldown.
			canShowTempAlert = true;
		}
	}

	/**
	 * 充电电池电量变化的通知
	 */
	private void onChargeLevelChanged(int currentLevel) {
		if (availableMinutes != 0) {
			// Fires only on the broadcast where the level first reaches 100, e.g. 99 then 100;
			// further broadcasts at 100 match `lastBatteryLevel` and are skipped.
			if (currentLevel == 100 && currentLevel != lastBatteryLevel) { //电池充满
				notifyChargeFinished(availableMinutes);
			}
		}else {
			// With no estimate yet, this asks ResourceManager to refresh instead of alerting; a
			// full charge reached in this state produces no notification.
			ResourceManager.getInstance().refresh();
		}
	}
	
	private void checkLowBatteryLevel(int currentLevel) {
		// 检测是否开启通知功能
		if (SettingTable.getPowerLowTipState(BlueBatteryApplication.getAppContext()) ==  1 && !isConnectedToPower()) {
			
			String below10Text = appContext.getResources().getString(R.string.hy);
			String below30Text = appContext.getResources().getString(R.string.hz);
			
			// Fires only when the level lands exactly on 10 or 30 while falling, e.g. 31 then 30;
			// a drop that skips the value, such as 31 to 29, sends nothing.
			if (currentLevel == 10 && lastBatteryLevel > currentLevel) {
				notifyLowBattery(below10Text);
				//统计
				GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti",1));
			} else if(currentLevel == 30 && lastBatteryLevel > currentLevel){
				notifyLowBattery(below30Text);
				
				//统计
				GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti",2));
			}else if(90 > currentLevel && currentLevel > 30){
				// Cancels id 11031, the same id `showNotification` uses, so any alert from this
				// class still shown, the full-charge one included, is removed once the level is
				// between 31 and 89.
				NotificationHelper.cancelNotification(11031);
			}

			
		}
	}
	
	private void checkLowBatteryOnDisconnect(int currentLevel) {
		// 检测是否开启通知功能
		if (SettingTable.getPowerLowTipState(BlueBatteryApplication.getAppContext()) == 1 && !isConnectedToPower()) {

			String below10Text = appContext.getResources().getString(R.string.hy);
			String below30Text = appContext.getResources().getString(R.string.hz);
			
			// Unlike the broadcast check, this uses ranges: unplugging at 25 warns with the 30
			// text and at 8 with the 10 text, while a level of 0 matches no branch.
			if (0 < currentLevel && currentLevel <= 10) {
				notifyLowBattery(below10Text);
				
				//统计
				GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti",1));
			} else if(10 < currentLevel && currentLevel <= 30){
				notifyLowBattery(below30Text);
				
				//统计
				GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti",2));
			}else if(90 > currentLevel && currentLevel > 30){
				NotificationHelper.cancelNotification(11031);
			}
		}
	}

	private void notifyLowBattery(CharSequence content) {
		playLowBatteryTip();
		NotificationHelper.showNotification(appContext.getString(R.string.gn),content);
	}

	private class BatteryReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	if(Intent.ACTION_BATTERY_CHANGED.equals(action)) {
	        	int currentLevel = BatteryInfo.getLevel(context); // 0---100
	        	onChargeLevelChanged(currentLevel);
	        	
	        	checkLowBatteryLevel(currentLevel);
	        	checkBatteryTemperature(context);
	            
	        	// Saved last, so the checks above still see the previous level.
	        	lastBatteryLevel = currentLevel;
        	}else if(Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
        		int currentLevel = BatteryInfo.getLevel(context);
        		checkLowBatteryOnDisconnect(currentLevel);
        	}
        }
    }
	
	//查询充电时间收到的回调
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void queryAvailableTimeFinished(QueryTimeEvent event) {
		// Runs on the main thread, as do the receiver callbacks, so `availableMinutes` is written
		// and read on one thread.
		availableMinutes = event.getMinutes();
	}
}
