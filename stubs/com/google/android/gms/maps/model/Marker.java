/*
 * Stand-in for com.google.android.gms.maps.model.Marker of Google Play services (maps). It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap. It is made by {@code GoogleMap.addMarker} and stays on that map until
 * {@link #remove()} or {@code GoogleMap.clear()}. Markers are equal only to themselves.
 */
public final class Marker {

    private final String id;
    private final Runnable onRemove;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean removed;

    /**
     * Extra of this stand-in, for GoogleMap: {@code onRemove} is run once when the marker is
     * removed, so the map can drop it. Apps get markers from {@code GoogleMap.addMarker}.
     */
    public Marker(String id, MarkerOptions options, Runnable onRemove) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.id = id;
        this.onRemove = onRemove;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** Extra of this stand-in: the icon last set, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes the marker off its map. Removing it again does nothing. */
    public void remove() {
        if (!removed) {
            removed = true;
            if (onRemove != null) {
                onRemove.run();
            }
        }
    }

    /**
     * Extra of this stand-in: true once the marker has been removed, by {@link #remove()} or by
     * clearing its map.
     */
    public boolean isRemoved() {
        return removed;
    }

    @Override
    public String toString() {
        return "Marker{" + id + " at " + position + (title != null ? ", title=" + title : "")
                + (removed ? ", removed" : "") + "}";
    }
}
