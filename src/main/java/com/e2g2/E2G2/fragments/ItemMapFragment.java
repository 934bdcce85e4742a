/*
 * Shows one listing's location on a map. onCreate takes the position from the listing's
 * coordinates when present; otherwise onViewCreated starts GeocodeTask on the address text. Two
 * things must be ready before a marker can appear: the map (onMapReady) and the position (onCreate
 * or GeocodeTask). Each path calls showMarker(), which waits for both, so whichever arrives second
 * draws the marker. lookupDone and position together decide between the progress bar and the "no
 * location" text. The geocode task outlives view recreation and is only cancelled in onDestroy.
 */
package com.e2g2.E2G2.fragments;

import android.content.Context;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.Listing;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * One listing on a map: a marker at the listing's address (named after the listing) with the
 * camera on it at zoom 15. Args: "arg_listing" (Listing). A listing without coordinates is looked
 * up by its address text. Opened from the static map of a listing (ListingFragment,
 * SimpleListingFragment).
 */
public class ItemMapFragment extends BaseFragment implements OnMapReadyCallback {

    public static final String ARG_LISTING = "arg_listing";
    private static final String TAG_MAP = "fragment_item_gmap";
    private static final float ZOOM = 15f;

    private Listing listing;
    /** The listing's position; null until known (or when it cannot be found). */
    private LatLng position;
    /**
     * True once the position is settled: from coordinates, from the geocoder (found or not), or
     * because there is no address to look up.
     */
    private boolean lookupDone;
    /**
     * Null until onMapReady and again after the view is destroyed.
     */
    private GoogleMap map;
    /**
     * Non-null while a lookup runs; it is not tied to the current view.
     */
    private GeocodeTask geocodeTask;

    private TextView tvNoLocation;
    private View progress;

    public ItemMapFragment() {
    }

    public static Fragment newInstance(Bundle args) {
        ItemMapFragment fragment = new ItemMapFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listing = getArguments().getParcelable(ARG_LISTING);
        }
        Address address = listing == null ? null : listing.getAddress();
        // Listings with coordinates skip the geocoder entirely.
        if (address != null && address.hasCoordinates()) {
            position = new LatLng(address.getLatitude(), address.getLongitude());
            lookupDone = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNoLocation = (TextView) view.findViewById(R.id.tv_item_map_no_location);
        progress = view.findViewById(R.id.pb_item_map);
        TextView tvName = (TextView) view.findViewById(R.id.tv_item_map_name);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_item_map_address);
        tvName.setText(listing == null ? null : listing.getDirectoryName());
        String addressText = getAddressText();
        tvAddress.setText(addressText);
        tvAddress.setVisibility(addressText == null ? View.GONE : View.VISIBLE);

        // The map fragment is looked up by tag first, so a recreated view reuses the existing
        // child instead of adding a second map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(TAG_MAP);
        if (mapFragment == null) {
            GoogleMapOptions options = new GoogleMapOptions()
                    .compassEnabled(true)
                    .mapToolbarEnabled(true)
                    .zoomControlsEnabled(true);
            mapFragment = SupportMapFragment.newInstance(options);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.item_map_container, mapFragment, TAG_MAP)
                    .commit();
        }
        // Called on every view creation so the map for this view reaches onMapReady.
        mapFragment.getMapAsync(this);

        // A lookup started for an earlier view is still running; only its progress is shown, and
        // onPostExecute delivers the result.
        if (geocodeTask != null) {
            progress.setVisibility(View.VISIBLE);
        } else if (!lookupDone) {
            // With no address text there is nothing to look up, so the lookup settles with no
            // position and the "no location" text appears.
            if (addressText == null) {
                lookupDone = true;
            } else {
                progress.setVisibility(View.VISIBLE);
                geocodeTask = new GeocodeTask(getActivity().getApplicationContext(), addressText);
                geocodeTask.execute();
            }
        }
        showNoLocation();
    }

    @Override
    public void onDestroyView() {
        map = null;
        tvNoLocation = null;
        progress = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelled here rather than in onDestroyView, so a lookup spans view recreation; a
        // cancelled AsyncTask does not run onPostExecute.
        if (geocodeTask != null) {
            geocodeTask.cancel(true);
            geocodeTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map can be delivered after the view is gone; it is then ignored.
        if (getView() == null) {
            return;
        }
        map = googleMap;
        showMarker();
    }

    private void showMarker() {
        if (map == null || position == null) {
            return;
        }
        // Earlier markers are cleared so repeated calls do not stack them.
        map.clear();
        MarkerOptions marker = new MarkerOptions()
                .position(position)
                .title(listing == null ? null : listing.getDirectoryName());
        String addressText = getAddressText();
        if (addressText != null) {
            marker.snippet(addressText);
        }
        map.addMarker(marker);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
    }

    private void showNoLocation() {
        if (tvNoLocation != null) {
            // "No location" is visible only when the lookup is settled and found nothing; progress
            // is hidden as soon as it is settled.
            tvNoLocation.setVisibility(lookupDone && position == null ? View.VISIBLE : View.GONE);
        }
        if (progress != null && lookupDone) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * The listing's full address, or one built from its parts; null when there is none.
     */
    @Nullable
    private String getAddressText() {
        if (listing == null) {
            return null;
        }
        // Tried in order: the listing's complete address, the address's complete_address, then
        // address1 and the city/state/zip joined by ", ". Example: address1 " A " and "B" give "A,
        // B".
        String text = listing.getCompleteAddress();
        Address address = listing.getAddress();
        if (isBlank(text) && address != null) {
            text = address.getComplete_address();
            if (isBlank(text)) {
                StringBuilder builder = new StringBuilder();
                if (!isBlank(address.getAddress1())) {
                    builder.append(address.getAddress1().trim());
                }
                String cityStateZip = address.getFormattedCityStateZip();
                if (!isBlank(cityStateZip)) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(cityStateZip);
                }
                text = builder.toString();
            }
        }
        return isBlank(text) ? null : text.trim();
    }

    private static boolean isBlank(String s) {
        // The literal text "null" also counts as blank, so it is never shown or geocoded.
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    /**
     * Looks the address text up with the platform geocoder, off the main thread.
     */
    private class GeocodeTask extends AsyncTask<Void, Void, LatLng> {
        private final Context context;
        private final String addressText;

        GeocodeTask(Context context, String addressText) {
            this.context = context;
            this.addressText = addressText;
        }

        @Override
        protected LatLng doInBackground(Void... voids) {
            try {
                if (!Geocoder.isPresent()) {
                    return null;
                }
                // At most one match is requested, and only the first is used when it has both
                // coordinates.
                List<android.location.Address> found = new Geocoder(context).getFromLocationName(addressText, 1);
                if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
                    return new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                }
            } catch (Exception e) {
                // Any failure, e.g. an IOException from the geocoder, ends in a null result and
                // the "no location" text.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            // Runs on the main thread. showNoLocation() and showMarker() check their views and the
            // map, so a result that arrives while there is no view is only stored.
            geocodeTask = null;
            lookupDone = true;
            position = latLng;
            showNoLocation();
            showMarker();
        }
    }
}
