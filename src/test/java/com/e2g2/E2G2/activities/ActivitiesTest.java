/*
 * Drives the settings screen under Robolectric and checks that the app reads the outcome. Choosing
 * the large text option must give a details text size of 20, and the near-me switch must store
 * include_location as true.
 */
package com.e2g2.E2G2.activities;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivitiesTest extends BackendTestCase {
    @Test
    public void settingsChangeWhatTheAppReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rb_act_text_large).performClick();
        settings.findViewById(R.id.sw_act_near_me).performClick();

        assertEquals(20f, app.getDetailsTextSize(), 0f);
        assertTrue(app.getPreferences().getBoolean("include_location", false));
    }
}
