/*
 * Shows offers as clustered markers on a Google map, with a horizontal list of the offers under a
 * tapped cluster or marker. setupMap turns each offer's listing address into a cluster item, fits
 * or restores the camera, and installs click and camera listeners. These listeners share the
 * selection fields and offer maps held by ResultsMapFragment. Tapping a list entry opens the
 * offer's detail fragment in HomeActivity.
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
import com.e2g2.E2G2.adapters.MarkersDealsAdapter;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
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

public class DealsMapFragment extends ResultsMapFragment<Offer> {

    private float maxZoom;

    public static DealsMapFragment newInstance(Bundle args) {
        DealsMapFragment fragment = new DealsMapFragment();

        // A null bundle leaves the arguments unset rather than storing null.
        if(args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before the listener below, which needs lv_markersInfo to be bound.
        ButterKnife.inject(this, view);

        lv_markersInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast holds because only the cluster listeners in setupMap set this list's
                // adapter, always to a MarkersDealsAdapter.
                MarkersDealsAdapter adapter = (MarkersDealsAdapter) lv_markersInfo.getAdapter();
                Offer item = adapter.getItem(position);
                showDetails(item);
            }
        });
    }

    @Override
    protected void setupMap(List<Marker> markers, boolean isMoveCamera) {
        PolylineOptions polylineOptions = new PolylineOptions();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Offers without a listing, an address or usable coordinates get no marker and are left
        // out of the bounds.
        for(Offer offer : items) {
            Listing listing = offer.getListing();
            if (listing != null) {
                Address listingAddress = listing.getAddress();
                if (listingAddress != null) {
                    Double lat = listingAddress.getLatitude();
                    Double lng = listingAddress.getLongitude();

                    if (!lat.isNaN() && !lng.isNaN()) {
                        // Compares integer parts, so a point like (0.5, 0.3) is also dropped,
                        // because both values truncate to 0.
                        if (lat.intValue() != 0 || lng.intValue() != 0) { // Ignore default 0 values
                            LatLng latLng = new LatLng(lat, lng);
                            markerLocation.put(offer, latLng);

                            builder.include(latLng);

                            // The polyline is used only to count included points, because building
                            // bounds from an empty builder throws IllegalStateException.
                            polylineOptions.add(latLng);

                            // Uses exact double comparison against the stored selection, so an
                            // item stays highlighted after a rebuild only if its coordinates match
                            // exactly.
                            boolean isMarkerSelected = selectedClusterItem != null
                                                        && selectedClusterItem.getPosition().latitude == lat
                                                        && selectedClusterItem.getPosition().longitude == lng;

                            E2G2ClusterItem clusterItem = new E2G2ClusterItem(lat, lng);
                            clusterItem.setSelected(isMarkerSelected);

                            markerOfferMap.put(clusterItem, offer);
                            clusterManager.addItem(clusterItem);
                        }
                    }
                }
            }


        }

        // A saved camera position wins and is used only once. Otherwise, when asked, the camera
        // fits all markers with 50dp padding, and that fitted position is saved for the next call.
        if (cp != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            cp = null;
        } else {
            if (isMoveCamera) {
                if (polylineOptions.getPoints() != null && polylineOptions.getPoints().size() > 0) {
                    LatLngBounds bounds = builder.build();

                    int padding = Utility.convertDpToPixels(getActivity(), 50); // offset from edges of the map in pixels

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    mGoogleMap.moveCamera(cameraUpdate);

                    cp = mGoogleMap.getCameraPosition();
                    // The fitted zoom becomes the threshold for the zoom-in hint, which shows at
                    // or below it. Before any fit maxZoom is 0, so the hint appears only at zoom 0
                    // or less.
                    maxZoom = cp.zoom;
                }
            }
        }

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map hides the list, unhighlights both the selected cluster and
                // the selected marker, then reclusters so the change is drawn.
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
            public boolean onClusterClick(Cluster<E2G2ClusterItem> cluster) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                List<Offer> offers = new ArrayList<>();
                // Offers are collected in the cluster's item order, and the cluster's bounds drive
                // the zoom animation with 100dp padding; returning true marks the click as
                // handled.
                for (E2G2ClusterItem clusterItem : cluster.getItems()) {
                    offers.add(markerOfferMap.get(clusterItem));

                    builder.include(clusterItem.getPosition());
                }
                lv_markersInfo.setAdapter(new MarkersDealsAdapter(getActivity(), offers, markerIsClicked, markerOfferMap));
                showListView(true);

                reloadMarkers(selectedClusterItem, false);
                selectedClusterItem = null;

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                LatLngBounds bounds = builder.build();

                int padding = Utility.convertDpToPixels(getActivity(), 100); // offset from edges of the map in pixels
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mGoogleMap.animateCamera(cameraUpdate);

                return true;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
            @Override
            public boolean onClusterItemClick(E2G2ClusterItem clusterItem) {
                List<Offer> offers = new ArrayList<>();
                offers.add(markerOfferMap.get(clusterItem));

                lv_markersInfo.setAdapter(new MarkersDealsAdapter(getActivity(), offers, markerIsClicked, markerOfferMap));
                showListView(true);

                reloadCluster(selectedCluster, false);
                selectedCluster = null;

                // The previous item is kept so it can be unhighlighted after the new one is
                // recorded; the camera then recenters on the item at the current zoom.
                E2G2ClusterItem prevSelectedClusterItem = selectedClusterItem;
                selectedClusterItem = clusterItem;

                reloadMarkers(prevSelectedClusterItem, false);
                reloadMarkers(selectedClusterItem, true);

                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(selectedClusterItem.getPosition(),
                                                                                                             mGoogleMap.getCameraPosition().zoom)));

                return true;
            }
        });

        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Forwarded so the cluster manager can regroup markers for the new camera
                // position.
                clusterManager.onCameraChange(cameraPosition);

                boolean showZoomInHint = cameraPosition.zoom <= maxZoom;
                ViewUtils.setGone(v_zoomMapHintView, !showZoomInHint);
            }
        });
    }

    @InjectView(R.id.lv_markersInfo)
    HorizontalListView lv_markersInfo;

    /**
     * GONE rather than INVISIBLE, so the hidden list frees its space.
     */
    private void showListView(boolean isShow) {
        lv_markersInfo.setVisibility(isShow? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the offer itself as a Parcelable plus its id and title; the cast requires the host
     * activity to be HomeActivity.
     */
    protected void showDetails(@NonNull Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        args.putInt("_id", offer.getId());
        args.putString("title", offer.getTitle());

        ((HomeActivity) getActivity()).replaceFragment(DealPopularFragment.newInstance(args),
                                                       "fragment_deal_details",
                                                       offer.getTitle(), true, true);
    }


    @InjectView(R.id.v_zoomMapHintView)
    LinearLayout v_zoomMapHintView;
}
