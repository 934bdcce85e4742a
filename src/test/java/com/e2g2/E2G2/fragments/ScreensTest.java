/*
 * Opens the home activity with a located device and city 1, then reaches single screens through
 * home's own fragment replacement and checks what they show against the backend's state. Setup
 * waits for a top fragment, so every test starts after the first screen is attached. open replaces
 * the top fragment and polls until the requested type is on top. The tests cover the discover
 * pager and a tile tap, the page counts of two pager screens with a council row tap, and a map
 * marker for a listing fetched through the app's own task.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.tasks.GetListingTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * The screens the home screen opens, as a user reaches them.
 */
public class ScreensTest extends BackendTestCase {
    private HomeActivity home;

    @Before
    public void openHome() {
        // Location and city are set before the activity is built, so its first screen is created
        // with both already in place.
        locateDevice(39.78, -89.65);
        chooseCity(1);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() != null);
    }

    private <F extends Fragment> F open(Fragment fragment, Class<F> type) {
        home.replaceFragment(fragment, null, "", true, true);
        // Fragment transactions commit asynchronously, so the top fragment is polled until it has
        // the expected type.
        waitFor(() -> type.isInstance(home.getTopFragment()));
        return type.cast(home.getTopFragment());
    }

    @Test
    public void discoverShowsTheCitysScreensAndATileOpensOne() {
        LandingFragment discover = (LandingFragment) home.getTopFragment();
        ViewPager screens = (ViewPager) discover.getView().findViewById(R.id.vp_landing_navigation);
        waitFor(() -> screens.getAdapter() != null && screens.getChildCount() > 0);
        int cityScreens = 0;
        for (com.google.gson.JsonElement screen : backend.state().getAsJsonArray("navigation_screens")) {
            // Counts only the backend's screens for city 1, the city chosen in setup, since the
            // pager must hold exactly those.
            cityScreens += screen.getAsJsonObject().get("city_id").getAsInt() == 1 ? 1 : 0;
        }
        assertEquals(cityScreens, screens.getAdapter().getCount());

        screens.getChildAt(0).performClick();
        waitFor(() -> home.getTopFragment() instanceof NavigationScreenFragment);
    }

    @Test
    public void whatsToEatAndCityResourcesPageTheirSectionsAndACouncilOpensItsListing() {
        WhatsToEatFragment food = open(WhatsToEatFragment.newInstance(null), WhatsToEatFragment.class);
        assertEquals(3, ((ViewPager) food.getView().findViewById(R.id.vp_whats_to_eat)).getAdapter().getCount());

        CityResourcesFragment resources = open(CityResourcesFragment.newInstance(null), CityResourcesFragment.class);
        assertEquals(5, ((ViewPager) resources.getView().findViewById(R.id.vp_city_resources)).getAdapter().getCount());
        AtomicReference<ListView> councils = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment page : resources.getChildFragmentManager().getFragments()) {
                if (page instanceof CouncilListFragment && page.getView() != null) {
                    councils.set((ListView) page.getView().findViewById(android.R.id.list));
                }
            }
            return councils.get() != null && councils.get().getAdapter().getCount() > 0;
        });
        ListView list = councils.get();
        // A ListView creates no row views until it is measured and laid out; without this pass
        // getChildAt(0) would be null and no row could be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> home.getTopFragment() instanceof ListingFragment);
    }

    @Test
    public void theItemMapMarksTheListing() {
        Listing listing = (Listing) await(l -> new GetListingTask(1, l).execute());
        Bundle args = new Bundle();
        args.putParcelable("arg_listing", listing);
        ItemMapFragment map = open(ItemMapFragment.newInstance(args), ItemMapFragment.class);
        SupportMapFragment mapFragment = (SupportMapFragment) map.getChildFragmentManager().findFragmentByTag("fragment_item_gmap");
        AtomicReference<GoogleMap> googleMap = new AtomicReference<>();
        // getMapAsync hands the map over later through its callback, so the reference fills only
        // as the looper runs, and the marker count is polled until it reaches one.
        mapFragment.getMapAsync(googleMap::set);
        waitFor(() -> googleMap.get() != null && googleMap.get().getMarkers().size() == 1);
        assertEquals(listing.getAddress().getLatitude(), googleMap.get().getMarkers().get(0).getPosition().latitude, 1e-6);
    }
}
