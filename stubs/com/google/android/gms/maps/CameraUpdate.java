/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services (maps). It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by {@link CameraUpdateFactory} and applied by GoogleMap.moveCamera or
 * animateCamera. Either a fixed camera position, or a box to fit into the map's view with a
 * padding in pixels.
 */
public final class CameraUpdate {

    /** Edge of a map tile in dp; at zoom 0 the whole world is one tile. */
    private static final double TILE_SIZE_DP = 256.0;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int paddingPx;

    private CameraUpdate(CameraPosition position, LatLngBounds bounds, int paddingPx) {
        this.position = position;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }

    static CameraUpdate toPosition(CameraPosition position) {
        if (position == null) {
            throw new NullPointerException("camera position must not be null");
        }
        return new CameraUpdate(position, null, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int paddingPx) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate(null, bounds, paddingPx);
    }

    /**
     * The camera position this update leads to, for a map view of the given size in pixels.
     * Bounds are fitted with the Web Mercator projection: the zoom is the largest at which the
     * box, plus the padding on every side, fits the view; the target is the box's centre.
     */
    CameraPosition resolve(int widthPx, int heightPx, float density) {
        if (position != null) {
            return position;
        }
        double usableWidthDp = Math.max(1, widthPx - 2 * paddingPx) / density;
        double usableHeightDp = Math.max(1, heightPx - 2 * paddingPx) / density;

        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double lngFraction = lngSpan / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude)
                - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);

        double zoom = Double.POSITIVE_INFINITY;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(usableWidthDp / TILE_SIZE_DP / lngFraction));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(usableHeightDp / TILE_SIZE_DP / latFraction));
        }
        // A single point (or infinitely thin box) zooms all the way in; GoogleMap clamps the zoom.
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) zoom);
    }

    private static double mercatorY(double latitudeDegrees) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitudeDegrees)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    @Override
    public String toString() {
        return position != null ? "CameraUpdate{" + position + "}"
                : "CameraUpdate{bounds=" + bounds + ", padding=" + paddingPx + "px}";
    }
}
