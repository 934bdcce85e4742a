/*
 * Walks the deals screens of HomeActivity under Robolectric against a backend test server: deal
 * categories, a paged deal list with filters, the deals map, a deal's details and links, redeeming
 * or storing a deal signed in or out, the drawer's My Deals, and a redeem that outlives its
 * screen. Tests edit the backend's JSON state first, then call openHome or a helper built on it,
 * which sets location and city before building the activity. top waits for a fragment to be on top
 * with a view, and rows and tiles are clicked after a fixed-size layOut so they exist as children.
 * Assertions check both screen text and the backend's redeems and stores arrays.
 */
package com.e2g2.E2G2.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.fragments.CategoriesFragment;
import com.e2g2.E2G2.adapters.DrawerAdapter;
import com.e2g2.E2G2.fragments.DealInfoFragment;
import com.e2g2.E2G2.fragments.DealPopularFragment;
import com.e2g2.E2G2.fragments.DealShareFragment;
import com.e2g2.E2G2.fragments.DealsMapFragment;
import com.e2g2.E2G2.fragments.DealsResultListFragment;
import com.e2g2.E2G2.fragments.DealsParentFragment;
import com.e2g2.E2G2.fragments.DynamicFiltersFragment;
import com.e2g2.E2G2.fragments.LandingFragment;
import com.e2g2.E2G2.fragments.MyCouponsFragment;
import com.e2g2.E2G2.fragments.RedemptionCodeFragment;
import com.e2g2.E2G2.fragments.SubscriptionFragment;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.backend.BackendServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deals jobs as a user reaches them from the home screen.
 */
public class DealsJobsTest extends BackendTestCase {
    /**
     * Set by openHome; top, tapHighlight, openMyDeals and the intent checks reach the activity
     * through it.
     */
    private HomeActivity home;

    /**
     * Returns the same object it appends, so a test can go on editing what the backend serves. The
     * text may use unquoted names and single quotes, which JsonParser.parseString accepts as it
     * parses leniently.
     */
    private JsonObject add(String collection, String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        backend.state().getAsJsonArray(collection).add(o);
        return o;
    }

    /**
     * Location and city must be set before the activity is built; the wait leaves the landing view
     * ready for tapHighlight.
     */
    private void openHome() {
        locateDevice(39.78, -89.65);
        chooseCity(1);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
    }

    /**
     * Polls until the top fragment is of the wanted class and has a view, then casts it.
     */
    private <F extends Fragment> F top(Class<F> type) {
        waitFor(() -> type.isInstance(home.getTopFragment()) && home.getTopFragment().getView() != null);
        return type.cast(home.getTopFragment());
    }

    /** Opens the Discover tab's highlight tile with this name (it must be on the first screen's strip). */
    private void tapHighlight(String name) {
        // Tiles carry their Highlights model as a tag, and a tile exists only once data has
        // arrived and the strip has laid out, so the wait polls for it by name.
        RecyclerView strip = (RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights);
        waitFor(() -> tile(strip, name) != null);
        tile(strip, name).performClick();
    }

    /**
     * Scans the attached children only, so a tile outside the strip's laid-out area is not found;
     * returns null when no name matches.
     */
    private static View tile(RecyclerView strip, String name) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tile = strip.getChildAt(i);
            if (tile.getTag() instanceof Highlights && ((Highlights) tile.getTag()).getName().equals(name)) {
                return tile;
            }
        }
        return null;
    }

    /**
     * Measures and lays out at exactly 480 by 4000 pixels, tall enough for a list to create rows
     * for every position the tests tap and for a paging list to show its end.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the list row at the adapter position, the way a tap does. */
    private static void tapRow(ListView list, int position) {
        // position is a list position, headers included; laying out first makes that row a child,
        // and the id passed is the adapter's for the same position.
        layOut(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Discover, a tile of offers without offer ids: the deal categories. */
    private CategoriesFragment openCategories() {
        // Adds offers highlight 9 with no offer ids and puts it on screen 0's references, so the
        // first landing screen shows its tile.
        add("highlights", "{id: 9, city_id: 1, type: 'offers', name: 'Shop local', featured: true, featured_type: 'group', params: {}}");
        backend.state().getAsJsonArray("navigation_screens").get(0).getAsJsonObject().getAsJsonArray("reference_ids").add(9);
        openHome();
        tapHighlight("Shop local");
        CategoriesFragment categories = top(CategoriesFragment.class);
        // Waits for the list adapter, then lays out so rows exist for tapRow and getChildAt.
        waitFor(() -> categories.getListAdapter() != null);
        layOut(categories.getListView());
        return categories;
    }

    @Test
    public void categoriesShowPopularViewAllAndCountsAndOpenTheirDeals() {
        ListView list = openCategories().getListView();
        // popular (Restaurants, Shopping), "View all" with the city's live offers, then the top-level categories
        // with offers: neither the root (Directory) nor a subcategory with offers (Pizza) is listed
        assertEquals(5, list.getAdapter().getCount());
        // Rows are read as children, which needs all five laid out within the 4000-pixel height.
        assertEquals("Shopping", text(list.getChildAt(1), R.id.title));
        assertEquals("View All", text(list.getChildAt(2), R.id.title));
        // The View All count of 4 matches the four deals that row opens later.
        assertEquals("4 Deals", text(list.getChildAt(2), R.id.count));
        assertEquals("Restaurants", text(list.getChildAt(3), R.id.title));
        assertEquals("3 Deals", text(list.getChildAt(3), R.id.count));
        assertEquals("Shopping", text(list.getChildAt(4), R.id.title));

        // Row 3 opens the Restaurants deals: 3 deals, the large pizza offer first.
        tapRow(list, 3);
        DealsParentFragment restaurants = top(DealsParentFragment.class);
        waitFor(() -> restaurants.getListAdapter().getCount() > 0);
        assertEquals(3, restaurants.getListAdapter().getCount());
        assertEquals("2-for-1 Large Pizza", restaurants.getListAdapter().getItem(0).getTitle());

        // popFragment returns to the categories; the fragment is fetched again and its adapter
        // awaited before the next tap.
        home.popFragment();
        CategoriesFragment again = top(CategoriesFragment.class);
        waitFor(() -> again.getListAdapter() != null);
        // Row 2, View All, opens the 4 live deals.
        tapRow(again.getListView(), 2);
        DealsParentFragment all = top(DealsParentFragment.class);
        waitFor(() -> all.getListAdapter().getCount() > 0);
        assertEquals(4, all.getListAdapter().getCount());
    }

    @Test
    public void dealsListPageByPageWithPromotionsBannerCountRefreshAndEmptyView() {
        // Links offer 101 to highlight 2's params; the sponsor row tapped at the end opens that
        // offer.
        backend.state().getAsJsonArray("highlights").get(2).getAsJsonObject().getAsJsonObject("params").addProperty("linked_id", 101);
        // Adds 22 active offers of listing 1 in category 11, ids 900 to 921, bringing the
        // Restaurants count to 25 with the 3 it had.
        for (int i = 0; i < 22; i++) {
            add("offers", "{id: " + (900 + i) + ", listing_id: 1, category_id: 11, title: 'Slice " + i + "', body: 'b', end_date: '2030-12-31', active: true, original_price: 10, discounted_price: 5}");
        }
        tapRow(openCategories().getListView(), 3);
        DealsParentFragment restaurants = top(DealsParentFragment.class);
        ListView list = (ListView) restaurants.getView().findViewById(android.R.id.list);
        // The first page holds 20 of the 25 results, and the count header and sponsor row sit
        // inside the list.
        waitFor(() -> restaurants.getListAdapter().getCount() == 20);
        assertEquals("25 Deals Results in Restaurants", text(list, R.id.tv_count));
        assertEquals(View.VISIBLE, list.findViewById(R.id.pager).getVisibility());
        assertEquals("Daily deal at Luigi's", text(list.findViewById(R.id.sponsor_deals), R.id.title));

        // Laying the list out at full height shows its end, which requests the next page and
        // brings 25.
        layOut(list);
        waitFor(() -> restaurants.getListAdapter().getCount() == 25);

        // Removing the last offer and refreshing restarts at a first page of 20 with the header
        // count down to 24.
        backend.state().getAsJsonArray("offers").remove(backend.state().getAsJsonArray("offers").size() - 1);
        restaurants.onRefresh();
        waitFor(() -> restaurants.getListAdapter().getCount() == 20);
        assertEquals("24 Deals Results in Restaurants", text(list, R.id.tv_count));

        // With every offer inactive the refresh yields no results, the count reads 0 and the
        // refresh button is shown.
        backend.state().getAsJsonArray("offers").forEach(o -> o.getAsJsonObject().addProperty("active", false));
        restaurants.onRefresh();
        waitFor(() -> text(list, R.id.tv_count).startsWith("0 "));
        View empty = restaurants.getView().findViewById(R.id.btn_refresh);
        assertTrue(empty.isShown());
        // Reactivating the offers and tapping the refresh button reloads the first page and hides
        // the button.
        backend.state().getAsJsonArray("offers").forEach(o -> o.getAsJsonObject().addProperty("active", true));
        empty.performClick();
        waitFor(() -> restaurants.getListAdapter().getCount() == 20);
        assertTrue(!empty.isShown());
        // The sponsor row opens the linked offer's deal screen.
        list.findViewById(R.id.sponsor_deals).performClick();
        View banner = top(DealPopularFragment.class).getView();
        waitFor(() -> text(banner, R.id.title).equals("2-for-1 Large Pizza"));
    }

    /**
     * Depth-first search returning the first view of the type, the root included, or null when
     * there is none.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void filtersNarrowTheDealsAndClearBringsThemBack() {
        // Row 2, View All, lists 4 deals before any filter.
        tapRow(openCategories().getListView(), 2);
        DealsParentFragment all = top(DealsParentFragment.class);
        waitFor(() -> all.getListAdapter().getCount() == 4);
        all.getView().findViewById(R.id.btn_filter).performClick();

        DynamicFiltersFragment filters = top(DynamicFiltersFragment.class);
        Spinner businessType = (Spinner) filters.getView().findViewById(R.id.sp_businessType);
        // The business type spinner holds 4 entries; entry 1 is chosen.
        waitFor(() -> businessType.getAdapter() != null && businessType.getAdapter().getCount() == 4);
        businessType.setSelection(1);
        // Choosing a business type adds spinners; after a layout the container holds 3 children
        // once the subcategory spinner is there.
        layOut(filters.getView());
        ViewGroup spinners = (ViewGroup) filters.getView().findViewById(R.id.spinners_container);
        waitFor(() -> spinners.getChildCount() == 3);
        // Child 2 wraps the new subcategory spinner, found by type within it.
        Spinner subcategory = find(spinners.getChildAt(2), Spinner.class);
        waitFor(() -> subcategory.getAdapter().getCount() == 4);
        subcategory.setSelection(2);
        // Lays out again so the subcategory's own filters attach; the Printable switch is then
        // found through the String hashCode of its label used as a view id.
        layOut(filters.getView());
        ((SwitchCompat) filters.getView().findViewById("Printable".hashCode())).setChecked(true);
        filters.getView().findViewById(R.id.actionbar_done).performClick();

        // Done returns to the same list fragment, which reloads with business type, subcategory
        // and printable applied and keeps one deal.
        assertTrue(home.getTopFragment() == all);
        waitFor(() -> all.getListAdapter().getCount() == 1);
        assertEquals("2-for-1 Large Pizza", all.getListAdapter().getItem(0).getTitle());
        // The clear button shows while a filter is active, and clearing brings back all 4.
        View clear = all.getView().findViewById(R.id.btn_filter_clear);
        assertTrue(clear.isShown());
        clear.performClick();
        waitFor(() -> all.getListAdapter().getCount() == 4);
    }

    /** Discover's second screen, the "Pizza deals" tile: a list of the offers it names. */
    private DealsResultListFragment openPizzaDeals() {
        openHome();
        ViewPager screens = (ViewPager) home.getTopFragment().getView().findViewById(R.id.vp_landing_navigation);
        // Waits for more than one navigation screen, then shows screen 1 so its tiles are on the
        // strip that tapHighlight scans.
        waitFor(() -> screens.getAdapter() != null && screens.getAdapter().getCount() > 1);
        screens.setCurrentItem(1);
        tapHighlight("Pizza deals");
        return top(DealsResultListFragment.class);
    }

    /**
     * Picks a marker by latitude within 1e-6 degrees; throws an AssertionError naming the latitude
     * when none matches.
     */
    private static Marker markerAt(GoogleMap map, double latitude) {
        for (Marker marker : map.getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - latitude) < 1e-6) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + latitude);
    }

    @Test
    public void theMapMarksTheDealsAndAMarkerOrClusterListsThemAndOpensOne() {
        // Gives highlight 1 the offers 101, 102 and 104; the list shows 3 rows but the map shows 2
        // markers, so two of the offers share one place.
        backend.state().getAsJsonArray("highlights").get(1).getAsJsonObject().getAsJsonObject("params")
                .add("offer_ids", JsonParser.parseString("[101, 102, 104]"));
        // openPizzaDeals runs inside the wait, so each poll builds a new activity and reopens the
        // tile until its list has 3 rows.
        waitFor(() -> openPizzaDeals().getListAdapter().getCount() == 3);
        shadowOf(home).clickMenuItem(R.id.menu_map);

        DealsMapFragment map = top(DealsMapFragment.class);
        // getMapAsync hands the map to the reference once it is ready, and the wait then looks for
        // the 2 markers.
        AtomicReference<GoogleMap> googleMap = new AtomicReference<>();
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(googleMap::set);
        waitFor(() -> googleMap.get() != null && googleMap.get().getMarkers().size() == 2);
        android.widget.AdapterView<?> info = (android.widget.AdapterView<?>) map.getView().findViewById(R.id.lv_markersInfo);
        // The marker at 39.799 groups two deals, so the info list shows 2; the one at 39.785 holds
        // a single deal.
        googleMap.get().clickMarker(markerAt(googleMap.get(), 39.799));
        assertEquals(2, info.getAdapter().getCount());
        googleMap.get().clickMarker(markerAt(googleMap.get(), 39.785));
        assertEquals(1, info.getAdapter().getCount());
        // Laying the info list out makes row 0 a child; tapping it opens that deal.
        layOut(info);
        info.performItemClick(info.getChildAt(0), 0, 0);
        DealPopularFragment deal = top(DealPopularFragment.class);
        waitFor(() -> text(deal.getView(), R.id.title).equals("Buy 2 books, get 1 free"));
    }

    @Test
    public void aDealShowsItsOfferAndBusinessAndOpensWhatItLinks() {
        DealsResultListFragment results = openPizzaDeals();
        // With no offer ids added, the tile lists 2 deals.
        waitFor(() -> results.getListAdapter().getCount() == 2);
        tapRow((ListView) results.getView().findViewById(android.R.id.list), 0);
        DealPopularFragment deal = top(DealPopularFragment.class);
        View v = deal.getView();
        // The address fills in after the fragment appears, so the wait on it marks the deal as
        // loaded.
        waitFor(() -> text(v, R.id.tv_address).equals("120 Main St, Springfield, IL 62701"));
        assertEquals("Luigi's Pizza", text(v, R.id.tv_business_name));
        assertEquals("2-for-1 Large Pizza", text(v, R.id.title));
        // From $24.00 down to $12 is half the price, shown as Save 50%.
        assertEquals("$24.00", text(v, R.id.tv_price_from));
        assertEquals("$12", text(v, R.id.tv_price_to));
        assertEquals("Save 50%", text(v, R.id.tv_price_description));
        assertEquals("One per customer per visit.", text(v, R.id.tv_terms_body));
        assertEquals("Get this deal!", text(v, R.id.btn_redeem));

        // The document pager's pages exist only after layout; tapping the first starts the PDF
        // viewer with the URL in extras_pdf_url.
        ViewPager documents = (ViewPager) v.findViewById(R.id.vp_documents);
        layOut(documents);
        documents.getChildAt(0).performClick();
        assertEquals("https://luigis.example/terms.pdf", shadowOf(home).getNextStartedActivity().getStringExtra("extras_pdf_url"));
        v.findViewById(R.id.image).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getStringArrayListExtra("image_urls").size());
        // The phone line starts a tel: intent and the address a geo: intent whose query carries
        // the address text.
        v.findViewById(R.id.tv_phone).performClick();
        assertEquals("tel:5555550101", shadowOf(home).getNextStartedActivity().getDataString());
        v.findViewById(R.id.tv_address).performClick();
        assertEquals("geo:0,0?q=120 Main St, Springfield, IL 62701", shadowOf(home).getNextStartedActivity().getDataString());

        // top waits until the listing screen is on top, which is the check here.
        v.findViewById(R.id.btn_business).performClick();
        top(com.e2g2.E2G2.fragments.ListingFragment.class);
    }

    /** Waits for a dialog showing this text. */
    private static android.app.Dialog dialogSaying(String text) {
        // Only the most recent dialog is examined: it must be showing and hold a TextView with
        // exactly this text somewhere in its decor view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The cast fails for a dialog that is not an AlertDialog.
     */
    private static void press(android.app.Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string, the root included;
     * contentEquals compares against any CharSequence.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the n-th deal of the "Pizza deals" tile and waits for it to load. */
    private View openPizzaDeal(int row) {
        DealsResultListFragment results = openPizzaDeals();
        waitFor(() -> results.getListAdapter().getCount() == 2);
        tapRow((ListView) results.getView().findViewById(android.R.id.list), row);
        View v = top(DealPopularFragment.class).getView();
        // A non-empty address marks the deal as loaded.
        waitFor(() -> text(v, R.id.tv_address).length() > 0);
        return v;
    }

    @Test
    public void signedOutADealAsksForLogInThenShowNowRedeemsItWithACode() {
        View deal = openPizzaDeal(0);
        // Signed out, the redeem button starts the login activity flagged as coming from a redeem;
        // that intent is replayed into a real LoginActivity.
        deal.findViewById(R.id.btn_redeem).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertTrue(login.getBooleanExtra("is_login_from_redeem", false));
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.email)).setText("bob@example.com");
        ((EditText) loginScreen.findViewById(R.id.password)).setText("hunter22");
        loginScreen.findViewById(R.id.btn_login).performClick();
        // Once login finishes itself, its result is delivered back to home as the answer to the
        // started activity, which goes on with the redeem.
        waitFor(loginScreen::isFinishing);
        shadowOf(home).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());

        // The positive button of the confirm dialog redeems now and shows the code.
        press(dialogSaying("You got it!"), AlertDialog.BUTTON_POSITIVE);
        RedemptionCodeFragment code = top(RedemptionCodeFragment.class);
        // Index 1 is the new redeem, after the one already held; it is user 2's for offer 101, and
        // its code is the one on screen.
        JsonObject redeem = backend.state().getAsJsonArray("redeems").get(1).getAsJsonObject();
        assertEquals(2, redeem.get("user_id").getAsInt());
        assertEquals(101, redeem.get("offer_id").getAsInt());
        assertEquals(redeem.get("code").getAsString(), text(code.getView(), R.id.tv_redemptionCode));
        // Done moves on to the share screen.
        code.getView().findViewById(R.id.tv_done).performClick();
        top(DealShareFragment.class);
    }

    @Test
    public void showLaterStoresTheDealAndAFailedRedeemShowsTheError() {
        signIn("bob@example.com", "hunter22");
        View deal = openPizzaDeal(1);
        // The offer at index 1, the one opened as row 1, goes inactive before the tap; the
        // negative button stores the deal for later, fails, and shows the error while the button
        // keeps its text.
        JsonObject offer = backend.state().getAsJsonArray("offers").get(1).getAsJsonObject();
        offer.addProperty("active", false);
        deal.findViewById(R.id.btn_redeem).performClick();
        press(dialogSaying("You got it!"), AlertDialog.BUTTON_NEGATIVE);
        dialogSaying("An error occurred, please try again later.").dismiss();
        assertEquals("Get this deal!", text(deal, R.id.btn_redeem));

        // Once the offer is active again, storing succeeds: the button changes and stores index 2
        // holds user 2's save of offer 102.
        offer.addProperty("active", true);
        deal.findViewById(R.id.btn_redeem).performClick();
        press(dialogSaying("You got it!"), AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> text(deal, R.id.btn_redeem).equals("Ready to show in store"));
        JsonObject stored = backend.state().getAsJsonArray("stores").get(2).getAsJsonObject();
        assertEquals(2, stored.get("user_id").getAsInt());
        assertEquals(102, stored.get("offer_id").getAsInt());

        // A stored deal asks with a different dialog; its positive button redeems, fails on the
        // inactive offer, and redeems stays at one entry.
        offer.addProperty("active", false);
        deal.findViewById(R.id.btn_redeem).performClick();
        press(dialogSaying("This is it!"), AlertDialog.BUTTON_POSITIVE);
        dialogSaying("An error occurred, please try again later.");
        assertEquals(1, backend.state().getAsJsonArray("redeems").size());
    }

    /** Taps the first coupon of a My Deals section and waits for its deal to load. */
    private DealInfoFragment openCoupon(MyCouponsFragment coupons, int section) {
        // section is the RecyclerView id of one My Deals section.
        RecyclerView list = (RecyclerView) coupons.getView().findViewById(section);
        // Lays out the whole My Deals view so the section's first item is a child.
        layOut(coupons.getView());
        list.getChildAt(0).performClick();
        DealInfoFragment info = top(DealInfoFragment.class);
        // The deal counts as loaded once its loading container is no longer visible.
        waitFor(() -> info.getView().findViewById(R.id.loading_container).getVisibility() != View.VISIBLE);
        return info;
    }

    /** The drawer's "Your Deals". */
    private MyCouponsFragment openMyDeals() {
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // Skips the first and last drawer positions, which are never read as DrawerItem, and
        // clicks the item whose id is menu_your_deals.
        for (int i = 1; i < drawer.getCount() - 1; i++) {
            if (((DrawerAdapter.DrawerItem) drawer.getItemAtPosition(i)).id == R.id.menu_your_deals) {
                drawer.performItemClick(null, i, i);
            }
        }
        return top(MyCouponsFragment.class);
    }

    @Test
    public void myDealsListSavedRedeemedAndMissedAndADealIsRedeemedOrRemoved() {
        // Stores offer 102 for user 1 before signing in.
        add("stores", "{id: 3, user_id: 1, offer_id: 102}");
        signIn("jane@example.com", "secret123");
        openHome();
        MyCouponsFragment coupons = openMyDeals();
        View v = coupons.getView();
        waitFor(() -> ((RecyclerView) v.findViewById(R.id.rv_savedCoupons)).getAdapter() != null);
        RecyclerView saved = (RecyclerView) v.findViewById(R.id.rv_savedCoupons);
        // The sections hold 2 saved, 1 redeemed and 1 missed coupon.
        assertEquals(2, saved.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.rv_redeemedCoupons)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.rv_missedCoupons)).getAdapter().getItemCount());
        layOut(v);
        // Records where the second saved coupon sits, to check later that removing a redeemed
        // coupon leaves the saved row in place.
        int secondCouponLeft = saved.getChildAt(1).getLeft();

        View redeemed = openCoupon(coupons, R.id.rv_redeemedCoupons).getView();
        assertEquals("10% off salad bowls", text(redeemed, R.id.tv_title));
        assertTrue(!redeemed.findViewById(R.id.tv_redeem).isShown());
        // Write review starts an activity with listing_id 2, the redeemed deal's listing.
        redeemed.findViewById(R.id.tv_writeReview).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("listing_id", 0));
        redeemed.findViewById(R.id.btn_share).performClick();
        // Share opens a dialog with the text Share, which is dismissed here.
        dialogSaying("Share").dismiss();
        // Remove returns to My Deals and deletes the redeem on the backend; the redeemed section
        // then shows its empty view.
        redeemed.findViewById(R.id.btn_remove).performClick();
        waitFor(() -> home.getTopFragment() == coupons && backend.state().getAsJsonArray("redeems").size() == 0);
        waitFor(() -> v.findViewById(R.id.empty_redeemedCoupons).getVisibility() == View.VISIBLE);
        layOut(v);
        assertEquals(secondCouponLeft, saved.getChildAt(1).getLeft());

        // Redeeming the first saved coupon records a redeem of offer 101, and it appears under
        // redeemed again.
        openCoupon(coupons, R.id.rv_savedCoupons).getView().findViewById(R.id.tv_redeem).performClick();
        top(RedemptionCodeFragment.class);
        assertEquals(101, backend.state().getAsJsonArray("redeems").get(0).getAsJsonObject().get("offer_id").getAsInt());
        waitFor(() -> ((RecyclerView) v.findViewById(R.id.rv_redeemedCoupons)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSessionTheBackendForgotAsksForLogInAgainWhenRedeemingAndMyDealsStaysUp() {
        signIn("bob@example.com", "hunter22");
        View deal = openPizzaDeal(0);
        // Restarts the backend on the app's configured port with no seed data, so it no longer
        // holds the session the app signed in with.
        backend.stop();
        backend = BackendServer.start(Uri.parse(app.getString(R.string.api_site)).getPort(), null);
        deal.findViewById(R.id.btn_redeem).performClick();
        press(dialogSaying("You got it!"), AlertDialog.BUTTON_POSITIVE);
        // Waits until an activity start is queued, then checks it is login flagged as coming from
        // a redeem.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("is_login_from_redeem", false));
        assertEquals(1, backend.state().getAsJsonArray("redeems").size());

        // My Deals still opens after the failed redeem and, once loading ends, shows its saved
        // section empty.
        View coupons = openMyDeals().getView();
        waitFor(() -> coupons.findViewById(R.id.loading_container).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.empty_savedCoupons).getVisibility());
    }

    /** The subscription screen's redeem, ending after its screen is gone (as on a rotation): kept, and nothing fails. */
    @Test
    public void aSubscriptionRedeemThatEndsAfterItsScreenIsGoneIsKept() throws Exception {
        signIn("bob@example.com", "hunter22");
        locateDevice(39.78, -89.65);
        chooseCity(1);
        // Keeps the controller so the activity can be taken down while the request is still
        // running.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        SubscriptionFragment subscription = new SubscriptionFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("offer", Offer.findById(101));
        subscription.setArguments(arguments);
        // commitNow adds the fragment synchronously, so its view exists for the click.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, subscription).commitNow();

        // The tap starts the redeem; the activity is then paused, stopped and destroyed before the
        // result comes back.
        subscription.getView().findViewById(R.id.btn_getDeal).performClick();
        screen.pause().stop().destroy();
        // AsyncTask's shared pool is cast to read its active count; the wait needs the redeem
        // saved and no task still running.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> backend.state().getAsJsonArray("redeems").size() == 2 && tasks.getActiveCount() == 0);
        // Idling the main looper delivers any posted result to the destroyed screen, and an
        // exception thrown there would fail the test.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the new redeem, for offer 101.
        assertEquals(101, backend.state().getAsJsonArray("redeems").get(1).getAsJsonObject().get("offer_id").getAsInt());
    }
}
