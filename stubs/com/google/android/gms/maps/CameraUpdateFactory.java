/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services (maps). It is
 * a stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes {@link CameraUpdate}s. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * These factories work before any map or MapsInitializer call exists, whereas the real
     * CameraUpdateFactory throws until Maps has been initialized.
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return CameraUpdate.toPosition(cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.toPosition(CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Fits the box into the map's view, leaving {@code padding} pixels on every side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return CameraUpdate.toBounds(bounds, padding);
    }
}
