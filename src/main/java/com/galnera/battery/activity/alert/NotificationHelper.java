/*
 * Posts and cancels this app's status-bar notifications through the system NotificationManager.
 * `showNotification` always uses id 11031, so each new notification replaces the one before, and
 * tapping it opens MainActivity with an entry extra of 2. On Jelly Bean and later, the title and
 * text go into a custom RemoteViews layout with default sound, vibration and lights. Earlier
 * versions use the standard title and text without those defaults.
 */
package com.galnera.battery.activity.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.main.MainActivity;
import com.tool.business.R;

public class NotificationHelper {
	
	/**
	 * Captured once when the class loads, so the class must first be used after
	 * `BlueBatteryApplication.onCreate` has set the context.
	 */
	static Context appContext = BlueBatteryApplication.getAppContext();

	 /**
	  * 发送类型为通知
	  * @param title 标题
	  * @param content 内容
	  */
	public static void showNotification(CharSequence title,CharSequence content) {
		int iconResId = R.drawable.eg;
		postNotification(11031, title, content, iconResId, true);
	}
	
	public static void cancelNotification(int id) {
		// Removes whatever notification currently holds the id; `showNotification` posts under
		// 11031, which is the id callers pass here.
		NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
	
	/**
	 * 显示本地通知的方法（展示给用户最终的通知界面）
	 * @param nid 通知id
	 * @param title 标题
	 * @param content 内容
	 * @param iconResId icon资源
	 * @param isAutoCancel 点击后是否自动取消
	 */
	private static void postNotification(int nid,CharSequence title,CharSequence content,int iconResId,boolean isAutoCancel) {
        Intent notificationIntent = createMainActivityIntent();
   
        // Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one PendingIntent and
        // refreshes its extras instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Jelly Bean
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
            builder.setAutoCancel(isAutoCancel);
            builder.setSmallIcon(iconResId);
            builder.setDefaults(Notification.DEFAULT_ALL);

            builder.setContentIntent(contentIntent);
            builder.setContent(buildRemoteViews(title,content));
            Notification notify = builder.build();
            NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(nid, notify);
            
        } else {
            Notification.Builder builder = new Notification.Builder(appContext);
            builder.setSmallIcon(iconResId);
            builder.setContentTitle(title);
            builder.setContentText(asText(content));
            builder.setAutoCancel(isAutoCancel);
            builder.setContentIntent(contentIntent);
            Notification notify = builder.getNotification();
            NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(nid, notify);
            
        }
	}
	
	private static Intent createMainActivityIntent() {
		 Intent notificationIntent = new Intent(appContext, MainActivity.class);
	        // NEW_TASK is needed because the activity is launched from outside any activity
	        // context.
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        notificationIntent.putExtra("enter_activity_from_what", 2);
		return notificationIntent;
	}
	
	private static RemoteViews buildRemoteViews(CharSequence title,CharSequence content) {
		RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.ct);
        views.setTextViewText(R.id.ft, asTitle(title));
        views.setTextViewText(
                R.id.nr, asText(content));
		return views;
	}

  /**
   * Returns its input unchanged; the content passes through this helper on both build paths.
   */
  private static CharSequence asText(CharSequence content) {
      return content;
  }

  private static CharSequence asTitle(CharSequence title) {
      return title;
  }

}
