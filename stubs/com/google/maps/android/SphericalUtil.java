/*
 * Stand-in for com.google.maps.android.SphericalUtil of android-maps-utils. It is a stand-in because
 * that library can't be had here (it needs the Play services maps classes); written from how the
 * app calls it.
 */
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

/** Geometry on the sphere. */
public final class SphericalUtil {

    /** Mean radius of the Earth, in metres. */
    static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * The great-circle distance between two points, in metres, by the haversine formula on a
     * sphere of radius {@value #EARTH_RADIUS} m.
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double sinHalfLat = Math.sin(dLat / 2);
        double sinHalfLng = Math.sin(dLng / 2);
        double h = sinHalfLat * sinHalfLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfLng * sinHalfLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1.0, h)));
    }
}
