/*
 * Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer of
 * android-maps-utils. It is a stand-in because that library can't be had here (it needs the Play
 * services maps classes); written from how the app calls it.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws each group that {@link #shouldRenderAsCluster} accepts as one marker in the manager's
 * cluster marker collection, and every item of the other groups as its own marker in the manager's
 * item marker collection. Subclasses style the markers in {@link #onBeforeClusterRendered} and
 * {@link #onBeforeClusterItemRendered}. Each call to {@link #onClustersChanged} replaces all the
 * markers drawn before, at once (no animation).
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    /** Hue of the default group marker (azure). */
    private static final float CLUSTER_HUE = 210.0f;

    private final ClusterManager<T> clusterManager;
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<Marker, Cluster<T>>();
    private final Map<Marker, T> markerToItem = new HashMap<Marker, T>();

    /** The markers go on the map through the manager's marker collections. */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        // Context and map are ignored here; the library's renderer uses them for its icons, the
        // screen density and marker animation.
        this.clusterManager = clusterManager;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        removeMarkers();
        MarkerManager.Collection clusterMarkers = clusterManager.getClusterMarkerCollection();
        MarkerManager.Collection itemMarkers = clusterManager.getMarkerCollection();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                markerToCluster.put(clusterMarkers.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    markerToItem.put(itemMarkers.addMarker(options), item);
                }
            }
        }
    }

    /** Styles the marker of a single item before it is added; by default it stays a plain marker. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Styles the marker of a group before it is added; by default an azure default marker. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // The library's renderer draws a coloured bubble showing the group's item count; this stub
        // gives a plain azure pin with no count.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(CLUSTER_HUE));
    }

    /** Whether a group is drawn as one marker; by default when it has more than 4 items. */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 4;
    }

    /**
     * The library's renderer hooks its click listeners onto the manager's marker collections here;
     * in this stub taps reach the listeners only through ClusterManager.onMarkerClick.
     */
    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        removeMarkers();
    }

    @Override
    public Cluster<T> getCluster(Marker marker) {
        return markerToCluster.get(marker);
    }

    @Override
    public T getClusterItem(Marker marker) {
        return markerToItem.get(marker);
    }

    private void removeMarkers() {
        MarkerManager.Collection clusterMarkers = clusterManager.getClusterMarkerCollection();
        MarkerManager.Collection itemMarkers = clusterManager.getMarkerCollection();
        for (Marker marker : new ArrayList<Marker>(markerToCluster.keySet())) {
            clusterMarkers.remove(marker);
            marker.remove();
        }
        for (Marker marker : new ArrayList<Marker>(markerToItem.keySet())) {
            itemMarkers.remove(marker);
            marker.remove();
        }
        markerToCluster.clear();
        markerToItem.clear();
    }
}
