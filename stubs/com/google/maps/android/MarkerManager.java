/*
 * Stand-in for com.google.maps.android.MarkerManager of android-maps-utils. It is a stand-in because
 * that library can't be had here (it needs the Play services maps classes); written from how the
 * app calls it.
 */
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Splits the markers of one GoogleMap into named groups ({@link Collection}s). */
public class MarkerManager {

    private final GoogleMap map;

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    /** A group of markers on the manager's map. */
    public class Collection {

        private final List<Marker> markers = new ArrayList<Marker>();

        public Collection() {
        }

        /** Adds a marker to the map and to this group. */
        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        /** Takes the marker off the map, if it is in this group. */
        public boolean remove(Marker marker) {
            if (markers.remove(marker)) {
                marker.remove();
                return true;
            }
            return false;
        }

        /** Takes every marker of this group off the map. */
        public void clear() {
            for (Marker marker : new ArrayList<Marker>(markers)) {
                marker.remove();
            }
            markers.clear();
        }

        /** The markers of this group still on the map (a copy; markers the map dropped are left out). */
        public java.util.Collection<Marker> getMarkers() {
            // Markers already removed are pruned, and a copy is returned; android-maps-utils
            // instead returns an unmodifiable live view of the collection's markers, without this
            // pruning.
            for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
                if (it.next().isRemoved()) {
                    it.remove();
                }
            }
            return Collections.unmodifiableList(new ArrayList<Marker>(markers));
        }
    }
}
