/*
 * Follows a cold start. The launcher intent must name the splash activity, which loads the cities
 * from the backend and offers them in an alert dialog. Picking the second entry stores that city's
 * id, starts the home activity and finishes the splash. Home is then built from the captured
 * intent and must show four tabs with the landing fragment on top.
 */
package com.e2g2.E2G2.activities;

import android.content.Intent;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.fragments.LandingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends BackendTestCase {
    @Test
    public void theSplashLoadsTheCitiesAndAPickOpensHomeOnThatCityInItsPlace() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

        // The dialog appears only after the city request returns, so the looper is idled until it
        // exists, and the city count can be compared with the backend's state.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(backend.state().getAsJsonArray("cities").size(), app.getCities().size());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals(app.getCities().get(1).getId(), app.getCityId());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitFor(() -> home.getTopFragment() != null);
        assertEquals(4, home.mTabHost.getTabWidget().getTabCount());
        assertTrue(home.getTopFragment() instanceof LandingFragment);
    }
}
