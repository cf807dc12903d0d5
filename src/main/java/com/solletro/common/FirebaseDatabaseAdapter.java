/*
 * Connects native code to Firebase Auth and the Realtime Database. Static helpers sign in with a
 * custom token, write string values, and watch database paths. Each non-null string a watched path
 * takes is forwarded to the native valueChanged callback. Listeners are kept per path in a static
 * map so stopObserving can detach all of them, and it then deletes the stored value.
 */
package com.solletro.common;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class FirebaseDatabaseAdapter {
    /**
     * Keyed by the path given to startObserving; observing the same path twice keeps two
     * listeners, and both fire on each change.
     */
    private static HashMap<String, ArrayList<ValueEventListener>> listeners = new HashMap<>();

    public static boolean isSignedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public static void signIn(String token) {
        // The returned task is not awaited, so isSignedIn may still report false right after this
        // returns.
        FirebaseAuth.getInstance().signInWithCustomToken(token);
    }

    public static void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    public static void setValue(String name, String value) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference(name);
        if (myRef != null) {
            myRef.setValue(value);
        }
    }

    /**
     * With shouldRemoveOldData the current value is deleted before the listener is attached, so
     * only values written afterwards reach native code.
     */
    public static void startObserving(final String name, boolean shouldRemoveOldData) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference().child(name);
        if (shouldRemoveOldData) {
            myRef.removeValue();
        }
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing or deleted value yields null and is not forwarded, so removals never
                // reach valueChanged.
                String value = dataSnapshot.getValue(String.class);
                if (value != null) {
                    valueChanged(name, value);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.out.println("Failed to read value." + error.toException());
            }
        };
        myRef.addValueEventListener(listener);

        // The list is created on first use of a path, so add below always has a list.
        if (listeners.get(name) == null) {
            listeners.put(name, new ArrayList<ValueEventListener>());
        }

        listeners.get(name).add(listener);
    }

    /**
     * The same path string selects the reference that startObserving used. The value is deleted
     * even when no listeners were registered for it.
     */
    public static void stopObserving(String name) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference(name);
        if (myRef != null) {
            if (listeners.get(name) != null) {
                for (ValueEventListener listener : listeners.get(name)) {
                    myRef.removeEventListener(listener);
                }
                listeners.remove(name);
            }
            myRef.removeValue();
        }
    }

    public static native void valueChanged(String path, String value);
}
