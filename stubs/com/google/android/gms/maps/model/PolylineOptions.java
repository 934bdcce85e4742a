/*
 * Stand-in for com.google.android.gms.maps.model.PolylineOptions of Google Play services (maps). It
 * is a stand-in because that library can't be had here; written from how the app calls it (the app
 * only collects points in it and counts them).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The points of a polyline. */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /** The points added so far, in order (the live list). */
    public List<LatLng> getPoints() {
        return points;
    }
}
