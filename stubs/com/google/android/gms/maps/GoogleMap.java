/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (maps). It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map without tiles: it keeps its markers, camera position, UI settings, map type and
 * listeners, and calls the listeners as the real map would. It is handed out by
 * {@link SupportMapFragment#getMapAsync}.
 *
 * <p>Camera moves take effect at once (animateCamera does not animate) and call the
 * OnCameraChangeListener before returning. Nobody taps a map here, so code "taps" it through the
 * extras {@link #clickMarker(Marker)} and {@link #clickMap(LatLng)}; {@link #getMarkers()} lists
 * the markers on the map. Call it on the main thread.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Zoom levels the camera is kept within. */
    static final float MIN_ZOOM = 2f;
    /**
     * Both limits are fixed here, whereas the real map's maximum zoom depends on the map type and
     * on the place being shown.
     */
    static final float MAX_ZOOM = 21f;

    /** View size assumed for fitting bounds while the map's view is absent or not laid out. */
    private static final int DEFAULT_WIDTH_DP = 360;
    private static final int DEFAULT_HEIGHT_DP = 480;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** @return true if the click was handled, false to let the map centre on the marker */
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private Handler mainHandler;

    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int nextMarkerId;
    private View view;

    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private Runnable pendingMapLoaded;

    GoogleMap(GoogleMapOptions options) {
        if (options != null) {
            if (options.getCompassEnabled() != null) {
                uiSettings.setCompassEnabled(options.getCompassEnabled());
            }
            if (options.getMapToolbarEnabled() != null) {
                uiSettings.setMapToolbarEnabled(options.getMapToolbarEnabled());
            }
            if (options.getZoomControlsEnabled() != null) {
                uiSettings.setZoomControlsEnabled(options.getZoomControlsEnabled());
            }
        }
    }

    /** The view the map is shown in (used for its size), or null while it has none. */
    void setView(View view) {
        this.view = view;
        if (view == null) {
            cancelMapLoaded();
        }
    }

    // ----- markers -----

    /** Puts a marker on the map and keeps it until it is removed or the map is cleared. */
    public final Marker addMarker(MarkerOptions options) {
        // Nothing checks the calling thread here, whereas the real GoogleMap throws
        // IllegalStateException when it is called off the main thread.
        final Marker[] holder = new Marker[1];
        Marker marker = new Marker("m" + (nextMarkerId++), options, new Runnable() {
            @Override
            public void run() {
                markers.remove(holder[0]);
            }
        });
        holder[0] = marker;
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public final void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        markers.clear();
    }

    /** Extra of this stand-in: the markers now on the map, oldest first (a copy). */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * Extra of this stand-in: a tap on the marker. It goes to the OnMarkerClickListener; when there
     * is none or it returns false, the camera centres on the marker, as the real map does.
     *
     * @return what the listener returned; false also when the marker is not on this map
     */
    public final boolean clickMarker(Marker marker) {
        if (marker == null || marker.isRemoved() || !markers.contains(marker)) {
            return false;
        }
        boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!handled && !marker.isRemoved()) {
            applyCamera(new CameraPosition(marker.getPosition(), cameraPosition.zoom,
                    cameraPosition.tilt, cameraPosition.bearing));
        }
        return handled;
    }

    /** Extra of this stand-in: a tap on the map where there is no marker. */
    public final void clickMap(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    // ----- camera -----

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        applyCamera(resolve(update));
    }

    /** Like {@link #moveCamera}: this stand-in does not animate. */
    public final void animateCamera(CameraUpdate update) {
        applyCamera(resolve(update));
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        float density = 1f;
        int width = 0;
        int height = 0;
        if (view != null) {
            density = view.getResources().getDisplayMetrics().density;
            width = view.getWidth();
            height = view.getHeight();
        }
        if (density <= 0) {
            density = 1f;
        }
        // Here the default size is used instead of failing, whereas the real map throws
        // IllegalStateException for newLatLngBounds(bounds, padding) before its view has been laid
        // out.
        if (width <= 0 || height <= 0) {
            width = Math.round(DEFAULT_WIDTH_DP * density);
            height = Math.round(DEFAULT_HEIGHT_DP * density);
        }
        return update.resolve(width, height, density);
    }

    private void applyCamera(CameraPosition position) {
        float zoom = position.zoom;
        if (Float.isNaN(zoom) || zoom > MAX_ZOOM) {
            zoom = MAX_ZOOM;
        } else if (zoom < MIN_ZOOM) {
            zoom = MIN_ZOOM;
        }
        if (zoom != position.zoom) {
            position = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        }
        cameraPosition = position;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(position);
        }
    }

    // ----- settings -----

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    /** Only stored: this stand-in shows no location dot. */
    public final void setMyLocationEnabled(boolean enabled) {
        // This call stores the flag without checking location permission, whereas the real call
        // throws SecurityException when the app holds neither location permission.
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // ----- listeners -----

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * The callback is told the map has loaded in a message posted to the main looper, unless it
     * is replaced, or the map's fragment pauses or loses its view, before that message runs (then
     * it is dropped, not delayed).
     */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        cancelMapLoaded();
        if (callback == null) {
            return;
        }
        pendingMapLoaded = new Runnable() {
            @Override
            public void run() {
                if (pendingMapLoaded == this) {
                    pendingMapLoaded = null;
                    callback.onMapLoaded();
                }
            }
        };
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(pendingMapLoaded);
    }

    /** Drops a map-loaded callback that has not run yet. */
    void cancelMapLoaded() {
        if (pendingMapLoaded != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(pendingMapLoaded);
            }
            pendingMapLoaded = null;
        }
    }
}
