/*
 * Runs the e-mail log-in. attemptLogin validates the two fields, shows a cancelable progress
 * dialog and starts a LoginTask. The task's listener either records the log-in through handleLogin
 * and returns RESULT_OK, or shows a failure alert. Only one task runs at a time; it is tracked in
 * loginTask, which both the dialog's cancel and onDestroy cancel. The sign-up path reaches the
 * same finishWithSuccess through onActivityResult, so every success echoes the caller's extras.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.LoginTask;

/**
 * Logs the user in with e-mail and password.
 * <p>
 * Callers start it for a result; the extras they put in (is_login_from_*, deal_position_redeem,
 * rating_type, arg_photofeed) come back unchanged in the RESULT_OK intent, so the caller can
 * replay the action that needed the log-in. "Create an account" opens SignupActivity with the same
 * extras; when that returns RESULT_OK, this screen returns RESULT_OK too.
 */
public class LoginActivity extends BaseAuthActivity {

    /**
     * Request code matched in onActivityResult to tell the sign-up result apart from any other.
     */
    private static final int REQUEST_SIGNUP = 4665;

    private EditText email;
    private EditText password;

    /**
     * The running or most recent task; null before the first attempt.
     */
    private LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setUpToolbar(R.string.act_login_title);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on a hardware keyboard, where actionId is not
                // DONE.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        findViewById(R.id.tv_create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignup();
            }
        });

        // The social buttons go to BaseAuthActivity.onClick.
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_twitter).setOnClickListener(this);
        findViewById(R.id.btn_googlePlus).setOnClickListener(this);
    }

    /**
     * Checks that both fields are filled in (an empty one shows its error and nothing is sent),
     * then runs the LoginTask under the progress dialog.
     */
    private void attemptLogin() {
        // Ignores repeat taps while a task is pending or running; a finished or cancelled task
        // lets a new one start.
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED && !loginTask.isCancelled()) {
            return;
        }

        // Clears errors left by a previous attempt before checking again.
        email.setError(null);
        password.setError(null);

        // The e-mail is trimmed, but the password is kept exactly as typed, since spaces can be
        // part of it.
        final String emailText = email.getText().toString().trim();
        final String passwordText = password.getText().toString();

        View invalid = null;
        if (TextUtils.isEmpty(passwordText)) {
            password.setError(getString(R.string.error_field_required));
            invalid = password;
        }
        // The e-mail is checked second, so when both fields are empty the focus ends on the e-mail
        // field.
        if (TextUtils.isEmpty(emailText)) {
            email.setError(getString(R.string.error_field_required));
            invalid = email;
        }
        if (invalid != null) {
            invalid.requestFocus();
            return;
        }

        hideSoftKeyboard();

        // The dialog is indeterminate and cancelable: back or a tap outside cancels it, and its
        // listener then cancels the task.
        mProgressDialog = ProgressDialog.show(this, getString(R.string.act_login_progress_title),
                getString(R.string.please_wait_), true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling stops waiting for the answer; the screen stays open.
                        if (loginTask != null) {
                            loginTask.cancel(true);
                        }
                    }
                });

        loginTask = new LoginTask(emailText, passwordText, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // The answer may arrive after the screen has started closing; in that case nothing
                // is shown or stored.
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                // Only Boolean.TRUE counts as success; null, false or any other object is treated
                // as a failure.
                if (Boolean.TRUE.equals(result)) {
                    handleLogin(emailText, passwordText, true);
                    finishWithSuccess();
                } else {
                    alert(getString(R.string.act_login_failed_title), getString(R.string.act_login_failed_message));
                }
            }
        });
        loginTask.execute();
    }

    /**
     * Opens the sign-up screen with this screen's extras, so that it too knows it was opened for
     * a log-in.
     */
    private void openSignup() {
        Intent intent = new Intent(this, SignupActivity.class);
        // getExtras() is null when the caller passed no extras, so they are copied only when
        // present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, REQUEST_SIGNUP);
    }

    /**
     * Returns RESULT_OK with the caller's own extras echoed back, and closes.
     */
    private void finishWithSuccess() {
        Intent data = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data.putExtras(extras);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * dismiss() can throw when the window is already detached; the reference is dropped either
     * way.
     */
    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already gone.
            }
        }
        mProgressDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNUP && resultCode == RESULT_OK) {
            // The new account is logged in (SignupActivity ran the LoginTask and handleLogin).
            finishWithSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts the task's thread if it is running, so a pending request
        // stops with the screen.
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            loginTask.cancel(true);
        }
        dismissProgress();
        super.onDestroy();
    }
}
