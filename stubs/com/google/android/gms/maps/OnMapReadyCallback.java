/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services (maps). It is
 * a stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps;

/** Receives the GoogleMap of a {@link SupportMapFragment#getMapAsync} call. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
