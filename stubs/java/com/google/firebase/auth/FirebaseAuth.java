package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Firebase auth: a custom token that is not empty signs a user in (posted to the main
 * looper, as the real sign-in completes later); signOut signs them out.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signInWithCustomToken(final String token) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null && !token.isEmpty()) {
                    currentUser = new FirebaseUser();
                }
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
