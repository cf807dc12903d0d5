package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Helpshift's support screens: each show call starts the FAQ or conversation screen
 * as an Intent (FAQ_ACTION or CONVERSATION_ACTION) carrying the section, the user id and whether
 * an email is required.
 */
public class Support {
    public static final String FAQ_ACTION = "com.helpshift.FAQ";
    public static final String CONVERSATION_ACTION = "com.helpshift.CONVERSATION";

    private static String userIdentifier;

    public static void setUserIdentifier(String userId) {
        userIdentifier = userId;
    }

    /**
     * Starts a bare Intent with its own action and extras, while the real SDK opens its own
     * bundled screens instead.
     */
    private static void show(Activity activity, String action, String section, ApiConfig config) {
        Intent intent = new Intent(action).putExtra("userId", userIdentifier);
        if (section != null) {
            intent.putExtra("section", section);
        }
        if (config != null) {
            intent.putExtra("requireEmail", config.requireEmail);
        }
        activity.startActivity(intent);
    }

    public static void showFAQs(Activity activity) {
        show(activity, FAQ_ACTION, null, null);
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        show(activity, FAQ_ACTION, null, config);
    }

    public static void showFAQSection(Activity activity, String section) {
        show(activity, FAQ_ACTION, section, null);
    }

    public static void showFAQSection(Activity activity, String section, ApiConfig config) {
        show(activity, FAQ_ACTION, section, config);
    }

    public static void showConversation(Activity activity) {
        show(activity, CONVERSATION_ACTION, null, null);
    }

    public static void showConversation(Activity activity, ApiConfig config) {
        show(activity, CONVERSATION_ACTION, null, config);
    }
}
