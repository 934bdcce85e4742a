/*
 * Drives the home screen through Robolectric against a backend whose JSON state each test reads to
 * check what was stored. One test sends a city report with a camera photo, which is held back
 * until a login round trip completes. The other sends feedback from the drawer. openHome fixes the
 * device location and city 1 before every test. The spinner and JSON helpers turn both sides into
 * name lists so they can be compared in order. dialogShows and tapDrawer are package-visible, so
 * other tests in this package can use them.
 */
package com.e2g2.E2G2.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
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
import com.e2g2.E2G2.adapters.DrawerAdapter;
import com.e2g2.E2G2.fragments.FeedbackFragment;
import com.e2g2.E2G2.fragments.ReportRequestFormFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports to the city (the Report tab) and feedback (the drawer), as a user sends them.
 */
public class CityRequestsTest extends BackendTestCase {
    /**
     * Rebuilt before every test; tests read its top fragment, and its shadow records the
     * activities it starts.
     */
    private HomeActivity home;

    @Before
    public void openHome() {
        locateDevice(39.78, -89.65);
        // City 1 is the value the report test later expects in city_id.
        chooseCity(1);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tests start only once some fragment is on top, so getTopFragment() is never null in
        // them.
        waitFor(() -> home.getTopFragment() != null);
    }

    /** Taps the drawer row with the given id. */
    static void tapDrawer(HomeActivity home, int rowId) {
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // Every adapter row is visited, and rows that are not DrawerItem are skipped by the
        // instanceof test.
        for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
            Object row = drawer.getAdapter().getItem(position);
            if (row instanceof DrawerAdapter.DrawerItem && ((DrawerAdapter.DrawerItem) row).id == rowId) {
                // The first matching row is clicked with a null view and its position as the id,
                // then the scan stops.
                drawer.performItemClick(null, position, position);
                return;
            }
        }
        // Failing loudly here keeps a missing row from letting the test go on with the wrong
        // screen.
        throw new AssertionError("no drawer row " + rowId);
    }

    private static List<String> spinnerNames(Spinner spinner) {
        List<String> names = new ArrayList<>();
        // Starts at 1, so adapter position 0 is never compared with the backend names; a spinner
        // holding only that row gives an empty list.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            names.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return names;
    }

    private static List<String> names(JsonArray rows, String key) {
        List<String> names = new ArrayList<>();
        for (JsonElement row : rows) {
            // Each row must be an object with this key, or get(key) returns null and getAsString
            // throws.
            names.add(row.getAsJsonObject().get(key).getAsString());
        }
        return names;
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is searched, so an older dialog still open behind it never
        // matches.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled text (a Spanned) still matches a plain
        // String.
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        // Depth-first over the view tree; the loop condition stops at the first match.
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void aReportWithItsPhotoIsSentAfterLogIn() throws Exception {
        home.mTabHost.setCurrentTab(2);
        waitFor(() -> home.getTopFragment() instanceof ReportRequestFormFragment);
        View form = home.getTopFragment().getView();
        Spinner categories = (Spinner) form.findViewById(R.id.sp_report_category);
        // The categories arrive asynchronously; more than one row means real entries have been
        // added after position 0.
        waitFor(() -> categories.getAdapter().getCount() > 1);
        assertEquals(names(backend.state().getAsJsonArray("city_request_categories"), "name"), spinnerNames(categories));

        ((EditText) form.findViewById(R.id.et_report_title)).setText("Streetlight out");
        // Position 2 is the second backend category, since position 0 is not one; the sent record
        // is later checked for category id 2.
        categories.setSelection(2);
        form.findViewById(R.id.btn_report_send).performClick();
        // Sending without a description marks that field with an error and starts nothing, not
        // even the login screen.
        assertNotNull(((EditText) form.findViewById(R.id.et_report_description)).getError());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.et_report_description)).setText("Dark corner since Monday");
        ((EditText) form.findViewById(R.id.et_report_location)).setText("Elm St and 4th");
        form.findViewById(R.id.btn_report_add_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing list item 1 in the photo dialog starts an image-capture intent.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera app runs in the test, so the test writes an 8x8 JPEG itself to the path the
        // form passed as EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result comes back with null data, so the form has to read the photo from the path it
        // chose.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.report_photos_container)).getChildCount());

        form.findViewById(R.id.btn_report_send).performClick();
        // The form is complete now, but no user is signed in, so the send opens the login screen
        // instead of posting.
        Intent askLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), askLogin.getComponent().getClassName());
        assertTrue(askLogin.getBooleanExtra("is_login_from_report", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, askLogin).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("bob@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("hunter22");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // The two activities are built separately, so the login result is handed to home by hand.
        shadowOf(home).receiveResult(askLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The thank-you dialog appears only after the pending report, photo included, has been
        // posted.
        waitFor(() -> dialogShows(home.getString(R.string.frag_thank_you)));
        JsonArray sent = backend.state().getAsJsonArray("city_requests");
        assertEquals(1, sent.size());
        JsonObject report = sent.get(0).getAsJsonObject();
        assertEquals("Streetlight out", report.get("title").getAsString());
        assertEquals("Dark corner since Monday", report.get("description").getAsString());
        assertEquals("Elm St and 4th", report.get("location").getAsString());
        assertEquals(2, report.get("city_request_category_id").getAsInt());
        assertEquals(1, report.get("city_id").getAsInt());
        assertEquals(1, report.getAsJsonArray("images").size());
        // An empty title shows that the form is reset after a successful send.
        assertEquals("", ((TextView) form.findViewById(R.id.et_report_title)).getText().toString());
    }

    @Test
    public void feedbackFromTheDrawerReachesTheBackend() {
        // The feedback screen is opened from the drawer rather than from a tab.
        tapDrawer(home, R.id.menu_feedback);
        waitFor(() -> home.getTopFragment() instanceof FeedbackFragment);
        View form = home.getTopFragment().getView();
        Spinner categories = (Spinner) form.findViewById(R.id.sp_feedback_category);
        waitFor(() -> categories.getAdapter().getCount() > 1);
        // Feedback categories are matched on "title", unlike report categories, which use "name".
        assertEquals(names(backend.state().getAsJsonArray("feedback_categories"), "title"), spinnerNames(categories));

        categories.setSelection(2);
        ((EditText) form.findViewById(R.id.et_feedback_message)).setText("Please add bus times");
        ((EditText) form.findViewById(R.id.et_feedback_email)).setText("pat@example.com");
        // The test never signs in, and feedback goes straight to the backend with no login step.
        form.findViewById(R.id.btn_feedback_send).performClick();

        waitFor(() -> dialogShows(home.getString(R.string.frag_thank_you)));
        JsonObject feedback = backend.state().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("Please add bus times", feedback.get("message").getAsString());
        assertEquals("pat@example.com", feedback.get("email").getAsString());
        assertEquals(2, feedback.get("feedback_category_id").getAsInt());
        // After the thank-you dialog, the feedback form is no longer on top.
        assertTrue(!(home.getTopFragment() instanceof FeedbackFragment));
    }
}
