/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions of Google Play services (maps). It is
 * a stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps.model;

/** What a new marker looks like: position, title, snippet, icon, visibility. */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        // A null position is accepted here and only rejected when a Marker is built from these
        // options; the Play services class throws IllegalArgumentException as soon as
        // position(null) is called.
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }
}
