/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services. It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Play services checks. The stand-ins of this project are always available. */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** @return {@link ConnectionResult#SUCCESS}: the stand-ins need no host program */
    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is never read; the real method checks the Play services installed on the
        // device.
        return ConnectionResult.SUCCESS;
    }

    /** True for the codes a user could fix by installing, updating or enabling Play services. */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * A dialog telling the user Play services is not usable, or null for
     * {@link ConnectionResult#SUCCESS}. The request code is unused: this stand-in offers no fix.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        String message;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                // Fixed English messages, whereas the real dialog draws localized text from the
                // library's resources.
                message = "This app needs Google Play services, which is missing from your phone.";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app needs a newer version of Google Play services.";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app needs Google Play services, which is disabled.";
                break;
            default:
                message = "Google Play services is not available (error " + errorCode + ").";
                break;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
