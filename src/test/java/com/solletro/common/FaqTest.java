/*
 * Checks the extras of the FAQ and conversation screens built from a section and a JSON user
 * config. It also checks that installing with an empty API key is logged, not thrown.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.helpshift.support.Support;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FaqTest extends GameTest {

    @Test
    public void faqsAndConversation() {
        // a section, with a user config
        FaqAdapter.showFaq("billing", "{\"id\": \"42\", \"email\": \"player@example.com\"}");
        // nextStarted takes the oldest started intent off the queue, so each assertion reads the
        // screen its own call opened.
        Intent screen = nextStarted();
        assertEquals(Support.FAQ_ACTION, screen.getAction());
        assertEquals("billing", screen.getStringExtra("section"));
        assertEquals("42", screen.getStringExtra("userId"));
        // Any config that parses turns requireEmail on for FAQ screens, whether or not it has an
        // id, as the third case shows.
        assertTrue(screen.getBooleanExtra("requireEmail", false));

        // all FAQs, with a config that does not parse: the plain screen
        FaqAdapter.showFaq("", "not json");
        screen = nextStarted();
        assertEquals(Support.FAQ_ACTION, screen.getAction());
        // An empty section leaves out the section extra. An unparsable config leaves out the user
        // extras.
        assertFalse(screen.hasExtra("section"));
        assertFalse(screen.hasExtra("requireEmail"));

        // all FAQs with a config without an id
        FaqAdapter.showFaq("", "{}");
        screen = nextStarted();
        assertFalse(screen.hasExtra("section"));
        assertNull(screen.getStringExtra("userId"));
        assertTrue(screen.getBooleanExtra("requireEmail", false));

        FaqAdapter.showConversation("{\"id\": \"7\"}");
        screen = nextStarted();
        assertEquals(Support.CONVERSATION_ACTION, screen.getAction());
        assertEquals("7", screen.getStringExtra("userId"));
        // The default of true means the test passes only if the extra is present and false.
        assertFalse(screen.getBooleanExtra("requireEmail", true));
        FaqAdapter.showConversation("not json");
        assertFalse(nextStarted().hasExtra("requireEmail"));
    }

    @Test
    public void aMissingKeyIsOnlyLogged() {
        ShadowLog.clear();
        try {
            // The empty key makes the first Helpshift log entry the failure message.
            FaqAdapter.getInstance().init(game.get(), "", "example.helpshift.com", "helpshift-app-id", 0);
            ShadowLog.LogItem failure = ShadowLog.getLogsForTag("Helpshift").get(0);
            assertEquals("install call : ", failure.msg);
            assertEquals("apiKey is missing", failure.throwable.getMessage());
        } finally {
            // The finally block reinstalls with a key, so the process-wide adapter works for later
            // tests even when an assertion fails.
            FaqAdapter.getInstance().init(game.get(), "helpshift-api-key", "example.helpshift.com", "helpshift-app-id", 0);
        }
        // Index 1, because index 0 holds the failure from the empty key.
        assertEquals("installed helpshift-app-id at example.helpshift.com",
                logged("Helpshift").get(1));
    }
}
