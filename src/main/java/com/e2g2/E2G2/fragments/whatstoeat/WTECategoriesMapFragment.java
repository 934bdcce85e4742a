/*
 * Shows listings on a Google map as markers that merge into numbered clusters, and lists the
 * listings of a tapped marker or cluster in a horizontal strip whose entries open a detail screen.
 * onViewCreated adds the map child fragment, onResume asks it for its map when none is held,
 * onMapReady builds the ClusterManager and renderer, and once the map has loaded setupMap turns
 * each entry of objects with usable coordinates into a cluster item. markerOfferMap links every
 * cluster item back to its listing for the click handlers, and selectedClusterItem records the
 * highlighted marker so the renderer and the reload methods draw it with the selected icon.
 * onPause saves the camera and drops the map, the manager and the maps, so each resume goes
 * through the same setup again.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import Util.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.MarkersRecyclerListingsAdapter;
import com.e2g2.E2G2.fragments.BaseFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.e2g2.E2G2.models.Listing;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WTECategoriesMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Zoom level the camera reached after setupMap fitted all listings into view.
     */
    private float maxZoom;

    protected GoogleMap mGoogleMap;
    protected ClusterManager<E2G2ClusterItem> clusterManager;
    /**
     * Built in setupMap from cluster items to their listings, and read by both click handlers.
     * onResume replaces it and onPause sets it to null, so it can only be used between those two
     * calls.
     */
    protected Map<E2G2ClusterItem, Listing> markerOfferMap = new HashMap<>();
    /**
     * Handed to every strip adapter; no code in this class writes to it.
     */
    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    /**
     * Coordinates setupMap accepted for each listing; it is refilled on every setup.
     */
    protected HashMap<Listing, LatLng> markerLocation = new HashMap<>();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Camera to restore on the next setupMap. It is saved in onPause and again right after the
     * fit-to-bounds move.
     */
    protected CameraPosition cp;
    protected Cluster<E2G2ClusterItem> selectedCluster;
    /**
     * The single marker drawn as selected. The item click handler sets it, and map and cluster
     * clicks clear it.
     */
    protected E2G2ClusterItem selectedClusterItem;

    @InjectView(R.id.rv_markersInfo)
    RecyclerView rvMarkersInfo;
    @InjectView(R.id.v_zoomMapHintView)
    LinearLayout v_zoomMapHintView;
    @InjectView(R.id.map_container)
    FrameLayout mapContainer;

    /**
     * Listings that setupMap places on the map.
     */
    List<Listing> objects = new ArrayList<>();
    HashMap<String, HashSet<String>> params = new HashMap<>();


    /**
     * When args is null, the fragment is left with no arguments.
     */
    public static WTECategoriesMapFragment newInstance(Bundle args) {
        WTECategoriesMapFragment fragment = new WTECategoriesMapFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White, centred text at a size taken from resources, used by getMarkerIcon to draw marker
        // counts.
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.map_cluster_text_size));
    }

    @Override
    public void onResume() {
        super.onResume();
        // New maps replace the ones onPause set to null, so setupMap can clear and fill them.
        markerLocation = new HashMap<>();
        markerOfferMap = new HashMap<>();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("fragment_gmap");
        // onPause nulls mGoogleMap, so every resume asks for the map again and reaches onMapReady
        // with a new manager.
        if (mGoogleMap == null && mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleMap != null) {
            // The camera is kept before clearing so that the next setupMap restores this view
            // instead of fitting to the listings again.
            cp = mGoogleMap.getCameraPosition();
            mGoogleMap.clear();
            mGoogleMap = null;
        }
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        // onMapReady builds a new manager for the next map, so the old one is dropped here.
        clusterManager = null;
        if (markerOfferMap != null) {
            markerOfferMap.clear();
        }
        markerOfferMap = null;
        if (markerLocation != null) {
            markerLocation.clear();
        }
        markerLocation = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wte_categories, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GoogleMapOptions mapOptions = new GoogleMapOptions();
        mapOptions.compassEnabled(false)
                .mapToolbarEnabled(false)
                .zoomControlsEnabled(false);
        // The tag "fragment_gmap" is how onResume finds this map fragment again; replace ensures
        // only one map sits in the container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_fragment_container, SupportMapFragment.newInstance(mapOptions), "fragment_gmap")
                .commit();
        // Tapped listings scroll sideways in the strip below the map.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMarkersInfo.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views once the view hierarchy is gone.
        ButterKnife.reset(this);
    }

    /**
     * Builds a marker icon by drawing count on the plain or the selected cluster image. The
     * decoded resource is copied as a mutable ARGB_8888 bitmap, because a Canvas can only draw
     * onto a mutable bitmap.
     */
    public BitmapDescriptor getMarkerIcon(int count, boolean isSelected) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                isSelected ? R.drawable.ic_cluster_selected : R.drawable.ic_cluster);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        String text = String.valueOf(count);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        float bitmapCenterX = bitmap.getWidth() / 2.0F;
        // Baseline y that centres the text box vertically: textBounds.top is negative (height
        // above the baseline), so subtracting it moves the baseline down. Example: a 60 px bitmap
        // with text top -20 and height 20 gives (60-20)/2+20 = 40, so the glyphs span 20 to 40.
        float bitmapCenterY = (bitmap.getHeight() - textBounds.height()) / 2.0F - textBounds.top;

        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, bitmapCenterX, bitmapCenterY, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Redraws the cluster marker at the same position as item, using the item's size and the given
     * selection state, and stops at the first match. A null item does nothing; otherwise
     * clusterManager must be set.
     */
    public void reloadCluster(Cluster<E2G2ClusterItem> item, boolean isSelected) {
        if (item != null) {
            MarkerManager.Collection markerCollection = clusterManager.getClusterMarkerCollection();
            Collection<Marker> markers = markerCollection.getMarkers();
            LatLng latLng = item.getPosition();
            for (Marker m : markers) {
                if (latLng.equals(m.getPosition())) {
                    m.setIcon(getMarkerIcon(item.getSize(), isSelected));
                    break;
                }
            }
        }
    }

    /**
     * Redraws each single-item marker at clusterItem's position with a count of 1. Unlike
     * reloadCluster it does not stop at a match, so items sharing one spot all change.
     */
    public void reloadMarkers(E2G2ClusterItem clusterItem, boolean isSelected) {
        if (clusterItem != null) {
            MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
            Collection<Marker> markers = markerCollection.getMarkers();
            for (Marker m : markers) {
                if (m.getPosition().equals(clusterItem.getPosition())) {
                    m.setIcon(getMarkerIcon(1, isSelected));
                }
            }
        }
    }

    @Override
    protected void showDetails(@NonNull Listing listing) {
        Bundle args = new Bundle();
        args.putParcelable("arg_listing", listing);
        args.putInt("licensee_id", listing.getId());
        args.putString("title", listing.getDirectoryName());
        ((HomeActivity) getActivity()).replaceFragment(ListingFragment.newInstance(args),
                "fragment_listing_details", listing.getDirectoryName(), true, true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map and wires clustering to it, then waits until the map has loaded before
        // setupMap places any markers.
        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(false);
        mGoogleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        clusterManager = new ClusterManager<>(getActivity(), mGoogleMap);
        // The renderer's constructor reads mGoogleMap and clusterManager, so it must come after
        // both are set.
        CustomRenderer renderer = new CustomRenderer();
        clusterManager.setRenderer(renderer);
        // Camera moves and marker taps go to the manager, so it reclusters on zoom and calls the
        // cluster and item click listeners set in setupMap.
        mGoogleMap.setOnCameraChangeListener(clusterManager);
        mGoogleMap.setOnMarkerClickListener(clusterManager);
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setupMap(true);
            }
        });
        MapsInitializer.initialize(getActivity());
    }

    /**
     * Setup the Google Map and pin the different listings to the custom cluster
     */
    protected void setupMap(boolean withZoom) {
        // Removes items from any earlier setup and reclusters so their markers disappear before
        // the new items are added.
        clusterManager.clearItems();
        clusterManager.cluster();
        markerOfferMap.clear();
        markerLocation.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<E2G2ClusterItem> clusterItems = new ArrayList<>();
        for (Listing listing : objects) {
            Address listingAddress = listing.getAddress();
            if (listingAddress != null) {
                Double lat = listingAddress.getLatitude();
                Double lng = listingAddress.getLongitude();
                // Skips listings with no coordinates, and those at 0,0 (truncated), which stands
                // for an unset location.
                if (!lat.isNaN() && !lng.isNaN() && (lat.intValue() != 0 || lng.intValue() != 0)) {
                    LatLng newLatLng = new LatLng(lat, lng);
                    Log.d(getClass().getName(), String.valueOf(newLatLng));
                    markerLocation.put(listing, newLatLng);
                    builder.include(newLatLng);
                    // Keeps the highlight across a rebuild when an item lands at exactly the
                    // selected position; the comparison is exact double equality.
                    boolean isSelected = selectedClusterItem != null &&
                            selectedClusterItem.getPosition().latitude == lat.doubleValue() &&
                            selectedClusterItem.getPosition().longitude == lng.doubleValue();
                    E2G2ClusterItem clusterItem = new E2G2ClusterItem(lat, lng);
                    clusterItem.setSelected(isSelected);
                    clusterItems.add(clusterItem);
                    markerOfferMap.put(clusterItem, listing);
                }
            }
        }
        clusterManager.addItems(clusterItems);
        clusterManager.cluster();
        // A saved camera takes priority and is used only once. Otherwise, when withZoom is set and
        // at least one point exists, the camera fits all points with 50 dp padding; the empty
        // check matters because LatLngBounds.Builder.build throws when no point was included.
        if (cp != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            cp = null;
        } else if (withZoom && !clusterItems.isEmpty()) {
            int padding = Utility.convertDpToPixels(getActivity(), 50);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            mGoogleMap.moveCamera(cu);
            cp = mGoogleMap.getCameraPosition();
            maxZoom = cp.zoom;
        }

        // Tapping empty map hides the strip, removes both highlights and reclusters so the icons
        // redraw unselected.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showListView(false);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;
                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;
                clusterManager.cluster();
            }
        });

        // Shows every listing in the tapped cluster in the strip, clears any highlight and
        // animates to the cluster's bounds with 100 dp padding; returning true marks the tap
        // handled.
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<E2G2ClusterItem> cluster) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                List<Listing> listings = new ArrayList<>();
                for (E2G2ClusterItem m : cluster.getItems()) {
                    listings.add(markerOfferMap.get(m));
                    builder.include(m.getPosition());
                }
                MarkersRecyclerListingsAdapter adapter = new MarkersRecyclerListingsAdapter(getActivity(),
                        listings, markerIsClicked, markerOfferMap);
                adapter.setOnClickListener(onInfoClickListener);
                rvMarkersInfo.setAdapter(adapter);

                showListView(true);

                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                LatLngBounds bounds = builder.build();
                int padding = Utility.convertDpToPixels(getActivity(), 100);
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mGoogleMap.animateCamera(cu);
                return true;
            }
        });

        // Shows the tapped item's single listing in the strip and moves the highlight to it.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterItemClick(E2G2ClusterItem clusterItem) {
                List<Listing> listings = new ArrayList<>();
                listings.add(markerOfferMap.get(clusterItem));
                MarkersRecyclerListingsAdapter adapter = new MarkersRecyclerListingsAdapter(getActivity(),
                        listings, markerIsClicked, markerOfferMap);
                adapter.setOnClickListener(onInfoClickListener);
                rvMarkersInfo.setAdapter(adapter);

                showListView(true);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                // The old item is reset before the new one is highlighted, so tapping the same
                // item twice still leaves it selected; tapping A and then B returns A to the plain
                // icon and gives B the selected one.
                E2G2ClusterItem oldClusterItem = selectedClusterItem;
                selectedClusterItem = clusterItem;

                reloadMarkers(oldClusterItem, false);
                reloadMarkers(selectedClusterItem, true);
                // Centres on the item while keeping the current zoom.
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(selectedClusterItem.getPosition(), mGoogleMap.getCameraPosition().zoom)));
                return true;
            }
        });

        // Replaces the listener set in onMapReady with one that still forwards every camera change
        // to the manager, so clusters keep re-forming on zoom.
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                clusterManager.onCameraChange(cameraPosition);
            }
        });
    }

    private void showListView(boolean show) {
        rvMarkersInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the Listing from the tapped strip view's tag and opens its details.
     */
    View.OnClickListener onInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Listing l = (Listing) v.getTag();
            showDetails(l);
        }
    };

    /**
     * Draws every marker through getMarkerIcon: single items with a count of 1 and clusters with
     * their size, each shown as selected when it equals the recorded selection.
     */
    protected class CustomRenderer extends DefaultClusterRenderer<E2G2ClusterItem> {

        public CustomRenderer() {
            super(getActivity().getApplicationContext(), mGoogleMap, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(E2G2ClusterItem clusterItem, MarkerOptions markerOptions) {
            markerOptions.icon(getMarkerIcon(1, selectedClusterItem != null && selectedClusterItem.equals(clusterItem)));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<E2G2ClusterItem> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getMarkerIcon(cluster.getSize(), selectedCluster != null && selectedCluster.equals(cluster)));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Two or more items form a cluster marker, and a lone item is drawn as its own marker.
            return cluster.getSize() > 1;
        }
    }

    /**
     * Holds six views of a listing row, which are bound by id when the holder is built from the
     * row view.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_businessName)
        TextView tvBusinessName;
        @InjectView(R.id.iv_businessLogo)
        ImageView ivBusinessLogo;
        @InjectView(R.id.vp_offerImage)
        ImageView vpOfferImage;
        @InjectView(R.id.tv_offerName)
        TextView tvOfferName;
        @InjectView(R.id.iv_has_deals)
        ImageView ivHasDeals;
        @InjectView(R.id.iv_priceRating)
        ImageView ivPriceRating;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
