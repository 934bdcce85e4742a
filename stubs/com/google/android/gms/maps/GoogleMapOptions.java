/*
 * Stand-in for com.google.android.gms.maps.GoogleMapOptions of Google Play services (maps). It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;

/** Start-up settings of a map; unset values are null and leave the map's defaults. */
public final class GoogleMapOptions {

    private static final String KEY_COMPASS = "com.google.android.gms.maps.compassEnabled";
    private static final String KEY_TOOLBAR = "com.google.android.gms.maps.mapToolbarEnabled";
    private static final String KEY_ZOOM_CONTROLS = "com.google.android.gms.maps.zoomControlsEnabled";

    private Boolean compassEnabled;
    private Boolean mapToolbarEnabled;
    private Boolean zoomControlsEnabled;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public Boolean getCompassEnabled() {
        return compassEnabled;
    }

    public Boolean getMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public Boolean getZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    /** Writes the set values into fragment arguments, so they survive fragment re-creation. */
    void writeTo(Bundle bundle) {
        // The real GoogleMapOptions is Parcelable and carries many more settings; here only these
        // three flags travel, as plain Bundle booleans.
        if (compassEnabled != null) {
            bundle.putBoolean(KEY_COMPASS, compassEnabled);
        }
        if (mapToolbarEnabled != null) {
            bundle.putBoolean(KEY_TOOLBAR, mapToolbarEnabled);
        }
        if (zoomControlsEnabled != null) {
            bundle.putBoolean(KEY_ZOOM_CONTROLS, zoomControlsEnabled);
        }
    }

    /** Reads what {@link #writeTo} wrote; a null bundle gives empty options. */
    static GoogleMapOptions readFrom(Bundle bundle) {
        GoogleMapOptions options = new GoogleMapOptions();
        if (bundle != null) {
            if (bundle.containsKey(KEY_COMPASS)) {
                options.compassEnabled = bundle.getBoolean(KEY_COMPASS);
            }
            if (bundle.containsKey(KEY_TOOLBAR)) {
                options.mapToolbarEnabled = bundle.getBoolean(KEY_TOOLBAR);
            }
            if (bundle.containsKey(KEY_ZOOM_CONTROLS)) {
                options.zoomControlsEnabled = bundle.getBoolean(KEY_ZOOM_CONTROLS);
            }
        }
        return options;
    }
}
