/*
 * Gives the cluster manager a fixed map position, plus a selected flag that only setSelected
 * writes. There is no equals override, so items compare by identity wherever they are matched or
 * used as map keys.
 */
package com.e2g2.E2G2.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A point on a results map; selected when its marker was tapped.
 */
public class E2G2ClusterItem implements ClusterItem {
    private final LatLng position;
    private boolean selected;

    public E2G2ClusterItem(double lat, double lng) {
        // The position is fixed at construction and never changes.
        position = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
