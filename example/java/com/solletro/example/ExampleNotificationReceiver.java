/*
 * Push receiver that takes its adapter from NotificationAdapter.getInstance, which becomes
 * ExampleNotificationAdapter once ExampleGame constructs it.
 */
package com.solletro.example;

import com.solletro.common.notification.GoogleNotificationReceiver;
import com.solletro.common.notification.NotificationAdapter;

/** The game's push and local notification receiver. */
public class ExampleNotificationReceiver extends GoogleNotificationReceiver {
    @Override
    public void setNotificationAdapter() {
        notificationAdapter = NotificationAdapter.getInstance();
    }
}
