/*
 * Gives the log-in and sign-up screens their shared helpers: a one-button alert the user must
 * answer, a write of the log-in outcome to the app's shared preferences, and a click handler that
 * the subclasses point their social sign-in buttons at.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;

/**
 * Base of the sign-up and log-in screens: their progress dialog, alerts, what a log-in leaves
 * behind, and the social buttons.
 */
public class BaseAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Subclasses assign this when they show their progress dialog and dismiss it themselves;
     * nothing in this class reads it.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Not cancelable, so back or a tap outside does not close it; only OK does, and that runs
     * listener first, which may be null, as onClick passes.
     */
    public void alert(String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Keeps the user name for the profile screen and records whether the user is logged in.
     */
    public void handleLogin(String username, String password, boolean success) {
        // commit() writes synchronously, so the flag is stored before the caller finishes the
        // screen. A false success clears the logged-in flag but still overwrites the username.
        E2G2Application.getInstance().getPreferences().edit()
                .putString("username", username)
                .putBoolean("pref_isUserLoggedIn", success)
                .commit();
    }

    /**
     * Signing in through Facebook, Twitter or Google+ is a sign-in service the app can't reach
     * here, so these buttons say so.
     */
    @Override
    public void onClick(View v) {
        String service;
        int id = v.getId();
        if (id == R.id.btn_facebook) {
            service = "Facebook";
        } else if (id == R.id.btn_twitter) {
            service = "Twitter";
        } else if (id == R.id.btn_googlePlus) {
            service = "Google+";
        } else {
            // Any other view is ignored, so a subclass can route more clicks here without an alert
            // appearing.
            return;
        }
        alert("Sorry", "Signing in with " + service + " is not available. Please use your e-mail address.", null);
    }
}
