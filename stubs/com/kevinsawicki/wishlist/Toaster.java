/*
 * Stand-in for com.kevinsawicki.wishlist.Toaster of Kevin Sawicki's "wishlist" library. It is a
 * stand-in because that library can't be had here under this package name; written from how the
 * app calls it.
 */
package com.kevinsawicki.wishlist;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a {@link Toast} on the activity's UI thread, from any thread. A null activity, a null
 * message or a finishing activity is ignored.
 */
public final class Toaster {

    private Toaster() {
    }

    public static void showLong(Activity activity, String message) {
        show(activity, message, 0, Toast.LENGTH_LONG);
    }

    public static void showLong(Activity activity, int resId) {
        show(activity, null, resId, Toast.LENGTH_LONG);
    }

    public static void showShort(Activity activity, String message) {
        show(activity, message, 0, Toast.LENGTH_SHORT);
    }

    public static void showShort(Activity activity, int resId) {
        show(activity, null, resId, Toast.LENGTH_SHORT);
    }

    private static void show(final Activity activity, final String message, final int resId,
            final int duration) {
        if (activity == null || (message == null && resId == 0)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                CharSequence text = message != null ? message : activity.getString(resId);
                Toast.makeText(activity.getApplicationContext(), text, duration).show();
            }
        });
    }
}
