/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services (maps). It is
 * a stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A support fragment holding one {@link GoogleMap} for its whole life. Its view is a plain,
 * map-coloured FrameLayout (no tiles are drawn). The map is ready once the fragment's view exists:
 * callbacks given to {@link #getMapAsync} before then are called when the view has been created,
 * later ones at once. A map-loaded callback still pending when the fragment pauses is dropped.
 */
public class SupportMapFragment extends Fragment {

    private static final int MAP_BACKGROUND = Color.rgb(0xE8, 0xE4, 0xDC);

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;
    private boolean mapReady;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        if (options != null) {
            options.writeTo(args);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /** Hands this fragment's map to the callback, at once if the map is ready, else when it is. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        if (mapReady) {
            callback.onMapReady(map());
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(GoogleMapOptions.readFrom(getArguments()));
        }
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain coloured view takes the place of the real MapView and handles no touches, so
        // taps reach the map only through GoogleMap's clickMarker and clickMap extras.
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map().setView(view);
        mapReady = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    @Override
    public void onPause() {
        if (map != null) {
            map.cancelMapLoaded();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapReady = false;
        if (map != null) {
            map.setView(null);
        }
        super.onDestroyView();
    }
}
