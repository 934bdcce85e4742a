/*
 * Shows a list of Parcelable results on a Google map, drawing nearby markers as numbered clusters.
 * onCreate reads the items and sets up the text paint. onViewCreated reuses or adds a child
 * SupportMapFragment and asks it for the map. onMapReady builds the ClusterManager and the
 * renderer and routes camera moves and marker taps through the manager. Once the map has loaded,
 * the subclass places its markers and the manager clusters them. Subclasses set selectedCluster
 * and selectedClusterItem to choose what the renderer highlights, then call reloadCluster or
 * reloadMarkers to redraw markers already on the map.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * A map of results (the "results_list" argument) with their markers clustered; subclasses place
 * the markers in setupMap and show the tapped ones.
 */
public abstract class ResultsMapFragment<T extends Parcelable> extends BaseFragment implements OnMapReadyCallback {
    @InjectView(R.id.map_container)
    FrameLayout map_container;

    protected List<T> items;
    /**
     * Lookup tables for subclasses: item to position, cluster item back to its result, and tap
     * state per cluster item. This class only creates them.
     */
    protected Map<T, LatLng> markerLocation = new HashMap<>();
    protected Map<E2G2ClusterItem, T> markerOfferMap = new HashMap<>();
    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    /**
     * clusterManager and mGoogleMap stay null until onMapReady, so reloadCluster, reloadMarkers
     * and the renderer may only run after that.
     */
    protected ClusterManager<E2G2ClusterItem> clusterManager;
    protected GoogleMap mGoogleMap;
    protected CameraPosition cp;
    /**
     * The renderer compares clusters and items against these two fields with equals when it picks
     * an icon.
     */
    protected Cluster<E2G2ClusterItem> selectedCluster;
    protected E2G2ClusterItem selectedClusterItem;

    /**
     * One Paint serves all icon drawing; onCreate makes it white, centred and sized from a
     * resource.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Places the markers of the items; with moveCamera the camera fits them.
     */
    protected abstract void setupMap(List<Marker> markers, boolean moveCamera);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument the list is empty rather than null, so subclasses can iterate it at
        // once.
        items = getArguments() != null && getArguments().containsKey("results_list")
                ? getArguments().<T>getParcelableArrayList("results_list") : new ArrayList<T>();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.map_cluster_text_size));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_results_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // After the fragment is recreated, the child manager has already restored the map
        // fragment, so it is reused instead of adding a second map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        clusterManager = new ClusterManager<E2G2ClusterItem>(getActivity(), mGoogleMap);
        // The renderer's constructor reads mGoogleMap and clusterManager, so both must be assigned
        // before this line.
        clusterManager.setRenderer(new ResultsRenderer());
        // Camera changes reach the manager so it re-clusters at each zoom, and taps go to it so it
        // can dispatch cluster and item clicks.
        mGoogleMap.setOnCameraChangeListener(clusterManager);
        mGoogleMap.setOnMarkerClickListener(clusterManager);
        // Fitting the camera needs the map's size, so the markers are placed once it has loaded.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // setupMap gets a copy of the manager's current item markers, so its own changes
                // to the map do not alter the collection it is iterating.
                setupMap(new ArrayList<>(clusterManager.getMarkerCollection().getMarkers()), true);
                // Redraws the clusters after setupMap has added items.
                clusterManager.cluster();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears map_container so the destroyed view is no longer referenced.
        ButterKnife.reset(this);
    }

    /**
     * The marker icon: the cluster picture with the count on it, highlighted when selected.
     */
    protected BitmapDescriptor getMarkerIcon(int count, boolean selected) {
        // The bitmap is decoded on every call and copied as mutable ARGB_8888, because a Canvas
        // can only draw on a mutable bitmap.
        Bitmap marker = BitmapFactory.decodeResource(getResources(), selected ? R.drawable.ic_cluster_selected : R.drawable.ic_cluster);
        Bitmap bitmap = marker.copy(Bitmap.Config.ARGB_8888, true);
        String text = String.valueOf(count);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The text is centred horizontally by the paint's alignment, and vertically from its
        // bounds. Example: bitmap height 60 and bounds top -20, height 20 give a baseline of (60 -
        // 20) / 2 + 20 = 40, so the glyphs span 20 to 40.
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, (bitmap.getHeight() - bounds.height()) / 2f - bounds.top, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Redraws the cluster's marker, selected or not.
     */
    public void reloadCluster(Cluster<E2G2ClusterItem> cluster, boolean selected) {
        // A null cluster does nothing. Only the first cluster marker at exactly the cluster's
        // position is redrawn, with the cluster's count.
        if (cluster != null) {
            for (Marker m : clusterManager.getClusterMarkerCollection().getMarkers()) {
                if (cluster.getPosition().equals(m.getPosition())) {
                    m.setIcon(getMarkerIcon(cluster.getSize(), selected));
                    return;
                }
            }
        }
    }

    /**
     * Redraws the markers at the item's position, selected or not.
     */
    public void reloadMarkers(E2G2ClusterItem clusterItem, boolean selected) {
        // Unlike reloadCluster, every item marker at that position is redrawn, always with the
        // count 1.
        if (clusterItem != null) {
            MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
            Collection<Marker> markers = markerCollection.getMarkers();
            for (Marker m : markers) {
                if (m.getPosition().equals(clusterItem.getPosition())) {
                    m.setIcon(getMarkerIcon(1, selected));
                }
            }
        }
    }

    private class ResultsRenderer extends DefaultClusterRenderer<E2G2ClusterItem> {
        ResultsRenderer() {
            // The renderer gets the application context, not the activity.
            super(getActivity().getApplicationContext(), mGoogleMap, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(E2G2ClusterItem clusterItem, MarkerOptions markerOptions) {
            // E2G2ClusterItem does not override equals, so only the very instance held in
            // selectedClusterItem is drawn highlighted.
            markerOptions.icon(getMarkerIcon(1, clusterItem.equals(selectedClusterItem)));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<E2G2ClusterItem> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getMarkerIcon(cluster.getSize(), cluster.equals(selectedCluster)));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<E2G2ClusterItem> cluster) {
            // Two or more items form a cluster; a lone item keeps its own marker, drawn with the
            // count 1.
            return cluster.getSize() > 1;
        }
    }
}
