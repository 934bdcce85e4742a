/*
 * Runs the account signup screen: it validates the form, creates the user on the server, logs the
 * new account in, then returns to the screen that opened it or opens HomeActivity. Signup through
 * handleSignup or through the three image buttons' listener first checks the terms checkbox. When
 * the box is unchecked, the clicked view is kept in clickedButton and the terms dialog opens;
 * onTermsResult replays that click once the terms are accepted. The save and login tasks report
 * back through TaskListener callbacks, and the progress dialog stays up until a callback dismisses
 * it or the user cancels it, which also cancels the save.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.fragments.TermsFragment;
import com.e2g2.E2G2.models.User;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.LoginTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.e2g2.views.RippleDrawable;
import com.kevinsawicki.wishlist.Toaster;

import java.net.HttpURLConnection;

/**
 * Receives the terms dialog's answer through onTermsResult; the widget fields are package-visible
 * so the view injector in this package can assign them.
 */
public class SignupActivity extends BaseAuthActivity implements TermsFragment.OnTermsResultListener {

    private static final String TAG = "SignupActivity";

    @InjectView(R.id.first_name)
    FormEditText firstName;

    @InjectView(R.id.last_name)
    FormEditText lastName;

    @InjectView(R.id.email)
    FormEditText email;

    @InjectView(R.id.password)
    FormEditText password;

    @InjectView(R.id.password_confirmation)
    FormEditText passwordConfirmation;

    @InjectView(R.id.cb_terms)
    CheckBox cb_terms;
    @InjectView(R.id.tv_terms)
    TextView tv_terms;

    @InjectView(R.id.btn_facebook)
    ImageButton btn_facebook;
    @InjectView(R.id.btn_twitter)
    ImageButton btn_twitter;
    @InjectView(R.id.btn_googlePlus)
    ImageButton btn_googlePlus;
    @InjectView(R.id.email_sign_up_button)
    Button email_sign_up_button;

    /**
     * View whose click was stopped by the terms check; it is non-null only while it waits for
     * onTermsResult to replay or drop it.
     */
    private View clickedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must come after setContentView, since injection finds the widgets in that layout, and
        // before every widget use below, which would otherwise hit null fields.
        ButterKnife.inject(this);

        // Attached to password rather than to the confirmation field, so a mismatch shows its
        // error on password during validate.
        password.addValidator(new PasswordConfirmationValidator());

        // The label string is parsed as HTML, so any markup in it shows as styling.
        tv_terms.setText(Html.fromHtml(getString(R.string.label_terms_accept)));

        // Opening the terms from the label leaves clickedButton null, so onTermsResult then only
        // updates the checkbox.
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsFragment();
            }
        });

        // The three image buttons share one listener that applies the terms check before passing
        // the click on; each one also gets an orange ripple.
        btn_facebook.setOnClickListener(signupButtonOnClickListener);
        RippleDrawable.createRipple(btn_facebook,getResources().getColor(R.color.material_orange));
        btn_googlePlus.setOnClickListener(signupButtonOnClickListener);
        RippleDrawable.createRipple(btn_googlePlus,getResources().getColor(R.color.material_orange));
        btn_twitter.setOnClickListener(signupButtonOnClickListener);
        RippleDrawable.createRipple(btn_twitter,getResources().getColor(R.color.material_orange));
        // The email button only gets the ripple here; this method sets no click listener on it.
        RippleDrawable.createRipple(email_sign_up_button,getResources().getColor(R.color.material_orange));


    }

    /**
     * With the terms unchecked, v is stored for replay and the terms dialog opens instead of
     * starting the signup.
     */
    public void handleSignup(View v)
    {
        if(!checkTerms()) {
            clickedButton = v;
            showTermsFragment();
        } else {
            signup();
        }
    }

    /**
     * Unlike handleSignup, an accepted click goes to the activity's onClick rather than to signup,
     * so these buttons take a different path once the terms are checked.
     */
    View.OnClickListener signupButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!checkTerms()) {
                clickedButton = v;
                showTermsFragment();
            } else {
                SignupActivity.this.onClick(v);
            }
        }
    };

    private boolean checkTerms() {
        return (cb_terms.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case R.id.menu_signup:
                // The menu item reuses the email button's path, so if the terms are unchecked,
                // that button's click is the one replayed after acceptance.
                handleSignup(email_sign_up_button);
                retValue = true;
                break;
            case android.R.id.home:
                finish();
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_signup, menu);
        return true;
    }

    /**
     * Does nothing when validate fails, which leaves the field errors visible; otherwise it copies
     * the form into a new User and starts the save.
     */
    private void signup() {
        if (validate()) {
            final User user = new User();
            user.setFirstName(firstName.getText().toString());
            user.setLastName(lastName.getText().toString());
            user.setPassword(password.getText().toString());
            user.setEmail(email.getText().toString());

            // Shown before the save starts, so each callback branch below can dismiss it.
            mProgressDialog = ProgressDialog.show(this, "Loading", "Please wait ...");
            // The callback branches on response type: an unauthorized exception or any object that
            // is not a Response gives a generic error, a Response with 200 starts a login, and any
            // other status shows the user's errorString.
            final ApiTask saveTask = user.save(new TaskListener() {
                        @Override
                        public void taskCompleted(Object response) {
                            if (response instanceof RequestUnauthorizedException){
                                mProgressDialog.dismiss();
                                alert("Error", "An unexpected error occured, please try again", null);
                            }else if(response instanceof Response) {
                                Response httpResponse = (Response) response;
                                final String username = user.getEmail();
                                // These copies are read later in the alert's click handler; this
                                // local password hides the FormEditText field of the same name
                                // there.
                                final String password = user.getPassword();
                                // Only exactly HTTP 200 counts as success, so a 201 from the save,
                                // for example, takes the errorString branch.
                                final boolean isOk = (httpResponse.getHttpStatusCode() == HttpURLConnection.HTTP_OK);
                                if (isOk) {
                                    // Logs in with the credentials just saved; its callback
                                    // announces success without reading the login response.
                                    LoginTask loginTask = new LoginTask(user.getEmail(), user.getPassword(), new TaskListener() {
                                                @Override
                                                public void taskCompleted(Object response) {
                                                    mProgressDialog.dismiss();
                                                    alert("Registered", "You have successfully registered", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Runs only when the user taps the alert's button;
                                                            // isOk is always true on this path.
                                                            handleLogin(username,password,isOk);

                                                            // Any of these six extras makes the activity report
                                                            // RESULT_OK and close, returning to the screen that
                                                            // opened it, instead of opening home.
                                                            if(getIntent().hasExtra("is_login_from_redeem") || getIntent().hasExtra("is_login_from_favourite")
                                                                    || getIntent().hasExtra("is_login_from_review") || getIntent().hasExtra("is_login_from_save") ||
                                                                    getIntent().hasExtra("is_login_from_report") || getIntent().hasExtra("is_login_from_photofeed")) {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }else{
                                                                Intent i = new Intent(SignupActivity.this, HomeActivity.class);

                                                                // NEW_TASK with CLEAR_TASK removes the existing back
                                                                // stack, so Back from home does not return to
                                                                // signup.
                                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                startActivity(i);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                    );
                                    loginTask.execute();
                                } else {
                                    mProgressDialog.dismiss();
                                    alert("Error", user.errorString(), null);
                                }
                            }else{
                                mProgressDialog.dismiss();
                                alert("Error", "An unexpected error occured, please try again", null);
                            }
                        }
                    }
            );
            // Cancelling the dialog, for example with Back, stops the save if it is still running
            // and closes the screen; this listener is attached only after the save task has
            // started.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (!((saveTask.getStatus() == AsyncTask.Status.FINISHED)||saveTask.isCancelled())) {
                                saveTask.cancel(true);
                            }
                            finish();
                        }
                    }
            );
        }
    }

    private boolean validate() {
        FormEditText[] allFields = {email, password, passwordConfirmation, firstName, lastName};
        boolean allValid = true;
        for (FormEditText field : allFields) {
            // testValidity comes first so that every field is checked and shows its own error;
            // with allValid first, && would skip the remaining fields after the first failure.
            allValid = field.testValidity() && allValid;

        }
        return allValid;
    }

    @Override
    public void onTermsResult(boolean result) {
        // The checkbox always follows the dialog's answer, even when no click is waiting.
        cb_terms.setChecked(result);
        if(clickedButton != null) {
            if(result) {
                // Replays the stored click through its listener, so the signup resumes on the path
                // where it stopped.
                clickedButton.callOnClick();
            } else {
                Toaster.showLong(this, "You must accept Terms of Use");
            }
            // Cleared in both branches, so a later result from the terms label does not replay an
            // old click.
            clickedButton = null;
        }
    }

    private void showTermsFragment() {
        // Show the terms of use as a dialog
        TermsFragment dialogFragment = TermsFragment.newInstance(null);
        // Shown without a title; a theme of 0 lets DialogFragment pick the default theme for that
        // style.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialogFragment.setListener(SignupActivity.this);
        dialogFragment.show(getSupportFragmentManager(), "fragment_terms");
    }

    /**
     * Declared as an inner class so it can read the activity's passwordConfirmation field
     * directly.
     */
    public class PasswordConfirmationValidator extends Validator {

        public PasswordConfirmationValidator() {
            super("Your password and password confirmation do not match");
        }

        @Override
        public boolean isValid(EditText et) {
            CharSequence passwordConfirmationText = passwordConfirmation.getText();
            // et is the password field this validator is attached to; TextUtils.equals compares
            // the character content, and two nulls count as equal.
            return TextUtils.equals(et.getText(), passwordConfirmationText);
        }
    }
}
