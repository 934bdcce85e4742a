package com.e2g2.E2G2.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.fragments.ReviewConfirmationFragment;
import com.e2g2.E2G2.tasks.LoginTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivitiesTest extends BackendTestCase {
    private void signIn() {
        assertEquals(Boolean.TRUE, await(l -> new LoginTask("jane@example.com", "secret123", l).execute()));
    }

    @Test
    public void logInReturnsOkWithTheCallersExtras() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("is_login_from_redeem", true)
                .putExtra("deal_position_redeem", 3);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();

        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(3, shadowOf(login).getResultIntent().getIntExtra("deal_position_redeem", 0));
        assertTrue(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
    }

    @Test
    public void settingsChangeWhatTheAppReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rb_act_text_large).performClick();
        settings.findViewById(R.id.sw_act_near_me).performClick();

        assertEquals(20f, app.getDetailsTextSize(), 0f);
        assertTrue(app.getPreferences().getBoolean("include_location", false));
    }

    @Test
    public void thePdfViewerShowsTheDocumentUnderItsTitle() {
        Intent pdf = new Intent(app, PDFViewerActivity.class).putExtra("title", "Menu").putExtra("extras_pdf_url", "http://127.0.0.1/menu.pdf");
        PDFViewerActivity pdfViewer = Robolectric.buildActivity(PDFViewerActivity.class, pdf).setup().get();
        assertEquals("http://127.0.0.1/menu.pdf", shadowOf((WebView) pdfViewer.findViewById(R.id.wv_act_pdf)).getLastLoadedUrl());
        assertEquals("Menu", pdfViewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aNewPhotoIsPostedToTheListing() throws Exception {
        signIn();
        File picture = new File(app.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int before = backend.state().getAsJsonArray("photofeeds").size();
        Intent intent = new Intent(app, NewPhotoFeedActivity.class).putExtra("args_name", "Luigi's")
                .putExtra("args_image_path", picture.getPath()).putExtra("listing_id", 1);
        NewPhotoFeedActivity activity = Robolectric.buildActivity(NewPhotoFeedActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_act_photofeed_message)).setText("Lunch");
        activity.findViewById(R.id.btn_act_photofeed_post).performClick();

        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(before + 1, backend.state().getAsJsonArray("photofeeds").size());
    }

    @Test
    public void aReviewNeedsATitleAndThenReachesTheBackend() {
        signIn();
        Intent intent = new Intent(app, AddReviewActivity.class).putExtra("listing_id", 1);
        AddReviewActivity activity = Robolectric.buildActivity(AddReviewActivity.class, intent).setup().get();
        ((RatingBar) activity.findViewById(R.id.rb_act_review_rating)).setRating(4);
        activity.findViewById(R.id.btn_act_review_send).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.et_act_review_title)).getError());
        int before = backend.state().getAsJsonArray("reviews").size();

        ((EditText) activity.findViewById(R.id.et_act_review_title)).setText("Great pasta");
        activity.findViewById(R.id.btn_act_review_send).performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReviewConfirmationFragment);
        assertEquals(before + 1, backend.state().getAsJsonArray("reviews").size());
    }
}
