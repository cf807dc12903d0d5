/*
 * Checks, in call order, the Firebase lines AnalyticsAdapter writes for screens, button presses
 * and user properties.
 */
package com.solletro.common.analytics;

import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solletro.common.GameTest;

import java.util.HashMap;

import org.junit.Test;

public class AnalyticsTest extends GameTest {

    @Test
    public void screensButtonsAndUserPropertiesReachFirebase() {
        AnalyticsAdapter.log("MainMenu");
        HashMap<String, Object> button = new HashMap<String, Object>();
        button.put("button", "play");
        // Keys other than button are not logged.
        button.put("ignored", "x");
        // names over 36 characters are cut to 36
        AnalyticsAdapter.log("ShopScreenWithAVeryLongNameThatGoesOnAndOn", button);
        // Indexes 1, 2, 11 and 13 become app_name, app_version, username and language.
        AnalyticsAdapter.setValue(1, "Example Game");
        AnalyticsAdapter.setValue(2, "1.0");
        AnalyticsAdapter.setValue(11, "player");
        AnalyticsAdapter.setValue(13, "en");
        // Index 5 maps to no property and logs nothing, and log(null) adds no event either.
        AnalyticsAdapter.setValue(5, "not mapped");
        AnalyticsAdapter.log(null);

        assertEquals("[event viewed_screens screen_name=MainMenu,"
                + " event clicked_buttons button_name=play screen_name=ShopScreenWithAVeryLongNameThatGoesO,"
                + " property app_name=Example Game, property app_version=1.0, property username=player,"
                + " property language=en]", logged(FirebaseAnalytics.TAG).toString());
    }
}
