/*
 * Tests NotificationAdapter: registration and its stored id, push messages sent to the game or
 * posted as notifications after a delay, the sound and per-type settings, and local notifications
 * through AlarmManager. push delivers a receive broadcast and waits for it to be handled, and
 * received checks the single call the native side heard. What a push produces depends on whether
 * the game was paused or resumed before it, so the order of those calls in each test matters.
 */
package com.solletro.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.solletro.common.ads.FullScreenAdAdapter;
import com.solletro.common.GameTest;
import com.solletro.example.ExampleGame;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.NativeCalls;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

public class NotificationTest extends GameTest {

    /**
     * The id registration is expected to store, built on the app's package name.
     */
    private static final String EXPECTED_ID = "gcm-" + RuntimeEnvironment.getApplication().getPackageName() + "-123456789012";

    private static List<String> registered() {
        NativeCalls.clear();
        // Clearing first leaves only the calls made by this registration attempt.
        NotificationAdapter.attemptRegistration();
        return heard();
    }

    private static void push(String type, String message) {
        // The "t" and "m" extras carry the type and the message; received reads them back under
        // the same keys.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("t", type).putExtra("m", message);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Waits until the broadcast has been delivered and handled, so assertions see its effect.
        idle();
    }

    /** The one call the native side heard: the message, with its extras as JSON. */
    private static void received(String type, String message) throws Exception {
        List<String> heard = heard();
        assertEquals(1, heard.size());
        String call = heard.get(0);
        assertTrue(call, call.startsWith("notificationReceived("));
        // What remains after the name prefix and before the closing parenthesis is the extras as a
        // JSON object.
        JSONObject extras = new JSONObject(call.substring("notificationReceived(".length(), call.length() - 1));
        assertEquals(type, extras.getString("t"));
        assertEquals(message, extras.getString("m"));
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification still posted, so a test dismisses earlier ones before it checks for
        // new ones.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void registration() {
        // Before registration the id is an empty string, not null.
        assertEquals("", NotificationAdapter.getRegistrationId());
        assertEquals("[registrationComplete()]", registered().toString());
        assertEquals(EXPECTED_ID, NotificationAdapter.getRegistrationId());
        // stored: completes at once
        assertEquals("[registrationComplete()]", registered().toString());

        // after an app update the stored id is still given while the game registers again
        NotificationAdapter.getInstance().getGCMPreferences(game.get()).edit()
                .putString("registration_id", "older").putInt("appVersion", -1).commit();
        // appVersion -1 cannot match the running app, so the first read gives the stored value; by
        // the second read the new registration has replaced it.
        assertEquals("older", NotificationAdapter.getRegistrationId());
        assertEquals(EXPECTED_ID, NotificationAdapter.getRegistrationId());

        // without Play services it completes without registering
        NotificationAdapter.getInstance().getGCMPreferences(game.get()).edit().clear().commit();
        // Removing the Play services package makes the services check fail.
        shadowOf(game.get().getPackageManager()).deletePackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        assertEquals("[registrationComplete()]", registered().toString());
        assertEquals("", NotificationAdapter.getRegistrationId());
        // Missing services must not close the game.
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void messagesGoToTheGameOrBecomeNotifications() throws Exception {
        NativeCalls.clear();
        push("x", "hello");
        // While the game is in front the message goes straight to the native side.
        received("x", "hello");
        // and while the game is behind its full-screen ad
        FullScreenAdAdapter.prepare("AdColony");
        assertTrue(FullScreenAdAdapter.show("AdColony"));
        game.pause();
        NativeCalls.clear();
        push("x", "behind the ad");
        received("x", "behind the ad");
        game.resume();
        // Neither message became a notification, since the ad screen counts as the game being in
        // front.
        assertTrue(posted().isEmpty());

        // in the background: a notification after the game's delay, with sound, opening the game
        game.pause();
        push("x", "while away");
        // Nothing is posted right after the push; posting waits for the game's delay.
        assertTrue(posted().isEmpty());
        // Advancing the main looper by 60 seconds lets the delayed post run.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        Notification notification = posted().get(0);
        // The title is the game's name and the text is the message itself.
        assertEquals("Example Game", shadowOf(notification).getContentTitle());
        assertEquals("while away", shadowOf(notification).getContentText());
        assertNotNull(notification.sound);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExampleGame.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra(NotificationAdapter.NOTIFICATION_FLAG, false));

        NotificationAdapter.dismissNotifications();
        assertTrue(posted().isEmpty());
        // none when the game comes back before the delay is over
        push("x", "too late");
        // Resuming before the delay ends drops the pending notification, so nothing appears even
        // after the time has passed.
        game.resume();
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertTrue(posted().isEmpty());

        game.pause();
        NotificationAdapter.setNotificationSoundEnabled(false);
        push("x", "quiet");
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        // With sound turned off, the notification is posted with no sound.
        assertNull(posted().get(0).sound);

        // a type turned off is ignored
        NotificationAdapter.dismissNotifications();
        NotificationAdapter.setPostNotificationEnabled("y", false);
        push("y", "ignored");
        // 120 seconds is twice the wait used above, and still nothing is posted for the disabled
        // type.
        shadowOf(Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void soundSettingIsObserved() {
        ShadowLog.clear();
        NotificationAdapter.setNotificationSoundEnabled(false);
        // Lets the observers of the setting run before the log is read.
        idle();
        // the FAQ observes the setting and installs again
        assertEquals("[installed helpshift-app-id at example.helpshift.com]", logged("Helpshift").toString());
    }

    @Test
    public void localNotificationsFireAndCancel() throws Exception {
        AlarmManager alarms = (AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        long now = System.currentTimeMillis();
        // Notification id 5, due in 3600 seconds: the alarm should fire at now plus 3,600,000 ms,
        // within the 2000 ms tolerance below.
        NotificationAdapter.scheduleLocalNotification(5, 3600, "come back");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 3600 * 1000, alarm.getTriggerAtMs(), 2000);

        NativeCalls.clear();
        // Firing the alarm's intent by hand stands for the alarm going off; the game then hears
        // type "r" with the text.
        alarm.operation.send();
        idle();
        received("r", "come back");

        NotificationAdapter.scheduleLocalNotification(6, 60, "later");
        // Robolectric's getNextScheduledAlarm took alarm 5 off the list, so the one alarm left is
        // id 6.
        assertEquals(1, shadowAlarms.getScheduledAlarms().size());
        NotificationAdapter.unscheduleLocalNotification(6);
        assertTrue(shadowAlarms.getScheduledAlarms().isEmpty());
    }
}
