/*
 * Tests FacebookAdapter's login, permission requests, logout, link sharing, invitations and gifts.
 * Each action starts a Facebook screen for result; answer checks the request code for the expected
 * kind of screen, feeds in a result and returns the intent that was sent, so a test can check both
 * the request and the delegate calls the native side heard. Every test starts logged out.
 */
package com.solletro.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.solletro.common.GameTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookTest extends GameTest {

    @Before
    public void loggedOut() {
        // Each test begins logged out, whatever the one before it did.
        FacebookAdapter.logout();
    }

    /** The Facebook screen the game started for result, answered by its user; what the game heard. */
    private Intent answer(CallbackManagerImpl.RequestCodeOffset offset, int resultCode, Intent data) {
        idle();
        ShadowActivity.IntentForResult screen = shadowOf(game.get()).getNextStartedActivityForResult();
        // The request code comes from the Facebook offset, so a screen of the wrong kind fails
        // here.
        assertEquals(offset.toRequestCode(), screen.requestCode);
        // Clearing first leaves only the calls caused by this result.
        NativeCalls.clear();
        shadowOf(game.get()).receiveResult(screen.intent, resultCode, data);
        // Waits again for work the result posted, such as the user request after login.
        idle();
        return screen.intent;
    }

    private static Intent user(String userId, String... granted) {
        // Result data naming a user: a token, the id, a display name and the permissions granted.
        return new Intent().putExtra("access_token", "token-" + userId).putExtra("user_id", userId)
                .putExtra("user_name", "Player " + userId)
                .putStringArrayListExtra("granted", new ArrayList<String>(Arrays.asList(granted)));
    }

    private static ArrayList<String> ids(String... ids) {
        return new ArrayList<String>(Arrays.asList(ids));
    }

    @Test
    public void loginPermissionsAndLogout() {
        FacebookAdapter.login();
        Intent dialog = answer(CallbackManagerImpl.RequestCodeOffset.Login, Activity.RESULT_OK, user("1001", "email", "user_friends"));
        assertEquals(LoginManager.LOGIN_ACTION, dialog.getAction());
        assertEquals("[facebookSuccessDelegate()]", NativeCalls.all().toString());
        assertTrue(FacebookAdapter.isLoggedIn());
        // The user properties come from the login result.
        assertEquals("1001", FacebookAdapter.getUserProperty("id"));
        assertEquals("Player 1001", FacebookAdapter.getUserProperty("name"));

        FacebookAdapter.requestPermission("user_photos");
        answer(CallbackManagerImpl.RequestCodeOffset.Login, Activity.RESULT_OK, user("1001", "user_photos"));
        // A granted permission answers true; the cancelled request below answers false.
        assertEquals("[facebookPermissionRequestedDelegate(true)]", NativeCalls.all().toString());
        FacebookAdapter.requestPermission("publish_actions");
        answer(CallbackManagerImpl.RequestCodeOffset.Login, Activity.RESULT_CANCELED, null);
        assertEquals("[facebookPermissionRequestedDelegate(false)]", NativeCalls.all().toString());

        FacebookAdapter.logout();
        assertFalse(FacebookAdapter.isLoggedIn());
        // After logout a property reads as an empty string, not null.
        assertEquals("", FacebookAdapter.getUserProperty("id"));
    }

    @Test
    public void loginCancelledOrFailed() {
        FacebookAdapter.login();
        answer(CallbackManagerImpl.RequestCodeOffset.Login, Activity.RESULT_CANCELED, null);
        assertEquals("[facebookCancelledDelegate()]", NativeCalls.all().toString());
        FacebookAdapter.login();
        // An error in the data fails the login even with RESULT_OK, rather than cancelling it.
        answer(CallbackManagerImpl.RequestCodeOffset.Login, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals("[facebookFailedDelegate()]", NativeCalls.all().toString());
        // logged in, but /me fails: the token names no user
        FacebookAdapter.login();
        // An empty user id leaves no user, so the login fails and no id is kept.
        answer(CallbackManagerImpl.RequestCodeOffset.Login, Activity.RESULT_OK, user(""));
        assertEquals("[facebookFailedDelegate()]", NativeCalls.all().toString());
        assertEquals("", FacebookAdapter.getUserProperty("id"));

        // a Facebook request code that is not login, share or game request is dropped
        NativeCalls.clear();
        // Sent straight to the activity, with no screen involved.
        game.get().onActivityResult(CallbackManagerImpl.REQUEST_CODE_BASE + 50, Activity.RESULT_OK, new Intent());
        assertTrue(heard().isEmpty());
    }

    @Test
    public void shareALink() {
        FacebookAdapter.share("{\"link\": \"https://example.com/game\", \"title\": \"Play\","
                + " \"description\": \"A game\", \"picture\": \"https://example.com/icon.png\"}");
        Intent dialog = answer(CallbackManagerImpl.RequestCodeOffset.Share, Activity.RESULT_OK, new Intent());
        // The share screen carries the link and title taken from the JSON.
        assertEquals(ShareDialog.SHARE_ACTION, dialog.getAction());
        assertEquals("https://example.com/game", dialog.getStringExtra("link"));
        assertEquals("Play", dialog.getStringExtra("title"));
        assertEquals("[facebookSuccessDelegate()]", NativeCalls.all().toString());

        // offline the dialog cannot show: failure at once
        ConnectivityManager connectivity = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NativeCalls.clear();
        FacebookAdapter.share("{\"link\": \"https://example.com/game\"}");
        // The failure is heard at once, without idling and without a screen.
        assertEquals("[facebookFailedDelegate()]", heard().toString());
    }

    @Test
    public void inviteAndGifts() {
        FacebookAdapter.invite("Join me");
        Intent dialog = answer(CallbackManagerImpl.RequestCodeOffset.GameRequest, Activity.RESULT_OK,
                new Intent().putExtra("request_id", "r1").putStringArrayListExtra("to", ids("1", "2")));
        assertEquals(GameRequestDialog.REQUEST_ACTION, dialog.getAction());
        assertEquals("Join me", dialog.getStringExtra("message"));
        // The recipients come back to the game as a JSON array of ids.
        assertEquals("[facebookSuccessDelegate([\"1\",\"2\"])]", NativeCalls.all().toString());
        FacebookAdapter.invite("Join me");
        answer(CallbackManagerImpl.RequestCodeOffset.GameRequest, Activity.RESULT_OK, new Intent().putExtra("request_id", "r2"));
        // With no recipients in the result, the success delegate gets an empty argument.
        assertEquals("[facebookSuccessDelegate()]", NativeCalls.all().toString());

        String gift = "{\"message\": \"A life\", \"object_id\": \"life\", \"uids\": [\"3\", \"4\"]}";
        FacebookAdapter.sendGifts(gift);
        dialog = answer(CallbackManagerImpl.RequestCodeOffset.GameRequest, Activity.RESULT_OK,
                new Intent().putExtra("request_id", "r3").putStringArrayListExtra("to", ids("3")));
        // Sending gifts uses action type SEND and asks for every uid in the JSON.
        assertEquals("SEND", dialog.getStringExtra("action_type"));
        assertEquals(ids("3", "4"), dialog.getStringArrayListExtra("to"));
        // The answer names only the recipient in the result, "3", with its request id.
        assertEquals("[facebookSuccessDelegate({\"request_id\":\"r3\",\"uids\":[\"3\"]})]", NativeCalls.all().toString());

        FacebookAdapter.requestGifts(gift);
        dialog = answer(CallbackManagerImpl.RequestCodeOffset.GameRequest, Activity.RESULT_CANCELED, null);
        // Asking for gifts uses ASKFOR; cancelling gives the cancelled delegate.
        assertEquals("ASKFOR", dialog.getStringExtra("action_type"));
        assertEquals("[facebookCancelledDelegate()]", NativeCalls.all().toString());
    }
}
