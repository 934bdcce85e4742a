/*
 * Shows listings as clustered map markers and opens a listing's details when the user taps it in a
 * horizontal list under the map. onViewCreated binds the views and wires list taps to showDetails.
 * setupMap then adds markers for the listings in items that have usable coordinates, positions the
 * camera and installs the map, cluster and camera listeners. Those listeners share the inherited
 * state: markerOfferMap links cluster items to listings, and selectedCluster and
 * selectedClusterItem track the current highlight. When the camera zooms out to or past the zoom
 * of the first fit, a hint is shown.
 */
package com.e2g2.E2G2.fragments;

import Util.Utility;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.MarkersListingAdapter;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.views.HorizontalListView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.kevinsawicki.wishlist.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListingsMapFragment extends ResultsMapFragment<Listing> {

    /**
     * Lists the listings of the tapped cluster or single marker; hidden again when the bare map is
     * tapped.
     */
    @InjectView(R.id.lv_markersInfo)
    HorizontalListView lv_markersInfo;

    /**
     * Visible only while the camera zoom is at or below maxZoom.
     */
    @InjectView(R.id.v_zoomMapHintView)
    LinearLayout v_zoomMapHintView;

    /**
     * Arguments are set only for a non-null bundle, so getArguments stays null otherwise.
     */
    public static ListingsMapFragment newInstance(Bundle extras) {
        ListingsMapFragment f = new ListingsMapFragment();

        if (null != extras) {
            f.setArguments(extras);
        }

        return f;
    }

    /**
     * Zoom the camera reached when fitting all markers; it stays 0f until that first fit, so
     * before then only a zoom of 0 or less shows the hint.
     */
    private float maxZoom;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection must come before the listener is attached, since lv_markersInfo is null until
        // then.
        ButterKnife.inject(this, view);
        lv_markersInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every adapter this class sets is a MarkersListingAdapter, so the cast holds for
                // taps on the list.
                MarkersListingAdapter adapter = (MarkersListingAdapter) lv_markersInfo.getAdapter();
                Listing listing = adapter.getItem(position);
                showDetails(listing);
            }
        });
    }

    @Override
    protected void setupMap(List<Marker> previousSelectedMarkers, boolean showInfo) {
        // The polyline is never drawn; its points only count the markers newly added in this pass,
        // while builder accumulates their bounds.
        PolylineOptions options = new PolylineOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Listing listing: items) {
            Address listingAddress = listing.getAddress();
            if(listingAddress != null) {
                Double lat = listingAddress.getLatitude();
                Double lng = listingAddress.getLongitude();
                // Drops NaN coordinates and points whose integer parts are both zero, e.g. (0.4,
                // -0.7) truncates to (0, 0) and is skipped, but (0.4, 1.2) is kept.
                if (!lat.isNaN() && !lng.isNaN() && (lat.intValue() != 0 || lng.intValue() != 0)) {
                    // skip listings that already have a marker on the map
                    boolean isAlreadyOnMap = false;
                    // A listing counts as placed when both id and directory name match; the scan
                    // covers every placed listing.
                    for (Listing placed: markerLocation.keySet()) {
                        if (placed.getId() == listing.getId() && placed.getDirectoryName().equals(listing.getDirectoryName())) {
                            isAlreadyOnMap = true;
                        }
                    }
                    if (!isAlreadyOnMap) {
                        LatLng latLng = new LatLng(lat, lng);
                        markerLocation.put(listing, latLng);
                        builder.include(latLng);
                        options.add(latLng);

                        // Exact double comparison with the selected item's position keeps the
                        // highlight on the marker rebuilt at that spot.
                        boolean isSelected = selectedClusterItem != null && selectedClusterItem.getPosition().latitude == lat && selectedClusterItem.getPosition().longitude == lng;


                        E2G2ClusterItem clusterItem = new E2G2ClusterItem(lat, lng);
                        clusterItem.setSelected(isSelected);
                        markerOfferMap.put(clusterItem, listing);
                        clusterManager.addItem(clusterItem);
                    }
                }
            }
        }


        // A saved camera position wins and is used once. Otherwise the view fits the new markers
        // with 50dp padding and records that position and its zoom, so the next call restores it
        // instead of refitting.
        if(cp != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            cp = null;
        } else if (showInfo && (options.getPoints() != null && options.getPoints().size() > 0)) {
            // The size check matters because building bounds with no included point throws.
            LatLngBounds bounds = builder.build();
            int padding = Utility.convertDpToPixels(getActivity(), 50);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mGoogleMap.moveCamera(cu);
            cp = mGoogleMap.getCameraPosition();
            maxZoom = cp.zoom;
        }

        // Tapping empty map hides the list, unhighlights the cluster and item, and re-clusters so
        // the change is drawn.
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

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<E2G2ClusterItem> item) {
                // Gathers each item's listing for the list and each position for the bounds to
                // zoom into.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                List<Listing> listings = new ArrayList<>();
                for (E2G2ClusterItem m: item.getItems()) {
                    listings.add(markerOfferMap.get(m));
                    builder.include(m.getPosition());
                }

                lv_markersInfo.setAdapter(new MarkersListingAdapter(getActivity(), listings, markerIsClicked, markerOfferMap));
                showListView(true);

                // Unhighlight the old item before clearing the field, or the reload would have
                // nothing to reset.
                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                LatLngBounds bounds = builder.build();
                // Wider padding than the initial 50dp fit, so the cluster's markers sit away from
                // the screen edges.
                int padding = Utility.convertDpToPixels(getActivity(), 100);
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mGoogleMap.animateCamera(cu);
                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterItemClick(E2G2ClusterItem item) {
                List<Listing> listings = new ArrayList<>();
                listings.add(markerOfferMap.get(item));
                lv_markersInfo.setAdapter(new MarkersListingAdapter(getActivity(), listings, markerIsClicked, markerOfferMap));
                showListView(true);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                // Keep the previous item so it can be unhighlighted after the new one becomes
                // selected.
                E2G2ClusterItem clusterItem = selectedClusterItem;

                selectedClusterItem = item;
                reloadMarkers(clusterItem, false);
                reloadMarkers(selectedClusterItem, true);

                // Re-centers on the tapped item but keeps the current zoom.
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(selectedClusterItem.getPosition(), mGoogleMap.getCameraPosition().zoom)));
                return true;
            }
        });

        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Forward the camera change so the cluster manager re-clusters for the new zoom.
                clusterManager.onCameraChange(cameraPosition);

                // E.g. with maxZoom 11, zoom 11 shows the hint and zoom 12 hides it.
                boolean showZoomInHint = cameraPosition.zoom <= maxZoom;


                ViewUtils.setGone(v_zoomMapHintView, !showZoomInHint);
            }
        });
    }

    private void showListView(boolean show) {
        lv_markersInfo.setVisibility(show ? View.VISIBLE: View.GONE);
    }

    /**
     * The host activity must be a HomeActivity; the listing, its id and its directory name go to
     * ListingFragment, which replaces this fragment.
     */
    protected void showDetails(@NonNull Listing item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_listing", item);
        bundle.putInt("licensee_id", item.getId());
        bundle.putString("title", item.getDirectoryName());

        ((HomeActivity) getActivity()).replaceFragment(
                ListingFragment.newInstance(bundle),
                "fragment_listing_details", item.getDirectoryName(), true, true);
    }
}
