/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Analytics (Google Play
 * services). It is a stand-in because that library can't be had here; written from how the app
 * calls it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out recording {@link Tracker}s. One instance per process. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored in this stub, whereas the real library makes use of it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker for the given tracking (property) id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
