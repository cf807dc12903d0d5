package com.solletro.common.notification;

/**
 * The push service's side of NotificationAdapter: whether it can run here, registration, and the
 * link back to the game's adapter.
 */
public interface NotificationReceiver {
	boolean isSupported();
	void registerInBackground();
	void setNotificationAdapter();
}
