/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics (Google Play services).
 * It is a stand-in because that library can't be had here; written from how the app calls it. It
 * sends nothing anywhere: it only records the hits.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records the hits it is sent, each with the screen name current when it was sent. */
public class Tracker {

    /** Hit parameter carrying the screen name. */
    public static final String SCREEN_NAME = "&cd";

    private final String trackingId;
    /**
     * Every recorded hit stays here for the tracker's whole life; the real tracker keeps no list
     * of sent hits.
     */
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records a copy of the hit, adding the current screen name unless the hit has one. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (screenName != null) {
            hit.put(SCREEN_NAME, screenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** Extra of this stand-in: the hits sent so far, oldest first (a copy). */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }

    /** Extra of this stand-in: the id given to GoogleAnalytics.newTracker. */
    public String getTrackingId() {
        return trackingId;
    }
}
