/*
 * Stand-in for com.google.maps.android.clustering.ClusterManager of android-maps-utils. It is a
 * stand-in because that library can't be had here (it needs the Play services maps classes);
 * written from how the app calls it.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps items, groups those that lie close together at the map's zoom, and has a
 * {@link ClusterRenderer} draw the groups. Set it as the map's OnCameraChangeListener (it
 * re-groups when the zoom changes) and OnMarkerClickListener (it passes taps on group markers to
 * the OnClusterClickListener and taps on item markers to the OnClusterItemClickListener).
 *
 * <p>Grouping is by a square grid of {@value #GRID_SIZE_DP} dp cells laid over the Web Mercator
 * projection of the world at the current zoom: the items in one cell form one group, of any size,
 * including 1; the renderer decides which groups to draw as one marker. Grouping and drawing
 * happen at once, on the calling (main) thread.
 */
public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        /** @return true if the tap was handled */
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /** @return true if the tap was handled */
        boolean onClusterItemClick(T item);
    }

    /** Edge of a grid cell, in dp on screen. */
    static final int GRID_SIZE_DP = 100;
    private static final double TILE_SIZE_DP = 256.0;

    private final GoogleMap map;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<T>();

    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    /** Zoom of the last grouping, or NaN before the first one. */
    private float clusteredZoom = Float.NaN;
    private boolean itemsChanged;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<T>(context, map, this);
        renderer.onAdd();
    }

    // ----- items -----

    public void addItem(T item) {
        items.add(item);
        itemsChanged = true;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        itemsChanged = true;
    }

    public void removeItem(T item) {
        items.remove(item);
        itemsChanged = true;
    }

    /** Forgets every item; the markers go on the next {@link #cluster()}. */
    public void clearItems() {
        items.clear();
        itemsChanged = true;
    }

    // ----- grouping -----

    /** Groups the items at the map's current zoom and has the renderer draw the groups. */
    public void cluster() {
        clusterAt(map.getCameraPosition().zoom);
    }

    /** Re-groups when the zoom changed, or the items changed, since the last grouping. */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Changed items also cause a re-grouping here; the library's onCameraChange re-clusters
        // only when the zoom differs from the last camera position, so items added there wait for
        // an explicit cluster() call.
        if (itemsChanged || Float.isNaN(clusteredZoom) || cameraPosition.zoom != clusteredZoom) {
            clusterAt(cameraPosition.zoom);
        }
    }

    private void clusterAt(float zoom) {
        clusteredZoom = zoom;
        itemsChanged = false;
        renderer.onClustersChanged(group(zoom));
    }

    private Set<Cluster<T>> group(float zoom) {
        // The library's default algorithm groups items by distance around each item, not by this
        // fixed grid, so the groups and positions here can differ from what the library would
        // draw.
        double cellsAcrossWorld = TILE_SIZE_DP * Math.pow(2, zoom) / GRID_SIZE_DP;
        Map<Long, List<T>> cells = new LinkedHashMap<Long, List<T>>();
        for (T item : items) {
            LatLng position = item.getPosition();
            double x = position.longitude / 360.0 + 0.5;
            double sinLat = Math.sin(Math.toRadians(position.latitude));
            sinLat = Math.max(-0.9999, Math.min(0.9999, sinLat));
            double y = 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
            long column = (long) Math.floor(x * cellsAcrossWorld);
            long row = (long) Math.floor(y * cellsAcrossWorld);
            Long key = column * 100000000L + row;
            List<T> cell = cells.get(key);
            if (cell == null) {
                cell = new ArrayList<T>();
                cells.put(key, cell);
            }
            cell.add(item);
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
        for (List<T> cell : cells.values()) {
            clusters.add(new GridCluster<T>(cell));
        }
        return clusters;
    }

    // ----- rendering and taps -----

    /** Replaces the renderer; the old one takes its markers off the map. */
    public void setRenderer(ClusterRenderer<T> newRenderer) {
        if (newRenderer == null) {
            throw new NullPointerException("renderer must not be null");
        }
        renderer.onRemove();
        renderer = newRenderer;
        renderer.onAdd();
        // The library calls cluster() after every renderer swap; here it is skipped until a first
        // grouping has happened.
        if (!Float.isNaN(clusteredZoom)) {
            cluster();
        }
    }

    /** The markers of single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /** The markers of groups. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /** Passes a tap on one of the renderer's markers to the matching listener. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    /** The items of one grid cell. Equal when the items (in order) are. */
    private static final class GridCluster<T extends ClusterItem> implements Cluster<T> {

        private final List<T> items;
        private final LatLng position;

        GridCluster(List<T> items) {
            this.items = Collections.unmodifiableList(new ArrayList<T>(items));
            this.position = meanPosition(items);
        }

        private static LatLng meanPosition(List<? extends ClusterItem> items) {
            LatLng first = items.get(0).getPosition();
            boolean allSame = true;
            double latitude = 0;
            double longitude = 0;
            for (ClusterItem item : items) {
                LatLng p = item.getPosition();
                allSame &= first.equals(p);
                latitude += p.latitude;
                longitude += p.longitude;
            }
            if (allSame) {
                return first;
            }
            return new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GridCluster && items.equals(((GridCluster<?>) o).items);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }

        @Override
        public String toString() {
            return "Cluster{" + items.size() + " items at " + position + "}";
        }
    }
}
