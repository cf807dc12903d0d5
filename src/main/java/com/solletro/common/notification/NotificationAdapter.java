/*
 * Routes push and local notification messages, and keeps the GCM registration state for a game
 * built on Cocos2dxActivity. An incoming message goes to native code as JSON while the activity is
 * active or showing an ad. Otherwise, if the message's type is enabled, a system notification is
 * posted after a delay from a Handler. Static entry points fetch the current context and call the
 * subclass-provided singleton, whose notificationReceiver must be set by init before scheduling or
 * registration. The registration ID, the app version it was made with and the sound flag live in
 * subclass-supplied SharedPreferences.
 */
package com.solletro.common.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.solletro.common.PPActivity;

import java.util.Calendar;
import java.util.Observable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observable so that listeners learn when the sound setting changes.
 */
public abstract class NotificationAdapter extends Observable {

	/**
	 * Extra set to true on the intent that a tapped notification launches.
	 */
	public static final String NOTIFICATION_FLAG = "notification_flag";
	
	private static final String LOCAL_NOTIFICATION_ACTION = "com.solletro.localnotification";
	/**
	 * Extras key holding the message type; onMessage reads it and scheduled alarms write it.
	 */
	private static final String NOTIFICATION_TYPE = "t";
	private static final String MESSAGE = "m";
	private static final String REMINDER_TYPE = "r";

	/**
	 * Never assigned here, so every static method below needs a subclass to have set it first.
	 */
	protected static NotificationAdapter instance = null;
	protected static final String PROPERTY_APP_VERSION = "appVersion";
	protected static final String PROPERTY_REG_ID = "registration_id";
	protected static final String SHOULD_PLAY_NOTIFICATION_SOUND = "should_play_notification_sound";
	
	private NotificationReceiver notificationReceiver;
	/**
	 * A no-argument Handler binds to the Looper of the creating thread, so delayed notifications
	 * run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds only the latest pending runnable, so cancelNotification can remove just that one.
	 */
	private Runnable notifier;
	
	public static NotificationAdapter getInstance() {
		return instance;
	}
	
	public void init(NotificationReceiver notificationReceiver) {
		this.notificationReceiver = notificationReceiver;
		// Calls back into the receiver so that it can pick up this adapter.
		this.notificationReceiver.setNotificationAdapter(); // Make sure the receiver is linked
	}

	public void onMessage(Context context, Bundle extras) {
		String type = extras.getString(NOTIFICATION_TYPE);
		System.out.println("Notification received: " + extras);

		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		// The app gets the message directly whenever it can show it; only the inactive case falls
		// through to posting a notification.
		if (activity != null && (activity.isActive() || activity.isShowingAd())) {
			System.out.println("Passing to app to handle");
			JSONObject json = new JSONObject();
			for (String key : extras.keySet()) {
				try {
					json.put(key, extras.get(key));
				} catch (JSONException e) {
					// Skip values that can't be stored as JSON
				}
			}
			notificationReceived(json.toString());
		} else if (isPostNotificationEnabled(context, type)) {
			System.out.println("Firing a notification ourselves " + context);
			sendNotification(
					context, 
					type,
					createMessage(context, extras),
					getMillisToNextNotification(context, type));
		}
		else {
			System.out.println("Ignoring notification of type " + type + " because user doesn't care");
		}
	}
	
	private void cancelNotification() {
		if (notifier != null) {
			handler.removeCallbacks(notifier);
		}
	}
	/**
	 * Cancelling first collapses bursts: two messages 1 s apart with a 10000 ms timeout post only
	 * the second, 10 s after it arrived.
	 */
	private void sendNotification(final Context context, final String type,
			final String msg, long timeout) {
		cancelNotification();
		notifier = new Runnable() {
			@Override
			public void run() {
				sendNotification(context, type, msg);
				
			}
		};
		handler.postDelayed(notifier, timeout);
	}
	private void sendNotification(Context context, String type,String msg) {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		// Checked again at firing time, because the activity may have become active during the
		// delay.
		if (activity != null && activity.isActive()) { // don't do local notifications if the game is running
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, getAppClass());
		intent.putExtra(NOTIFICATION_FLAG, true);
		// Tapping opens getAppClass() with NOTIFICATION_FLAG set in the intent. Each type has its
		// own request code, so tapping one type leaves the other's intent usable.
		PendingIntent contentIntent = PendingIntent.getActivity(context, getNotificationId(context, type), intent, PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder builder =
		new NotificationCompat.Builder(context)
		.setSmallIcon(this.getSmallIcon())
		.setContentTitle(this.getTitle())
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		.setContentText(msg);
		if (this.isNotificationSoundEnabled(context)) {
			// Builds an android.resource URI from the package name and the raw sound resource id
			// given by the subclass.
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + getNotificationSound()));
		}
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		// The id is the same one used as the PendingIntent request code, so a new notification of
		// a type replaces the shown one of that type.
		notificationManager.notify(getNotificationId(context, type), builder.build());
		resetNotificationTimer(context);
	}
	
	private void scheduleLocalNotification(Context context, int id, int timeFromNowInSeconds, String message) {
		// Set the alarm here.
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The alarm broadcasts to the receiver's class with type "r", so its onReceive feeds the
		// reminder back through onMessage.
		Intent intent = new Intent(context, notificationReceiver.getClass());
		intent.setAction(LOCAL_NOTIFICATION_ACTION);
		intent.putExtra(NOTIFICATION_TYPE, REMINDER_TYPE);
		
		intent.putExtra(MESSAGE, message);
		// FLAG_ONE_SHOT lets this pending intent be sent only once, and FLAG_UPDATE_CURRENT gives
		// one that is still pending the new message.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // For example, 3600 seconds sets the alarm one hour from now, and RTC_WAKEUP wakes the
        // device for it.
        calendar.add(Calendar.SECOND, timeFromNowInSeconds);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	}
	private void unscheduleLocalNotification(Context context, int id) {
		// Intent matching ignores extras, so action, component and id alone are enough to find the
		// scheduled alarm.
		Intent intent = new Intent(context, notificationReceiver.getClass());
		intent.setAction(LOCAL_NOTIFICATION_ACTION);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	alarmMgr.cancel(alarmIntent);
	}
	/**
	 * Static bridges that use the current Cocos2dx context; they need instance to be set and init
	 * to have run.
	 */
	public static void scheduleLocalNotification(int id, int timeFromNowInSeconds, String message) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		instance.scheduleLocalNotification(activity, id, timeFromNowInSeconds, message);
	}
	public static void unscheduleLocalNotification(int id) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		instance.unscheduleLocalNotification(activity, id);
	}

    public static void dismissNotifications() {
        instance.dismissNotifications(Cocos2dxActivity.getContext());
    }
	
	protected abstract void dismissNotifications(Context context);
	protected abstract int getNotificationId(Context context, String type);
	protected abstract String createMessage(Context context, Bundle extras);
	protected abstract boolean isPostNotificationEnabled(Context context, String type);
	protected abstract void setPostNotificationEnabled(Context context, String type, boolean isOn);
	public abstract void resetNotificationTimer(Context applicationContext);
	public abstract int getNotificationSound();
	protected abstract long getMillisToNextNotification(Context context, String type);
	protected abstract String getTitle();
	protected abstract int getSmallIcon();
	protected abstract Class<? extends Activity> getAppClass();
	
	public static boolean isPostNotificationEnabled(String type) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		return instance.isPostNotificationEnabled(activity, type);
	}

	public static void setPostNotificationEnabled(String type, boolean isOn) {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		instance.setPostNotificationEnabled(activity, type, isOn);
	}
	
	public static boolean isNotificationSoundEnabled() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		return instance.isNotificationSoundEnabled(activity);
	}
	
	public boolean isNotificationSoundEnabled(Context context) {
    	SharedPreferences sharedPrefs = getGCMPreferences(context);
    	// Sound is on by default when the flag has never been stored.
    	return sharedPrefs.getBoolean(SHOULD_PLAY_NOTIFICATION_SOUND, true);
	}
    
	public static void setNotificationSoundEnabled(boolean isOn) {
		instance.setSoundEnabled(isOn);
	}

	protected void setSoundEnabled(boolean isOn) {
		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		SharedPreferences sharedPrefs = getGCMPreferences(activity);
		SharedPreferences.Editor prefs = sharedPrefs.edit();
		prefs.putBoolean(SHOULD_PLAY_NOTIFICATION_SOUND, isOn);
		// commit writes synchronously, so the new value is in place before observers are notified.
		prefs.commit();
		// Without setChanged, notifyObservers would not call any observer.
		setChanged();
		notifyObservers();
	}
	
	public static void attemptRegistration() {
		instance.attemptNotificationRegistration();
	}
	
	public static String getRegistrationId() {
		return instance.getNotificationRegistrationId(Cocos2dxActivity.getContext());
	}
    
    /**
     * Each branch leads to registrationComplete: at once when unsupported or when an ID is stored,
     * and later from the background task otherwise.
     */
    protected void attemptNotificationRegistration() {
    	if (notificationReceiver.isSupported()) {
    		String regId = getNotificationRegistrationId(Cocos2dxActivity.getContext());
			if(regId.isEmpty()) {
				notificationReceiver.registerInBackground();
			}
			else { // No need to register
				registrationComplete();
			}
		}
		else {
			System.out.println("No valid Google Play Services APK found.");
			registrationComplete();
		}
    }
    
	protected String getNotificationRegistrationId(Context context)  {
		String registrationId;
		
		SharedPreferences prefs = getGCMPreferences(context);
		registrationId = prefs.getString(PROPERTY_REG_ID, "");
		System.out.println("registration ID: " + registrationId);
		if (registrationId.isEmpty()) {
			System.out.println("Registration not found.");
			registrationId = "";
		}
		else {
			// If the app was updated, register again since the existing regID
			// is not guaranteed to work with the new app version.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				// The old ID is still returned while the new registration runs, so callers can
				// finish with it at once.
				notificationReceiver.registerInBackground();
			}
		}
		return registrationId;
	}
	
	public void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		// The version is stored with the ID so that getNotificationRegistrationId can detect an
		// app update.
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	protected int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Implemented in native code and reached through JNI.
	 */
	public native void registrationComplete();
	public native void notificationReceived(String notification);
	
	/**
	 * Tells the native side that the app was opened from a notification.
	 */
	public static native void appOpenedFromNotification();
	/**
	 * The subclass chooses the preferences file that holds the registration ID, app version and
	 * sound flag.
	 */
	protected abstract SharedPreferences getGCMPreferences(Context context);
}
