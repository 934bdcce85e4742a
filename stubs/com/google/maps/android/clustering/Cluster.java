/*
 * Stand-in for com.google.maps.android.clustering.Cluster of android-maps-utils. It is a stand-in
 * because that library can't be had here (it needs the Play services maps classes); written from
 * how the app calls it.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/** A group of items that lie close together at the current zoom. */
public interface Cluster<T extends ClusterItem> {

    /** Where the group is drawn: the mean position of its items. */
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
