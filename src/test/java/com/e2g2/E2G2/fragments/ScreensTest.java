package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.tasks.GetListingTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the home screen opens, as a user reaches them.
 */
public class ScreensTest extends BackendTestCase {
    private HomeActivity home;

    @Before
    public void openHome() {
        locateDevice(39.78, -89.65);
        chooseCity(1);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() != null);
    }

    private <F extends Fragment> F open(Fragment fragment, Class<F> type) {
        home.replaceFragment(fragment, null, "", true, true);
        waitFor(() -> type.isInstance(home.getTopFragment()));
        return type.cast(home.getTopFragment());
    }

    private static boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void discoverShowsTheCitysScreensAndATileOpensOne() {
        LandingFragment discover = (LandingFragment) home.getTopFragment();
        ViewPager screens = (ViewPager) discover.getView().findViewById(R.id.vp_landing_navigation);
        waitFor(() -> screens.getAdapter() != null && screens.getChildCount() > 0);
        int cityScreens = 0;
        for (com.google.gson.JsonElement screen : backend.state().getAsJsonArray("navigation_screens")) {
            cityScreens += screen.getAsJsonObject().get("city_id").getAsInt() == 1 ? 1 : 0;
        }
        assertEquals(cityScreens, screens.getAdapter().getCount());

        screens.getChildAt(0).performClick();
        waitFor(() -> home.getTopFragment() instanceof NavigationScreenFragment);
    }

    @Test
    public void aReportIsSentAfterLogInWithItsPhotoOrStoppedWithoutATitle() throws Exception {
        home.mTabHost.setCurrentTab(2);
        waitFor(() -> home.getTopFragment() instanceof ReportRequestFormFragment);
        ReportRequestFormFragment report = (ReportRequestFormFragment) home.getTopFragment();
        View v = report.getView();
        Spinner categories = (Spinner) v.findViewById(R.id.sp_report_category);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        v.findViewById(R.id.btn_report_send).performClick();
        assertNotNull(((EditText) v.findViewById(R.id.et_report_title)).getError());

        ((EditText) v.findViewById(R.id.et_report_title)).setText("Big pothole");
        ((EditText) v.findViewById(R.id.et_report_description)).setText("On Main St");
        categories.setSelection(1);
        java.io.File photo = java.io.File.createTempFile("pothole", ".jpg");
        report.addPhoto(photo.getPath());
        v.findViewById(R.id.btn_report_send).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_login_from_report", false));

        int before = backend.state().getAsJsonArray("city_requests").size();
        signIn("jane@example.com", "secret123");
        report.onActivityResult(4727, Activity.RESULT_OK, null);
        waitFor(() -> backend.state().getAsJsonArray("city_requests").size() == before + 1);
        assertEquals("Big pothole", backend.state().getAsJsonArray("city_requests").get(before)
                .getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void feedbackReachesTheBackend() {
        FeedbackFragment feedback = open(FeedbackFragment.newInstance(null), FeedbackFragment.class);
        Spinner categories = (Spinner) feedback.getView().findViewById(R.id.sp_feedback_category);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        categories.setSelection(1);
        ((EditText) feedback.getView().findViewById(R.id.et_feedback_message)).setText("Nice app");
        feedback.getView().findViewById(R.id.btn_feedback_send).performClick();

        waitFor(() -> dialogSays("Thank you"));
        assertEquals("Nice app", backend.state().getAsJsonArray("feedbacks").get(0).getAsJsonObject()
                .get("message").getAsString());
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
        mapFragment.getMapAsync(googleMap::set);
        waitFor(() -> googleMap.get() != null && googleMap.get().getMarkers().size() == 1);
        assertEquals(listing.getAddress().getLatitude(), googleMap.get().getMarkers().get(0).getPosition().latitude, 1e-6);
    }
}
