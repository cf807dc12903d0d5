/*
 * Robolectric tests of PPActivity's static helpers. Each test runs against the game activity that
 * GameTest holds in game, and start swaps in another game when a test needs a different store type
 * or launch intent. A test calls a helper, then checks one of three things: the native calls read
 * through heard() after NativeCalls.clear(), the intent the game started, or the views and shadows
 * the helper changed. Delayed behaviour, such as measuring a keyboard again or reopening a
 * Facebook URL, is checked by advancing the main looper's clock.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solletro.common.notification.NotificationAdapter;
import com.solletro.example.ExampleAmazonGame;
import com.solletro.example.ExampleGame;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowDisplay;

public class PPActivityTest extends GameTest {

    /**
     * Overrides only the store type, so showAppStore builds a Samsung store link for this game.
     */
    public static class SamsungGame extends ExampleGame {
        @Override
        public int getActivityStoreType() {
            return SAMSUNG_STORE;
        }
    }

    /**
     * Store type 0 matches none of the stores the tests check, and showAppStore then starts no
     * activity.
     */
    public static class UnknownStoreGame extends ExampleGame {
        @Override
        public int getActivityStoreType() {
            return 0;
        }
    }

    /** The device's keyboard: it hides this much of the display's bottom, then a layout pass runs. */
    private void keyboard(int height) {
        // The tests treat 470 px as the whole display, so a keyboard of height h leaves 470 - h
        // visible, and keyboard(0) restores 470.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470 - height);
        // Cleared before the layout pass, so heard() shows only what this pass reports.
        NativeCalls.clear();
        // The new display height is measured when a global layout is dispatched through the decor
        // view's tree observer.
        game.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void keyboardAndStatusBarAreReported() {
        // nothing hidden but the status bar: only that is reported, and no keyboard height is known
        assertTrue(heard().contains("statusBarShown()"));
        assertFalse(heard().contains("keyboardStatusChanged(true)"));
        // -1 means no keyboard height has been measured yet.
        assertEquals(-1, PPActivity.getKeyboardHeight());

        keyboard(300);
        assertEquals("[keyboardStatusChanged(true)]", heard().toString());
        // With 170 px visible out of 470, the 300 px hidden is kept as the keyboard height.
        assertEquals(300, PPActivity.getKeyboardHeight());
        keyboard(0);
        assertEquals("[keyboardStatusChanged(false)]", heard().toString());
        // Closing the keyboard reports false but keeps the last measured height of 300.
        assertEquals(300, PPActivity.getKeyboardHeight());

        // the kept keyboard height counts in the window's height only when both fit the display
        View content = game.get().findViewById(android.R.id.content);
        // With the content at its own laid-out height, the kept 300 px is not added, and the
        // result is 414.
        assertEquals(414, PPActivity.getWindowHeight());
        content.layout(0, 0, content.getWidth(), 170);
        // With the content laid out to 170 px, 170 + 300 = 470 fits the 470 px display, so the
        // kept keyboard height is added.
        assertEquals(470, PPActivity.getWindowHeight());
        assertEquals(320, PPActivity.getWindowWidth());

        // a keyboard still opening is measured again a second later
        keyboard(100);
        // The display shrinks after the layout pass has already run, so only the delayed second
        // measurement can see it.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The pass with 370 px visible reports false, and the measurement one second later, at 170
        // px, reports the keyboard open.
        assertEquals("[keyboardStatusChanged(false), keyboardStatusChanged(true)]", heard().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void screenSizesComeFromTheDisplay() {
        // Robolectric's display at xhdpi: 640 x 940 px at 320 dpi, density 2, so 320 dp across
        assertEquals(320f, PPActivity.getMinWidth(), 0.001f);
        // Inches are pixels over 320 dpi: 640 / 320 = 2 across and 940 / 320 = 2.9375 high, so the
        // diagonal is about 3.554.
        assertEquals(Math.sqrt(2 * 2 + 2.9375 * 2.9375), PPActivity.getDiagonalInches(), 0.001);
    }

    /**
     * Gives the data URI of the next activity the game started, or null when none is queued.
     */
    private static Uri nextOpened() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getData();
    }

    @Test
    public void urlsOpenWithTheirBackup() {
        PPActivity.openUrlWithBackup("https://example.com/page", "https://example.com/backup");
        assertEquals(Uri.parse("https://example.com/page"), nextOpened());
        // A handled URL starts one activity only, and the backup is not opened as well.
        assertNull(nextOpened());

        // nothing handles this URL, so the backup opens
        PPActivity.openUrlWithBackup("nothing://page", "https://example.com/backup");
        assertEquals(Uri.parse("https://example.com/backup"), nextOpened());
        PPActivity.openUrl("nothing://page");
        // openUrl has no backup, so an unhandled URL starts nothing.
        assertNull(nextOpened());

        // a Facebook URL opens again two seconds later
        PPActivity.openUrlWithBackup("fb://page/1", null);
        assertEquals(Uri.parse("fb://page/1"), nextOpened());
        // Advancing the main looper two seconds runs the delayed second open.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(Uri.parse("fb://page/1"), nextOpened());
    }

    @Test
    public void appsAndStorePages() {
        // The Play services package counts as installed in this test environment, and an unknown
        // package does not.
        assertTrue(PPActivity.isAppInstalled("com.google.android.gms"));
        assertFalse(PPActivity.isAppInstalled("com.example.missing"));

        String self = game.get().getPackageName();
        PPActivity.showAppStore();
        // Without an argument, showAppStore uses the running game's own package name in a Play
        // market link.
        assertEquals(Uri.parse("market://details?id=" + self), nextOpened());
        // After start, the static helpers act on the new game and use its store type.
        start(ExampleAmazonGame.class, null);
        PPActivity.showAppStore("com.example.other");
        assertEquals(Uri.parse("amzn://apps/android?p=com.example.other"), nextOpened());
        start(SamsungGame.class, null);
        PPActivity.showAppStore("com.example.other");
        assertEquals(Uri.parse("samsungapps://SellerDetail/com.example.other"), nextOpened());
        start(UnknownStoreGame.class, null);
        PPActivity.showAppStore("com.example.other");
        assertNull(nextOpened());
    }

    @Test
    public void webPageShowsGoesBackAndHides() {
        PPActivity.showWebPage("https://example.com/first", 10, 20, 300, 200);
        idle();
        WebView page = PPActivity.webView;
        // The page exists only after idle() has run, and it then loads the given URL.
        assertEquals("https://example.com/first", shadowOf(page).getLastLoadedUrl());
        ViewGroup wrapper = (ViewGroup) page.getParent();
        // x and y become the left and top margins, and the width is kept as given: 10, 20 and 300
        // here.
        assertEquals(10, ((ViewGroup.MarginLayoutParams) page.getLayoutParams()).leftMargin);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) page.getLayoutParams()).topMargin);
        assertEquals(300, page.getLayoutParams().width);

        // the page's history: the first page, then a link followed to the second
        shadowOf(page).pushEntryToHistory("https://example.com/first");
        shadowOf(page).pushEntryToHistory("https://example.com/second");
        game.get().onBackPressed();
        // With two history entries, back goes back once, and the key is not passed to the game.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(heard().contains("keyDown(4)"));
        // with no history left, back reaches the game as its back key
        game.get().onBackPressed();
        // Android's back key code is 4, and the activity keeps running instead of finishing.
        assertTrue(heard().contains("keyDown(4)"));
        assertFalse(game.get().isFinishing());

        PPActivity.hideWebPage();
        assertNull(PPActivity.webView);
        // hideWebPage clears the static reference and detaches both the page and the wrapper that
        // held it.
        assertNull(page.getParent());
        assertNull(wrapper.getParent());
    }

    @Test
    public void textInputHelpers() {
        // The helpers act on the Cocos2d-x edit text held by the GL surface view.
        android.widget.EditText text = game.get().getGLSurfaceView().getCocos2dxEditText();
        text.setText("hello");
        PPActivity.setEditTextCursor(2);
        assertEquals(2, text.getSelectionStart());
        // past the text: swallowed, the cursor stays
        PPActivity.setEditTextCursor(50);
        // Index 50 lies past the five characters of "hello".
        assertEquals(2, text.getSelectionStart());
        PPActivity.clearKeyboard();
        // clearKeyboard empties the text field.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void languageCountryAndCalls() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            // Chinese in Taiwan reports language and country joined by an underscore, while en_US
            // reports only the language.
            assertEquals("zh_TW", PPActivity.getLanguage());
            Locale.setDefault(Locale.US);
            assertEquals("en", PPActivity.getLanguage());
        } finally {
            // The default locale is shared by the whole process, so it is restored even when an
            // assertion fails.
            Locale.setDefault(before);
        }

        TelephonyManager manager = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager telephony = shadowOf(manager);
        telephony.setSimCountryIso("FR");
        telephony.setNetworkCountryIso("de");
        // The SIM country is used ahead of the network country and is lower-cased, so FR becomes
        // fr.
        assertEquals("fr", PPActivity.getUserCountry());
        telephony.setSimCountryIso("");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // With no SIM country, a GSM phone falls back to the network country.
        assertEquals("de", PPActivity.getUserCountry());
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // A CDMA phone with no SIM country gets null, and its network country is not used.
        assertNull(PPActivity.getUserCountry());

        assertFalse(PPActivity.hasIncomingPhoneCall());
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(PPActivity.hasIncomingPhoneCall());
    }

    @Test
    public void otherActivityResultsAreDropped() {
        NativeCalls.clear();
        game.get().onActivityResult(7, Activity.RESULT_OK, new Intent());
        // No handler takes request code 7, so no native call is made.
        assertTrue(heard().isEmpty());
    }

    @Test
    public void openedFromANotification() {
        assertFalse(heard().contains("appOpenedFromNotification()"));
        // Only a launch intent carrying the notification flag as true makes the new game report
        // it; the default game started without it.
        start(ExampleGame.class, new Intent(RuntimeEnvironment.getApplication(), ExampleGame.class)
                .putExtra(NotificationAdapter.NOTIFICATION_FLAG, true));
        assertTrue(heard().contains("appOpenedFromNotification()"));
    }
}
