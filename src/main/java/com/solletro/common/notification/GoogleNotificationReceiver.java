/*
 * Checks Google Play services, registers the device with GCM on a background thread and hands
 * incoming push extras to the shared NotificationAdapter. isSupported gates registration, and a
 * device whose error cannot be resolved by the user has its game activity finished. After
 * registering, the ID is stored through the adapter, and registrationComplete is called after
 * either success or an IOException. onReceive asks the subclass to supply an adapter when the
 * field is still null, and forwards nothing if none is found.
 */
package com.solletro.common.notification;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solletro.common.PPActivity;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class GoogleNotificationReceiver extends WakefulBroadcastReceiver implements NotificationReceiver {
	
	/**
	 * Read from the singleton when the receiver is created, so it is null if no subclass instance
	 * exists yet; onReceive handles that case.
	 */
	protected NotificationAdapter notificationAdapter = NotificationAdapter.getInstance();
	/**
	 * Static, so every receiver instance shares one GCM client.
	 */
	private static GoogleCloudMessaging gcm;
	
	@Override
	public boolean isSupported() {
		PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
	    int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
	            System.out.println(GoogleApiAvailability.getInstance().getErrorString(resultCode));
	        } else {
	            System.out.println("This device is not supported.");
	            activity.finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	@Override
	public void registerInBackground() {
		final PPActivity activity = (PPActivity) Cocos2dxActivity.getContext();
		gcm = GoogleCloudMessaging.getInstance(activity);
		
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(activity);
					}
					// register blocks on the network, which is why this runs inside doInBackground
					// rather than on the main thread.
					String regId = gcm.register(activity.getProjectId());
					msg = "Device registered, registration ID=" + regId;
					
					// Persist the regID - no need to register again.
					notificationAdapter.storeRegistrationId(activity, regId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				// Called after a failed registration as well, so the native side is told
				// registration finished either way.
				notificationAdapter.registrationComplete();
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				System.out.println(msg);
			}
		}.execute(null, null, null);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (notificationAdapter == null) {
			// Hopefully we already have a notification adapter instance in the app
			setNotificationAdapter();
		}
		if (notificationAdapter != null) { // Just do nothing otherwise
			notificationAdapter.onMessage(context, extras);
		}
	}
	
	@Override
	public abstract void setNotificationAdapter();
}
