/*
 * Covers sign-in and sign-out, value observation, and observation that first removes old data.
 * Each check reads the native calls recorded since the last clear.
 */
package com.solletro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;

public class FirebaseDatabaseTest extends GameTest {

    @Test
    public void signInAndOut() {
        FirebaseDatabaseAdapter.signIn("custom-token");
        // Sign-in completes through work posted to the main looper, which must run before
        // isSignedIn reports true.
        idle();
        assertTrue(FirebaseDatabaseAdapter.isSignedIn());
        FirebaseDatabaseAdapter.signOut();
        assertFalse(FirebaseDatabaseAdapter.isSignedIn());
    }

    @Test
    public void observedValuesReachTheGameUntilObservingStops() {
        FirebaseDatabaseAdapter.setValue("rooms/one", "open");
        NativeCalls.clear();
        FirebaseDatabaseAdapter.startObserving("rooms/one", false);
        // Starting to observe delivers the current value at once, before any further write.
        assertEquals("[valueChanged(rooms/one, open)]", heard().toString());
        NativeCalls.clear();
        FirebaseDatabaseAdapter.setValue("rooms/one", "full");
        assertEquals("[valueChanged(rooms/one, full)]", heard().toString());

        // values that are missing or not text are not handed on
        NativeCalls.clear();
        // Writes a number and then a removal straight through FirebaseDatabase, bypassing the
        // adapter.
        FirebaseDatabase.getInstance().getReference("rooms/one").setValue(5L);
        FirebaseDatabase.getInstance().getReference("rooms/one").removeValue();
        assertTrue(heard().isEmpty());

        FirebaseDatabaseAdapter.setValue("rooms/one", "open");
        FirebaseDatabaseAdapter.startObserving("rooms/one", false);
        // Stopping right after starting leaves no listener, so the later write below is not heard.
        FirebaseDatabaseAdapter.stopObserving("rooms/one");
        NativeCalls.clear();
        FirebaseDatabaseAdapter.setValue("rooms/one", "again");
        assertTrue(heard().isEmpty());
    }

    @Test
    public void observingCanRemoveOldDataFirst() {
        FirebaseDatabaseAdapter.setValue("rooms/two", "stale");
        NativeCalls.clear();
        // With true, the stored "stale" value is removed instead of delivered, and only later
        // writes are heard.
        FirebaseDatabaseAdapter.startObserving("rooms/two", true);
        assertTrue(heard().isEmpty());
        FirebaseDatabaseAdapter.setValue("rooms/two", "fresh");
        assertEquals("[valueChanged(rooms/two, fresh)]", heard().toString());
        // Stops observing so the listener does not outlive this test.
        FirebaseDatabaseAdapter.stopObserving("rooms/two");
    }
}
