/*
 * Supplies the game-specific parts of NotificationAdapter. All state lives in the private
 * "notifications" preferences: one "post_" flag per type, which defaults to on, and the time of
 * the last notification. That time sets the one-minute gap returned by
 * getMillisToNextNotification.
 */
package com.solletro.example;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solletro.common.notification.NotificationAdapter;

/**
 * The game's notifications: a plain title and icon, the message under "m", every type on until
 * turned off, and at most one notification a minute.
 */
public class ExampleNotificationAdapter extends NotificationAdapter {

    private static final long MIN_MILLIS_BETWEEN_NOTIFICATIONS = 60 * 1000;
    private static final String LAST_NOTIFICATION = "last_notification";

    /**
     * Assigns the inherited static instance field, so the most recently constructed adapter is the
     * shared one.
     */
    public ExampleNotificationAdapter() {
        instance = this;
    }

    @Override
    protected void dismissNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    protected int getNotificationId(Context context, String type) {
        // A null type gets id 0; any other type uses its hashCode, so repeats of one type share an
        // id. Two types with equal hashes also share one.
        return type == null ? 0 : type.hashCode();
    }

    @Override
    protected String createMessage(Context context, Bundle extras) {
        return extras.getString("m");
    }

    @Override
    protected boolean isPostNotificationEnabled(Context context, String type) {
        // A null type reads the key "post_null". A type never set reads as enabled.
        return getGCMPreferences(context).getBoolean("post_" + type, true);
    }

    @Override
    protected void setPostNotificationEnabled(Context context, String type, boolean isOn) {
        getGCMPreferences(context).edit().putBoolean("post_" + type, isOn).commit();
    }

    @Override
    public void resetNotificationTimer(Context context) {
        // commit writes synchronously, so the next getMillisToNextNotification sees this time.
        getGCMPreferences(context).edit().putLong(LAST_NOTIFICATION, System.currentTimeMillis()).commit();
    }

    /** The game ships no sound of its own: the notification names resource 0. */
    @Override
    public int getNotificationSound() {
        return 0;
    }

    @Override
    protected long getMillisToNextNotification(Context context, String type) {
        long last = getGCMPreferences(context).getLong(LAST_NOTIFICATION, 0);
        // Example: last is 1,000,000 and now is 1,030,000, giving 1,000,000 + 60,000 − 1,030,000 =
        // 30,000 ms to wait. With no stored time, last is 0 and the result clamps to 0.
        return Math.max(0, last + MIN_MILLIS_BETWEEN_NOTIFICATIONS - System.currentTimeMillis());
    }

    @Override
    protected String getTitle() {
        return "Example Game";
    }

    @Override
    protected int getSmallIcon() {
        return android.R.drawable.ic_dialog_info;
    }

    @Override
    protected Class<? extends Activity> getAppClass() {
        return ExampleGame.class;
    }

    @Override
    protected SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
    }
}
