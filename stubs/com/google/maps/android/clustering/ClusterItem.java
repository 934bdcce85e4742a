/*
 * Stand-in for com.google.maps.android.clustering.ClusterItem of android-maps-utils. It is a
 * stand-in because that library can't be had here (it needs the Play services maps classes);
 * written from how the app calls it.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/** Something with a place on the map that a {@link ClusterManager} can group. */
public interface ClusterItem {
    LatLng getPosition();
}
