/*
 * Stand-in for com.google.maps.android.clustering.view.ClusterRenderer of android-maps-utils. It is
 * a stand-in because that library can't be had here (it needs the Play services maps classes);
 * written from how the app calls it. Its members are this stand-in's own.
 */
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

/** Draws the groups a ClusterManager computed, as markers, and knows which marker is which. */
public interface ClusterRenderer<T extends ClusterItem> {

    /** Replaces the markers drawn before with markers for these groups. */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    /** Called when the renderer is set on a ClusterManager. */
    void onAdd();

    /** Called when the renderer is replaced; it takes its markers off the map. */
    void onRemove();

    /** The group drawn as this marker, or null if the marker is not a group marker of this renderer. */
    Cluster<T> getCluster(Marker marker);

    /** The item drawn as this marker, or null if the marker is not an item marker of this renderer. */
    T getClusterItem(Marker marker);
}
