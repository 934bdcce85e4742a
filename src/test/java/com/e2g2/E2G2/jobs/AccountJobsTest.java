/*
 * Walks the sign-up, login and text size jobs as a user would, checking both the screens and the
 * backend's user list. The helpers fill the sign-up form, read field errors, wait for the terms
 * dialog fragment and its view, and read the latest alert's message. The data starts with three
 * users, so a count still at three means the sign-up was stopped or refused, and four means it was
 * stored. Dialogs, toasts and started activities are read through Robolectric's shadows.
 */
package com.e2g2.E2G2.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.SettingsActivity;
import com.e2g2.E2G2.activities.SignupActivity;
import com.e2g2.E2G2.fragments.DealPopularFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs and the text size setting, as a user reaches them.
 */
public class AccountJobsTest extends BackendTestCase {

    /**
     * Sets all five fields at once, so each step replaces the whole form, including values left
     * over from the step before.
     */
    private static void fill(Activity signup, String first, String last, String email, String password, String confirmation) {
        ((EditText) signup.findViewById(R.id.first_name)).setText(first);
        ((EditText) signup.findViewById(R.id.last_name)).setText(last);
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.password)).setText(password);
        ((EditText) signup.findViewById(R.id.password_confirmation)).setText(confirmation);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * The terms dialog arrives through a fragment transaction, so the fragment and then its view
     * each appear only after the looper runs; reading the view sooner would give null.
     */
    private static DialogFragment terms(SignupActivity signup) {
        waitFor(() -> signup.getSupportFragmentManager().findFragmentByTag("fragment_terms") != null);
        DialogFragment terms = (DialogFragment) signup.getSupportFragmentManager().findFragmentByTag("fragment_terms");
        waitFor(() -> terms.getView() != null);
        return terms;
    }

    private static String alertText() {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private int users() {
        return backend.state().getAsJsonArray("users").size();
    }

    @Test
    public void theFormsChecksStopTheSignUpAndATakenEmailShowsTheBackendsError() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, "Ann", "Lee", "ann@example.com", "secret99", "secret99");
        // With the terms box unchecked, the menu's sign-up opens the terms dialog; declining it
        // shows a toast and leaves the user count at three.
        shadowOf(signup).clickMenuItem(R.id.menu_signup);
        terms(signup).getView().findViewById(R.id.btn_terms_decline).performClick();
        assertEquals("You must accept Terms of Use", ShadowToast.getTextOfLatestToast());
        assertEquals(3, users());

        ((android.widget.CheckBox) signup.findViewById(R.id.cb_terms)).setChecked(true);
        // The terms box is now checked, so the form's own checks run. An empty first name, an
        // email with no at sign and a mismatched confirmation each set an error on their field,
        // and no request adds a user.
        fill(signup, "", "Lee", "ann-at-example", "secret99", "other99");
        signup.findViewById(R.id.email_sign_up_button).performClick();
        assertEquals(signup.getString(R.string.error_field_required), error(signup, R.id.first_name));
        assertEquals(signup.getString(R.string.error_invalid_email), error(signup, R.id.email));
        assertEquals("Your password and password confirmation do not match", error(signup, R.id.password));
        assertEquals(3, users());

        // This form passes the local checks but uses an email already in the backend's data, so
        // the refusal comes from the server, and its error text is shown in an alert.
        fill(signup, "Ann", "Lee", "jane@example.com", "secret99", "secret99");
        signup.findViewById(R.id.email_sign_up_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Email: has already been taken", alertText());
        assertEquals(3, users());
    }

    @Test
    public void acceptingTheTermsSignsUpLogsInAndGoesHome() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, "Ann", "Lee", "ann@example.com", "secret99", "secret99");
        // The terms box is left unchecked here, so the form button opens the terms dialog, and
        // accepting it carries on with the sign-up.
        signup.findViewById(R.id.email_sign_up_button).performClick();
        terms(signup).getView().findViewById(R.id.btn_terms_accept).performClick();

        // The latest dialog can exist before it is shown, so both its type and isShowing are
        // awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You have successfully registered", alertText());
        assertEquals(4, users());
        assertEquals("ann@example.com", app.getCurrentUser().getEmail());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        Intent home = shadowOf(signup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The mask keeps only the two task flags, so other flags on the intent do not affect the
        // check; both must be set, so home starts a new task with nothing behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
    }

    @Test
    public void aLogInForAPhotoRatingFailsWithAWrongPasswordAndReturnsTheCallersExtras() {
        chooseCity(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The request code is passed through as given; the intent started for a result is
        // captured, and a rating_type extra is added that must come back in the result.
        home.login(4729);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        intent.putExtra("rating_type", "like");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("carol@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-one");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password shows the app's failure message and leaves no current user.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(login.getString(R.string.act_login_failed_message), alertText());
        assertNull(app.getCurrentUser());

        ((EditText) login.findViewById(R.id.password)).setText("carol1234");
        login.findViewById(R.id.btn_login).performClick();
        // With the right password the login finishes with RESULT_OK, and its result intent carries
        // the photo-feed flag and the rating_type added above.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("is_login_from_photofeed", false));
        assertEquals("like", shadowOf(login).getResultIntent().getStringExtra("rating_type"));
        assertEquals("carol@example.com", app.getCurrentUser().getEmail());
    }

    @Test
    public void aSignUpOpenedFromALogInForAPhotoReturnsToTheCaller() {
        // The photo-feed extra is set on the login intent, and the sign-up opened from its
        // create-account link must then finish with a result instead of going home.
        Intent forPhoto = new Intent(app, LoginActivity.class).putExtra("is_login_from_photofeed", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forPhoto).setup().get();
        login.findViewById(R.id.tv_create_account).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        ((android.widget.CheckBox) signup.findViewById(R.id.cb_terms)).setChecked(true);
        fill(signup, "Ann", "Lee", "ann@example.com", "secret99", "secret99");
        signup.findViewById(R.id.email_sign_up_button).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success alert ends the sign-up with RESULT_OK, which returns control to
        // the login that started it.
        waitFor(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
    }

    @Test
    public void theTextSizeSettingSizesTheDealDetails() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The text size is chosen before home is built, so the deal details read the stored
        // setting when they are created.
        settings.findViewById(R.id.rb_act_text_large).performClick();

        chooseCity(1);
        locateDevice(39.78, -89.65);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("_id", 101);
        home.replaceFragment(DealPopularFragment.newInstance(args), "fragment_offer_details", "Deal Details", true, true);
        waitFor(() -> home.getTopFragment() instanceof DealPopularFragment && home.getTopFragment().getView() != null);
        TextView body = (TextView) home.getTopFragment().getView().findViewById(R.id.tv_details_body);
        // getTextSize is in pixels, so the 20 sp size is multiplied by scaledDensity, with a small
        // tolerance for float rounding.
        assertEquals(20f * app.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01f);
    }
}
