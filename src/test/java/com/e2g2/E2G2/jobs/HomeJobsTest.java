/*
 * Covers the start of the app and the home screen. That means the splash in a fixed-city build,
 * with no network and with a city list that fails, plus city picking, tab restore and double back,
 * the drawer signed out and in, avatar upload, search intents and notification extras. Most tests
 * go through openHome, which sets the location and city, builds the home activity and keeps its
 * controller so new intents can be delivered later. Assertions read both the app's preferences and
 * the backend's JSON state, so a test can tell that a value reached the server. Small helpers find
 * users, drawer rows, started activities and views by type.
 */
package com.e2g2.E2G2.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.SettingsActivity;
import com.e2g2.E2G2.activities.SignupActivity;
import com.e2g2.E2G2.activities.SplashScreenActivity;
import com.e2g2.E2G2.adapters.DrawerAdapter;
import com.e2g2.E2G2.fragments.DirectoryFragment;
import com.e2g2.E2G2.fragments.EventFragment;
import com.e2g2.E2G2.fragments.FeedbackFragment;
import com.e2g2.E2G2.fragments.LandingFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.fragments.MyCouponsFragment;
import com.e2g2.E2G2.fragments.NewsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the start and of the home screen, as a user reaches them.
 */
public class HomeJobsTest extends BackendTestCase {

    /** The splash of a build whose bool canChangeCity is false (read in onResume). */
    public static class FixedCitySplash extends SplashScreenActivity {
        /**
         * Stays null until onResume runs, so getResources falls back to the normal resources
         * before that.
         */
        private Resources fixed;

        @Override
        protected void onResume() {
            // Wrapping super.getResources() rather than getResources() keeps a second onResume
            // from wrapping the previous wrapper.
            Resources base = super.getResources();
            fixed = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    // For canChangeCity the inequality is false and the call short-circuits to
                    // false; every other id is answered by the normal resources.
                    return id != R.bool.canChangeCity && super.getBoolean(id);
                }
            };
            // The wrapper is installed before super.onResume, so the bool read there already sees
            // false.
            super.onResume();
        }

        @Override
        public Resources getResources() {
            return fixed != null ? fixed : super.getResources();
        }
    }

    /**
     * Assigned by openHome, and kept so that tests can call newIntent on the running activity.
     */
    private ActivityController<HomeActivity> controller;

    /**
     * Location and city are set before the build, and the method waits for a first top fragment so
     * callers can rely on getTopFragment. A null intent leaves Robolectric to create the default
     * launch intent.
     */
    private HomeActivity openHome(Intent intent) {
        locateDevice(39.78, -89.65);
        chooseCity(1);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        waitFor(() -> home.getTopFragment() != null);
        return home;
    }

    /**
     * Finds a user in the backend's JSON by exact email and throws an AssertionError carrying the
     * email when none matches.
     */
    private static JsonObject user(JsonObject state, String email) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (email.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(email);
    }

    /**
     * Collects the titles of DrawerItem rows in adapter order and skips rows of any other type, so
     * the result can be compared with a plain list.
     */
    private static List<String> drawerRows(HomeActivity home) {
        ListAdapter adapter = ((ListView) home.findViewById(R.id.drawer_list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DrawerAdapter.DrawerItem) {
                rows.add(((DrawerAdapter.DrawerItem) adapter.getItem(i)).title);
            }
        }
        return rows;
    }

    /**
     * Passes a newly inflated row view with the row's position and id, which is what the list's
     * item-click listener receives. The test fails when no row has the title.
     */
    private static void clickDrawer(HomeActivity home, String title) {
        ListView list = (ListView) home.findViewById(R.id.drawer_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DrawerAdapter.DrawerItem && title.equals(((DrawerAdapter.DrawerItem) item).title)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        fail("no drawer row " + title);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next started
     * activity. It returns the class name for an explicit intent and the action when there is no
     * component.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /**
     * Depth-first search that includes the root itself and returns the first view of the given
     * type, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A signed-in user with no stored registration id or city starts the fixed-city splash. It
     * must choose city 1 itself, open the home activity, store the city name and URL, and send a
     * new registration id to that user's backend record.
     */
    @Test
    public void theSplashLoadsTheFixedCityAndSendsTheStoredRegistrationId() {
        signIn("bob@example.com", "hunter22");
        // commit writes synchronously, so the splash built next already sees both keys gone.
        app.getPreferences().edit().remove("registration_id").remove("city_id").commit();
        FixedCitySplash splash = Robolectric.buildActivity(FixedCitySplash.class).setup().get();

        // The registration id and the next activity both arrive asynchronously, so the wait covers
        // both.
        waitFor(() -> !app.getRegistrationId().isEmpty() && shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), started(splash));
        assertEquals(1, app.getCityId());
        assertEquals("Springfield", app.getPreferences().getString("city_name", null));
        assertNotNull(app.getPreferences().getString("city_url", null));
        // The upload to the backend happens after the id is stored, so the test waits for the id
        // to appear there too.
        waitFor(() -> user(backend.state(), "bob@example.com").getAsJsonArray("registration_ids").size() > 0);
        assertEquals(app.getRegistrationId(), user(backend.state(), "bob@example.com")
                .getAsJsonArray("registration_ids").get(0).getAsString());
    }

    @Test
    public void withoutANetworkTheSplashSaysSoAndCloses() {
        // Setting no active network makes the splash's connectivity check fail at start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This application requires internet connectivity.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the positive button was pressed, and the wait expects the splash to finish after
        // it.
        waitFor(splash::isFinishing);
    }

    /**
     * With the cities emptied, the splash ends in an apology alert; after the cities are restored,
     * its negative button offers the city list again.
     */
    @Test
    public void aCityListThatFailsThreeTimesAsksAndChooseCityLoadsItAgain() {
        JsonArray cities = backend.state().getAsJsonArray("cities");
        // A deep copy keeps the fixture cities so they can be put back after the array is emptied.
        JsonArray saved = cities.deepCopy();
        while (cities.size() > 0) {
            cities.remove(0);
        }
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("E2G2 is not currently available in your area"));
        // The cities are restored before the button is pressed, so the reload finds all three.
        cities.addAll(saved);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The city list is a new dialog, so the test waits until the latest dialog is a different
        // object from the alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    /**
     * The landing screen shows the current city, and its change link opens a dialog listing three
     * cities. Picking the second saves city 2 with its name and URL, keeps tab 0 and updates the
     * landing text.
     */
    @Test
    public void aPickedCityIsSavedAndTheDiscoverTabShowsIt() {
        HomeActivity home = openHome(null);
        home.mTabHost.getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> home.getTopFragment() instanceof DirectoryFragment);
        home.mTabHost.getTabWidget().getChildTabViewAt(0).performClick();
        waitFor(() -> home.getTopFragment() instanceof LandingFragment);
        View landing = home.getTopFragment().getView();
        TextView city = (TextView) landing.findViewById(R.id.tv_landing_city);
        waitFor(() -> "Springfield".contentEquals(city.getText()));

        landing.findViewById(R.id.tv_landing_change_city).performClick();
        // The dialog and its list can appear after the click, so the wait requires a showing
        // dialog whose window already contains a ListView.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
        ListView cities = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(3, cities.getAdapter().getCount());
        // Position 1 and id 1 are passed together, as a real click would pass them.
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);

        assertEquals(2, app.getCityId());
        assertEquals("Shelbyville", app.getPreferences().getString("city_name", null));
        assertEquals("https://e2g2.example/shelbyville", app.getPreferences().getString("city_url", null));
        assertEquals(0, home.mTabHost.getCurrentTab());
        waitFor(() -> "Shelbyville".contentEquals(((TextView) home.getTopFragment().getView()
                .findViewById(R.id.tv_landing_city)).getText()));
    }

    /**
     * A second home activity reopens on the directory tab the first one left open. At the root,
     * the first back only shows a toast and the second finishes the activity.
     */
    @Test
    public void aTabOpensItsScreenIsRestoredAtTheNextStartAndBackAtTheRootAsksTwice() {
        HomeActivity home = openHome(null);
        home.mTabHost.getTabWidget().getChildTabViewAt(3).performClick();
        waitFor(() -> home.getTopFragment() instanceof DirectoryFragment);

        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> next.getTopFragment() != null);
        assertEquals(3, next.mTabHost.getCurrentTab());
        assertTrue(next.getTopFragment() instanceof DirectoryFragment);

        next.onBackPressed();
        assertEquals(app.getString(R.string.toast_back_button_message), ShadowToast.getTextOfLatestToast());
        assertFalse(next.isFinishing());
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    @Test
    public void signedOutTheDrawerRowsDoTheirJobs() {
        // The stored city URL must be in place before the activity starts, because the share text
        // is built from it.
        app.getPreferences().edit().putString("city_url", "https://e2g2.example/springfield").commit();
        HomeActivity home = openHome(null);
        // Signed out, the drawer must hold exactly these rows in this order.
        assertEquals(Arrays.asList("Create Profile", "Log in", "Settings", "Call Us", "Tell a friend", "Rate our app!", "Feedback"), drawerRows(home));

        clickDrawer(home, "Create Profile");
        assertEquals(SignupActivity.class.getName(), started(home));
        clickDrawer(home, "Log in");
        assertEquals(LoginActivity.class.getName(), started(home));
        clickDrawer(home, "Settings");
        assertEquals(SettingsActivity.class.getName(), started(home));
        clickDrawer(home, "Rate our app!");
        // The store page is built from the app's package name, so the expected Uri is built the
        // same way.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()),
                shadowOf(home).getNextStartedActivity().getData());
        clickDrawer(home, "Tell a friend");
        // The share goes out through a chooser, and the real share intent sits in its
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hey check it out! Pretty cool app! https://e2g2.example/springfield", share.getStringExtra(Intent.EXTRA_TEXT));
        clickDrawer(home, "Call Us");
        android.support.v7.app.AlertDialog call = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Call Us asks for confirmation first, and only the positive button leads to the dial
        // intent.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-555-0100", dial.getDataString());
        clickDrawer(home, "Feedback");
        waitFor(() -> home.getTopFragment() instanceof FeedbackFragment);
    }

    /**
     * Signed in, the drawer header shows the user's email and name, and the rows change. Your
     * Deals opens the coupons screen, and Log out clears the user, the token and the log-in flag,
     * after which the signed-out rows return.
     */
    @Test
    public void signedInTheDrawerShowsTheUserHisDealsAndLogsOut() {
        signIn("jane@example.com", "secret123");
        HomeActivity home = openHome(null);
        assertEquals("jane@example.com", ((TextView) home.findViewById(R.id.tv_userEmail)).getText().toString());
        assertEquals(app.getCurrentUser().getName(), ((TextView) home.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals(Arrays.asList("Your Deals", "Settings", "Log out", "Call Us", "Tell a friend", "Rate our app!", "Feedback"), drawerRows(home));

        clickDrawer(home, "Your Deals");
        waitFor(() -> home.getTopFragment() instanceof MyCouponsFragment);
        clickDrawer(home, "Log out");
        assertNull(app.getCurrentUser());
        assertFalse(app.getPreferences().contains("user_token"));
        // A default of true means the assertion passes only if false is actually stored.
        assertFalse(app.getPreferences().getBoolean("pref_isUserLoggedIn", true));
        assertEquals("Create Profile", drawerRows(home).get(0));
    }

    /**
     * Native graphics make Bitmap.compress write real JPEG bytes into the file that is picked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChosenAvatarReachesTheBackend() throws Exception {
        signIn("jane@example.com", "secret123");
        HomeActivity home = openHome(null);
        File picture = new File(app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The avatar is read before the change, so the wait below can detect any new value.
        JsonElement before = user(backend.state(), "jane@example.com").get("avatar");

        home.findViewById(R.id.iv_userImage).performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first choice in the dialog must start a GET_CONTENT picker, whose result then
        // carries the file's Uri.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        waitFor(() -> !before.equals(user(backend.state(), "jane@example.com").get("avatar")));
    }

    /**
     * A search intent opens the results fragment, tagged search_fragment and holding the query as
     * an argument. Exactly one listing matches pizza.
     */
    @Test
    public void aSearchOpensTheListingResultsForTheQuery() {
        HomeActivity home = openHome(null);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pizza"));
        waitFor(() -> home.getTopFragment() instanceof ListingsResultListFragment);
        ListView results = (ListView) home.getTopFragment().getView().findViewById(android.R.id.list);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // The list's adapter is a HeaderViewListAdapter, so the wrapped count gives listings
        // without the header.
        assertEquals(1, ((android.widget.HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount());
        // Position 0 is the header, so the first listing is at position 1.
        assertEquals("Luigi's Pizza", ((com.e2g2.E2G2.models.Listing) results.getAdapter().getItem(1)).getDirectoryName());
        assertEquals("search_fragment", home.getTopFragment().getTag());
        assertEquals("pizza", home.getTopFragment().getArguments().getString("query"));
    }

    /**
     * When an events list is on top, a search opens another events list tagged search_fragment and
     * carrying the query, rather than the listing results.
     */
    @Test
    public void aSearchOnAListTheRouterOpenedSearchesThatSection() {
        HomeActivity home = openHome(null);
        Bundle args = new Bundle();
        args.putString("title", "Events");
        home.replaceFragment(com.e2g2.E2G2.fragments.EventsListFragment.newInstance(args), null, "Events", true, true);
        waitFor(() -> home.getTopFragment() instanceof com.e2g2.E2G2.fragments.EventsListFragment);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "fair"));
        waitFor(() -> "search_fragment".equals(home.getTopFragment().getTag()));
        assertTrue(home.getTopFragment() instanceof com.e2g2.E2G2.fragments.EventsListFragment);
        assertEquals("fair", home.getTopFragment().getArguments().getString("query"));
    }

    /**
     * Notification data arrives as a Bundle under "extras", with an id, a type and an alert text.
     * The jobs item 303 opens a news screen showing the alert text as its title, and the event
     * item 201 opens an event screen.
     */
    @Test
    public void aNotificationOpensTheItemItNames() {
        Bundle extras = new Bundle();
        extras.putString("id", "303");
        extras.putString("type", "jobs");
        extras.putString("alert", "Barista wanted");
        HomeActivity home = openHome(new Intent(app, HomeActivity.class).putExtra("extras", extras));
        waitFor(() -> home.getTopFragment() instanceof NewsFragment);
        TextView title = (TextView) home.getTopFragment().getView().findViewById(R.id.tv_title);
        waitFor(() -> "Barista wanted".contentEquals(title.getText()));

        // The same Bundle is changed only after the first intent has been handled, then sent again
        // through newIntent to the running activity.
        extras.putString("id", "201");
        extras.putString("type", "event");
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("extras", extras));
        waitFor(() -> home.getTopFragment() instanceof EventFragment);
    }
}
