/*
 * Exercises the Discover tab (LandingFragment) of the home activity: its navigation-screen pager,
 * its offers pager, its highlights strip and the screens each of these opens. Before each test the
 * device location and city 1 are set, and each test then builds the activity itself through
 * discover(). Highlights are written into the backend's JSON state before the activity is built,
 * so its first load already contains them. The helpers lay views out at a fixed size, click
 * RecyclerView rows once they are bound and search view trees for text. openScreen pages to a
 * navigation screen, clicks it and waits for the child fragment that shows its subject.
 */
package com.e2g2.E2G2.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.fragments.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover tab and the navigation screens it opens, as a user reaches them.
 */
public class DiscoverTest extends BackendTestCase {
    /**
     * Set by discover(), and null until then, so every test must call discover() before openScreen
     * or any other use.
     */
    private HomeActivity home;

    /**
     * Runs before each test so that the activity, once built, starts with the device at these
     * coordinates and city 1 already chosen.
     */
    @Before
    public void openHome() {
        locateDevice(39.78, -89.65);
        chooseCity(1);
    }

    /**
     * Waiting for a view as well as the fragment type ensures findViewById calls on the landing
     * screen do not see a fragment that is still being created.
     */
    private LandingFragment discover() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        return (LandingFragment) home.getTopFragment();
    }

    /**
     * A 480 by 800 layout gives a RecyclerView real bounds, so it binds view holders for the
     * positions on screen.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /**
     * Each try scrolls to the position, lays the list out and clicks the bound holder. The lambda
     * stays false until a holder exists and performClick reports that a listener ran, so waitFor
     * repeats until the row is both bound and clickable.
     */
    static void click(RecyclerView rv, int position) {
        waitFor(() -> {
            rv.scrollToPosition(position);
            layout(rv);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.performClick();
        });
    }

    /**
     * The fields are pasted into JSON text, so params must itself be valid JSON, and the name is
     * the type plus the id, for example "offers 20". The new highlight is added to the backend
     * state before being returned.
     */
    private JsonObject highlight(int id, String type, String featuredType, String params) {
        JsonObject h = JsonParser.parseString("{\"id\": " + id + ", \"city_id\": 1, \"placement\": [], \"type\": \"" + type
                + "\", \"name\": \"" + type + " " + id + "\", \"featured_type\": \"" + featuredType + "\", \"params\": " + params + "}").getAsJsonObject();
        backend.state().getAsJsonArray("highlights").add(h);
        return h;
    }

    @Test
    public void discoverShowsTheTilesAndEachHighlightOpensItsScreen() {
        // These are the reference ids of the first navigation screen; adding ids 20 to 28 to them
        // links the new highlights to it.
        JsonArray refs = backend.state().getAsJsonArray("navigation_screens").get(0).getAsJsonObject().getAsJsonArray("reference_ids");
        // Each tile is a type, a featured_type and params. Individual tiles carry the linked_id of
        // one item, while group tiles carry empty params.
        String[][] tiles = {
                {"offers", "individual", "{\"linked_id\": 101}"}, {"offers", "group", "{}"},
                {"events", "individual", "{\"linked_id\": 202}"}, {"news", "individual", "{\"linked_id\": 302}"},
                {"news", "group", "{}"}, {"jobs", "group", "{}"}, {"volunteer_opportunities", "individual", "{\"linked_id\": 304}"},
                {"listings", "individual", "{\"linked_id\": 3}"}, {"what_to_eat", "group", "{}"}};
        for (int i = 0; i < tiles.length; i++) {
            highlight(20 + i, tiles[i][0], tiles[i][1], tiles[i][2]);
            refs.add(20 + i);
        }
        LandingFragment discover = discover();
        View v = discover.getView();
        ViewPager screens = (ViewPager) v.findViewById(R.id.vp_landing_navigation);
        waitFor(() -> screens.getAdapter() != null && screens.getChildCount() > 0);
        assertEquals(4, screens.getAdapter().getCount());
        ViewPager offers = (ViewPager) v.findViewById(R.id.vp_landing_offers);
        waitFor(() -> offers.getAdapter() != null);
        RecyclerView strip = (RecyclerView) v.findViewById(R.id.rv_landing_highlights);
        // The strip shows two fixed rows and then one row per tile: 2 + 9 = 11.
        assertEquals(2 + tiles.length, strip.getAdapter().getItemCount());

        // One target per strip position: the two fixed rows first, then the tiles in order, each
        // with an optional argument key and expected value. assertEquals compares with equals, so
        // "10" must stay a String and 101 an Integer to match the types stored in the bundle.
        Object[][] targets = {{ListingsResultListFragment.class, "category_ids", "10"}, {CityResourcesFragment.class},
                {DealPopularFragment.class, "_id", 101}, {CategoriesFragment.class}, {EventFragment.class, "event_id", 202},
                {NewsFragment.class, "news_id", 302}, {NewsRecyclerFragment.class}, {NewsListFragment.class, "article_type", "JOBS"},
                {NewsFragment.class, "news_id", 304}, {ListingFragment.class, "licensee_id", 3}, {WhatsToEatFragment.class}};
        for (int i = 0; i < targets.length; i++) {
            waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
            // The strip is looked up again on every pass because popping back can rebuild the
            // landing view.
            click((RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights), i);
            // Copying the row into a local makes it effectively final for the lambda below.
            Object[] target = targets[i];
            waitFor(() -> ((Class<?>) target[0]).isInstance(home.getTopFragment()) && home.getTopFragment().getView() != null);
            if (target.length > 1) {
                assertEquals(target[2], home.getTopFragment().getArguments().get((String) target[1]));
            }
            // popBackStack is asynchronous, which is why each pass begins by waiting for the
            // landing screen to return.
            home.getSupportFragmentManager().popBackStack();
        }

        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        ViewPager todays = (ViewPager) home.getTopFragment().getView().findViewById(R.id.vp_landing_offers);
        // The offers pager must hold a child before its first page can be searched or clicked.
        waitFor(() -> todays.getChildCount() > 0);
        assertTrue(shows(todays, "2-for-1 Large Pizza"));
        todays.getChildAt(0).performClick();
        waitFor(() -> home.getTopFragment() instanceof DealPopularFragment && home.getTopFragment().getView() != null);
        waitFor(() -> shows(home.getTopFragment().getView(), "Luigi's Pizza"));
    }

    /**
     * Searches depth first from view and returns true at the first TextView whose text contains
     * text, so a partial string is enough.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Page positions start at 0 while screen ids start at 1, so page 0 is the screen with id 1.
     * The pager keeps neighbouring pages as children, so the current page is found by its
     * NavigationScreen tag. The click result is returned to make waitFor retry until the page is
     * ready.
     */
    private NavigationScreenFragment openScreen(int page, String childTag) {
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        ViewPager screens = (ViewPager) home.getTopFragment().getView().findViewById(R.id.vp_landing_navigation);
        screens.setCurrentItem(page, false);
        waitFor(() -> {
            for (int i = 0; i < screens.getChildCount(); i++) {
                Object tag = screens.getChildAt(i).getTag();
                if (tag instanceof com.e2g2.E2G2.models.NavigationScreen && screens.getAdapter() != null
                        && ((com.e2g2.E2G2.models.NavigationScreen) tag).getId() == page + 1) {
                    return screens.getChildAt(i).performClick();
                }
            }
            return false;
        });
        waitFor(() -> home.getTopFragment() instanceof NavigationScreenFragment);
        NavigationScreenFragment screen = (NavigationScreenFragment) home.getTopFragment();
        // The subject is shown by a child fragment under childTag, which is created after the
        // screen itself, so the screen is returned only once that child has a view.
        waitFor(() -> {
            Fragment child = screen.getChildFragmentManager().findFragmentByTag(childTag);
            return child != null && child.getView() != null;
        });
        return screen;
    }

    /**
     * Pages 1 to 3 show an offer, an event and a news article; page 0 shows a listing. Marking the
     * listing as a favourite while signed out asks for a log-in, and once the log-in succeeds,
     * listing 1 is added to the favourites. The screen's bottom button then opens the results for
     * category 10.
     */
    @Test
    public void navigationScreensShowTheirSubjectsAndALogInReachesTheListingThatAsked() {
        discover();
        String[][] subjects = {{"fragment_simple_offer", "2-for-1 Large Pizza"}, {"fragment_simple_event", "Springfield Street Fair"},
                {"fragment_simple_news_article", "City Hall extends summer hours"}};
        for (int i = 0; i < subjects.length; i++) {
            NavigationScreenFragment screen = openScreen(i + 1, subjects[i][0]);
            assertTrue(shows(screen.getChildFragmentManager().findFragmentByTag(subjects[i][0]).getView(), subjects[i][1]));
            // Only the offer screen is checked for its address text.
            if (i == 0) {
                TextView address = (TextView) screen.getChildFragmentManager().findFragmentByTag(subjects[i][0]).getView().findViewById(R.id.tv_address);
                assertEquals("120 Main St, Springfield, IL 62701", address.getText().toString());
            }
            home.getSupportFragmentManager().popBackStack();
        }

        NavigationScreenFragment screen = openScreen(0, "fragment_simple_listing");
        Fragment listing = screen.getChildFragmentManager().findFragmentByTag("fragment_simple_listing");
        assertTrue(shows(listing.getView(), "Luigi's Pizza"));
        listing.getView().findViewById(R.id.btn_favorite).performClick();
        // peek leaves the intent in place, so it can be read again on the next line and answered
        // with receiveResult.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertTrue(login.getBooleanExtra("is_login_from_favourite", false));
        // Signing in before the result is delivered lets the pending favourite go through as the
        // new user.
        signIn("jane@example.com", "secret123");
        // The new favourite is appended, so it lands at index before, which was the old size.
        int before = backend.state().getAsJsonArray("favorites").size();
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
        waitFor(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.state().getAsJsonArray("favorites").get(before).getAsJsonObject().get("listing_id").getAsInt());

        View row = screen.getView().findViewById(R.id.btn_cs);
        assertEquals("Eat local", ((TextView) row).getText().toString());
        row.performClick();
        waitFor(() -> home.getTopFragment() instanceof ListingsResultListFragment);
        assertEquals("10", home.getTopFragment().getArguments().getString("category_ids"));
    }
}
