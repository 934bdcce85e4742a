/*
 * Drives the home screen the way a user would, through the directory tab, search results with
 * their filters and map, and City Resources' departments page, and checks each screen against the
 * fake backend's state. A test first reshapes that state where it needs more rows, such as padding
 * a list past one page. It then navigates and asserts on the fragment left on top. The helpers
 * find rows by name, count only the data rows a list shows, and force a layout so that a paging
 * list notices it was scrolled to its end.
 */
package com.e2g2.E2G2.jobs;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.fragments.CityResourcesFragment;
import com.e2g2.E2G2.fragments.DepartmentsListFragment;
import com.e2g2.E2G2.fragments.DirectoryFiltersFragment;
import com.e2g2.E2G2.fragments.DirectoryFragment;
import com.e2g2.E2G2.fragments.DynamicFiltersFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.ListingsMapFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.Listing;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The directory and the listings it leads to, as a user reaches them from the home screen.
 */
public class DirectoryJobsTest extends HomeScreenTestCase {

    /**
     * Returns the first row whose Category name or Listing directory name equals the given name.
     * Since && binds tighter than ||, each type is compared only on its own field, and any other
     * item type never matches.
     */
    private static int rowOf(Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Category && name.equals(((Category) item).getName())
                    || item instanceof Listing && name.equals(((Listing) item).getDirectoryName())) {
                return i;
            }
        }
        // A missing name fails the test here instead of returning -1, which would click a wrong
        // row.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void theDirectoryOpensABusinessTypeOfACategoryAndTheListingsOfALeaf() {
        // The next line requires a DirectoryFragment on top, so tab index 3 is expected to hold
        // the directory.
        home.mTabHost.setCurrentTab(3);
        DirectoryFragment directory = top(DirectoryFragment.class);
        ListView categories = list(directory);
        // Every category in the backend state should appear as one row.
        assertEquals(backend.state().getAsJsonArray("categories").size(), categories.getAdapter().getCount());

        // Restaurants has business types under it, so it opens the filters screen rather than
        // results.
        categories.performItemClick(null, rowOf(categories.getAdapter(), "Restaurants"), 0);
        DirectoryFiltersFragment filters = top(DirectoryFiltersFragment.class);
        View search = filters.getView().findViewById(R.id.buttons_container);
        Spinner types = (Spinner) filters.getView().findViewById(R.id.sp_businessType);
        // The spinner fills asynchronously, and four entries are expected before a search is
        // tried.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        // Searching before a type is chosen must only show a toast and must push nothing, which
        // the identity check on the top fragment below confirms.
        search.performClick();
        assertEquals("Please, select what are you looking for", ShadowToast.getTextOfLatestToast());
        assertTrue(filters == home.getTopFragment());

        // Selects the spinner's Pizza row.
        types.setSelection(1 + rowOf(types.getAdapter(), "Pizza") - 1);
        // The wait polls until the selection has moved past row 0.
        waitFor(() -> types.getSelectedItemPosition() > 0);
        search.performClick();
        ListView pizza = list(top(ListingsResultListFragment.class));
        // Header views are subtracted so that only listings are counted, and exactly one pizza
        // listing is expected.
        assertEquals(1, pizza.getAdapter().getCount() - pizza.getHeaderViewsCount());

        // The two back presses undo the results screen and then the filters screen, in that order.
        home.onBackPressed();
        home.onBackPressed();
        ListView again = list(top(DirectoryFragment.class));
        // Government Offices is a leaf, so clicking it goes straight to its three listings with no
        // filters step.
        again.performItemClick(null, rowOf(again.getAdapter(), "Government Offices"), 0);
        ListView offices = list(top(ListingsResultListFragment.class));
        assertEquals(3, offices.getAdapter().getCount() - offices.getHeaderViewsCount());
    }

    /** Lays the list out on a phone-sized screen, which runs its scroll listener. */
    private static void layOut(View view) {
        // Exact 480 by 800 specs force a measure and layout without a window, so the ListView
        // works out its visible rows and fires the scroll callbacks that paging reacts to.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private int shown(ListView list) {
        // A ListView with headers or footers wraps its adapter, and the wrapper's count includes
        // them. For example, 20 rows plus one loading footer gives 21 - 0 - 1 = 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list to its end and waits until the page that this loads is in. */
    private void scrollToTheEnd(ListView list) {
        // The count is kept so that the wait can tell a newly appended page from the rows already
        // there.
        int before = shown(list);
        list.setSelection(list.getCount() - 1);
        layOut(list);
        // Both conditions are needed, since a rising row count alone could still come from a load
        // that has not finished.
        waitFor(() -> shown(list) > before && !((com.e2g2.views.paging.listview.PagingListView) list).isLoading());
    }

    /** A directory longer than a page loads its next page when scrolled to its end. */
    @Test
    public void aDirectoryLongerThanAPageLoadsItsNextPage() {
        com.google.gson.JsonArray categories = backend.state().getAsJsonArray("categories");
        // Pads the categories up to 25, with parent 1 and ids from 600, so that a 20-row first
        // page leaves 5 for the second. If there are already 25 or more, nothing is added.
        for (int i = categories.size(); i < 25; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("id", 600 + i);
            type.addProperty("name", "Zeta Type " + i);
            type.addProperty("parent_id", 1);
            categories.add(type);
        }
        home.mTabHost.setCurrentTab(3);
        ListView directory = list(top(DirectoryFragment.class));
        // The first page holds 20 rows, and scrolling to the end brings the remaining 5.
        assertEquals(20, shown(directory));
        scrollToTheEnd(directory);
        assertEquals(25, shown(directory));
    }

    @Test
    public void searchResultsPageFilterShowPromotionsAndMapTheirListings() {
        // Each of the 25 shops is a deep copy of the fifth listing, so every copy has its own
        // address object to change.
        JsonObject template = backend.state().getAsJsonArray("listings").get(4).getAsJsonObject();
        for (int i = 0; i < 25; i++) {
            JsonObject shop = template.deepCopy();
            shop.addProperty("id", 100 + i);
            shop.addProperty("directory_name", "Zeta Shop " + i);
            // Only shops 20 to 24 deliver, so the Delivery filter should leave 5.
            shop.addProperty("delivery", i >= 20);
            // The first 20 shops sit 0.0001 degrees apart near 39.78. The 5 delivering shops all
            // share latitude 41.88, so they are expected to fall under one marker on the map.
            shop.getAsJsonObject("address").addProperty("latitude", i < 20 ? 39.78 + i * 0.0001 : 41.88);
            backend.state().getAsJsonArray("listings").add(shop);
        }
        // HomeActivity handles getIntent() again 2 s after onCreate (a Timer, HomeActivity:285-291), which
        // would repeat a search made before then; a user searches later.
        waitFor(() -> System.currentTimeMillis() > started + 2500);
        // Delivers a search for "Zeta" to the running activity, which matches all 25 new shops by
        // name.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Zeta"));
        ListingsResultListFragment results = top(ListingsResultListFragment.class);
        ListView shops = list(results);
        assertEquals(20, shown(shops));
        shops.setSelection(shops.getCount() - 1);
        layOut(shops);
        // Selecting the last row and laying the list out triggers the second page. The wait
        // expects exactly 25 rows with no load still running.
        waitFor(() -> shown(shops) == 25 && !((com.e2g2.views.paging.listview.PagingListView) shops).isLoading());

        ViewPager promotions = (ViewPager) results.getView().findViewById(R.id.pager);
        assertEquals(View.VISIBLE, promotions.getVisibility());
        // One promotion page is expected above the results.
        assertEquals(1, promotions.getAdapter().getCount());

        results.getView().findViewById(R.id.btn_filter).performClick();
        DynamicFiltersFragment filters = top(DynamicFiltersFragment.class);
        ((SwitchCompat) filters.getView().findViewById("Delivery".hashCode())).setChecked(true);
        // The Delivery switch is looked up by an id equal to its label's hashCode. Done applies
        // it, and the wait covers the return to the results and their reload.
        filters.getView().findViewById(R.id.actionbar_done).performClick();
        waitFor(() -> home.getTopFragment() == results && !((com.e2g2.views.paging.listview.PagingListView) shops).isLoading());
        assertEquals(5, shown(shops));

        // The map menu item opens the map of the current results.
        shadowOf(home).clickMenuItem(R.id.menu_map);
        ListingsMapFragment map = top(ListingsMapFragment.class);
        // getMapAsync hands the map to a callback, and the AtomicReference lets that lambda store
        // it where the wait below can poll for it.
        AtomicReference<GoogleMap> googleMap = new AtomicReference<>();
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(googleMap::set);
        // Markers are added only after the map is ready, so the wait requires at least one.
        waitFor(() -> googleMap.get() != null && !googleMap.get().getMarkers().isEmpty());
        Marker cluster = googleMap.get().getMarkers().get(0);
        // clickMarker returns true when the click is handled. Clicking the cluster should reveal
        // the strip of its 5 listings.
        assertTrue(googleMap.get().clickMarker(cluster));
        android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) map.getView().findViewById(R.id.lv_markersInfo);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(5, strip.getAdapter().getCount());
        // Tapping the first card must open a ListingFragment, which top() asserts.
        strip.performItemClick(null, 0, 0);
        top(ListingFragment.class);
    }

    /** City Resources' "Departments" page. */
    private DepartmentsListFragment departmentsPage() {
        // City Resources is pushed directly instead of being reached through a tab.
        home.replaceFragment(CityResourcesFragment.newInstance(null), null, "City Resources", true, true);
        CityResourcesFragment resources = top(CityResourcesFragment.class);
        ((ViewPager) resources.getView().findViewById(R.id.vp_city_resources)).setCurrentItem(1);
        // Page 1 of the pager is expected to be the departments page, and its child fragment
        // appears asynchronously. The wait therefore scans the child fragments until one has a
        // view, and if several match, the last one wins.
        AtomicReference<DepartmentsListFragment> page = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment f : resources.getChildFragmentManager().getFragments()) {
                if (f instanceof DepartmentsListFragment && f.getView() != null) {
                    page.set((DepartmentsListFragment) f);
                }
            }
            return page.get() != null;
        });
        return page.get();
    }

    @Test
    public void theCitysDepartmentsAreListedAndOneOpensItsListing() {
        ListView departments = list(departmentsPage());
        // The backend state holds two departments, the first titled "Springfield City Hall".
        assertEquals(2, departments.getAdapter().getCount());
        // Builds the first row's view through the adapter so that its title text can be read.
        assertEquals("Springfield City Hall", ((TextView) departments.getAdapter().getView(0, null, departments)
                .findViewById(R.id.title)).getText().toString());

        // The second department row should open the listing whose licensee_id is 7.
        departments.performItemClick(null, 1, 0);
        ListingFragment listing = top(ListingFragment.class);
        assertEquals(7, listing.getArguments().getInt("licensee_id"));
    }

    /** More departments than a page: the end of the list loads the next page, not the first again. */
    @Test
    public void aDepartmentListLongerThanAPageLoadsItsNextPage() {
        com.google.gson.JsonArray departments = backend.state().getAsJsonArray("departments");
        // Pads the departments up to 25, all in city 1 and linked to listing 5, so a 20-row first
        // page leaves 5 for the next.
        for (int i = departments.size(); i < 25; i++) {
            JsonObject department = new JsonObject();
            department.addProperty("id", 600 + i);
            department.addProperty("city_id", 1);
            department.addProperty("listing_id", 5);
            departments.add(department);
        }
        ListView list = list(departmentsPage());
        assertEquals(20, shown(list));
        scrollToTheEnd(list);
        // A count of 25 rather than 40 shows that the end of the list appended the remaining 5
        // instead of loading the first page again.
        assertEquals(25, shown(list));
    }
}
