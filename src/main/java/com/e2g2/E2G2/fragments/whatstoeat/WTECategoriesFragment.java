/*
 * Shows a paged list of listings filtered by a category picked from two spinners, plus a
 * toggleable map that clusters the same listings by their address coordinates. getPage builds the
 * request from params. On the first response it fills the spinners from the first two returned
 * categories, passes the licensees to the paging listener, and redraws the map when it is shown.
 * Picking a spinner item replaces params and calls refresh. The map is fetched only on a
 * map-button tap; onMapReady then builds the ClusterManager with CustomRenderer, and setupMap
 * rebuilds markers from objects. onPause tears the map state down and keeps the camera in cp, and
 * onResume must recreate the lookup maps before setupMap runs again.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import Util.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.MarkersRecyclerListingsAdapter;
import com.e2g2.E2G2.adapters.WTECategoriesSpinnerAdapter;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.WTECategories;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.NoDefaultSpinner;
import com.e2g2.views.RoundedTransformation;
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
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WTECategoriesFragment extends ItemListFragment<Listing> implements OnMapReadyCallback {

	@InjectView(R.id.map_container)
	FrameLayout mapContainer;

	@InjectView(R.id.sp_category_1)
	NoDefaultSpinner spCategory1;

	@InjectView(R.id.sp_category_2)
	NoDefaultSpinner spCategory2;

	@InjectView(R.id.tv_nearby)
	TextView tvNearby;

	@InjectView(R.id.btn_map)
	ImageButton btnMap;

	@InjectView(R.id.rv_markersInfo)
	RecyclerView rvMarkersInfo;

	@InjectView(R.id.v_zoomMapHintView)
	LinearLayout v_zoomMapHintView;

	/**
	 * Null until the first category response builds them. They outlive the view, so onViewCreated
	 * reattaches an existing adapter when the view is rebuilt.
	 */
	WTECategoriesSpinnerAdapter adapter1;
	WTECategoriesSpinnerAdapter adapter2;

	protected GoogleMap mGoogleMap;
	protected ClusterManager<E2G2ClusterItem> clusterManager;
	/**
	 * Links each cluster item built in setupMap back to its listing, and the marker click handlers
	 * read it to fill the info strip. onResume recreates it and onPause nulls it, so it is usable
	 * only between the two.
	 */
	protected Map<E2G2ClusterItem,Listing> markerOfferMap = new HashMap<E2G2ClusterItem,Listing>();
	protected Map<E2G2ClusterItem,Boolean> markerIsClicked = new HashMap<E2G2ClusterItem,Boolean>();
	protected HashMap<Listing, LatLng> markerLocation= new HashMap<Listing, LatLng>();
	protected Cluster<E2G2ClusterItem> selectedCluster;
	/**
	 * The marker last tapped. The renderer and setupMap draw it with the selected icon, and taps
	 * on the map or on a cluster clear it.
	 */
	protected E2G2ClusterItem selectedClusterItem;
	/**
	 * Camera to restore on the next setupMap. It is saved in onPause, set after a fit-to-bounds,
	 * and cleared by a category change so the map refits to the new results.
	 */
	protected CameraPosition cp;
	private float maxZoom;

	/**
	 * Shared by getMarkerIcon to draw marker counts; its color, centered alignment and size are
	 * set once in onCreate.
	 */
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Request filters by key. getPage reads only parent_category_ids, which updateCategoriesParams
	 * sets to a one-element set.
	 */
	HashMap<String,HashSet<String>> params = new HashMap<String,HashSet<String>>();

	public WTECategoriesFragment() {
	}

	/**
	 * With null arguments the fragment gets no arguments bundle.
	 */
	public static WTECategoriesFragment newInstance(
			Bundle arguments) {
		WTECategoriesFragment fragment = new WTECategoriesFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up paint object
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// getDimension returns pixels, which is the unit setTextSize expects.
		paint.setTextSize(getResources().getDimension(R.dimen.map_cluster_text_size));
	}



	@Override
	public void onResume() {
		super.onResume();
		// Recreates the maps that onPause set to null. setupMap and the click handlers call
		// methods on them, so they must be non-null.
		markerLocation = new HashMap<Listing, LatLng>();
		markerOfferMap = new HashMap<E2G2ClusterItem, Listing>();
	}




	@Override
	public void onPause() {
		super.onPause();
		if (mGoogleMap != null) {
			// The camera is captured before clearing, so the next setupMap can restore the same
			// view once the map is obtained again.
			cp = mGoogleMap.getCameraPosition();
			mGoogleMap.clear();
			mGoogleMap = null;
		}

		if(clusterManager != null)
		{
			clusterManager.clearItems();
		}

		// With mGoogleMap and clusterManager null, the next map-button tap goes through
		// getMapAsync again, and getPage skips setupMap until onMapReady rebuilds both.
		clusterManager = null;

		if(markerOfferMap != null)
			markerOfferMap.clear();

		markerOfferMap = null;

		if(markerLocation != null)
			markerLocation.clear();
		markerLocation = null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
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
		SupportMapFragment mapFragment = SupportMapFragment.newInstance(mapOptions);
		// Tagged so onMapButtonClick can find it later; the GoogleMap itself is requested only on
		// a map-button tap.
		getChildFragmentManager().beginTransaction().replace(R.id.map_fragment_container, mapFragment, "fragment_gmap").commit();

		mListView.setDividerHeight(0);

		if (adapter1 != null) {
			spCategory1.setAdapter(adapter1);
		}
		// Placeholder prompt until the first response sets the first category's name on this
		// spinner.
		spCategory1.setPrompt("Food");
		spCategory1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection replaces the category filter and reloads.
				updateCategoriesParams(adapter1.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		if (adapter2 != null) {
			spCategory2.setAdapter(adapter2);
		}
		spCategory2.setPrompt("Restaurants");
		spCategory2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateCategoriesParams(adapter2.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Horizontal strip for the listing cards shown when a marker or cluster is tapped.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		rvMarkersInfo.setLayoutManager(layoutManager);
	}


	@OnClick(R.id.btn_map)
	public void onMapButtonClick() {
		// Toggles the map. If it was visible it is hidden and the button switches to the compass
		// icon; otherwise it is shown and the button switches to the list icon.
		boolean isMapVisible = mapContainer.getVisibility() == View.VISIBLE;
		btnMap.setImageResource(isMapVisible ? R.drawable.ic_compass_outline_grey : R.drawable.ic_view_list);
		ViewUtils.setGone(mapContainer, isMapVisible);
		// With no map yet (first tap, or first tap after onPause), the map is fetched
		// asynchronously and onMapReady finishes setup. Otherwise markers are rebuilt from the
		// current objects, even when this tap hides the map.
		if (mGoogleMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("fragment_gmap");
			mapFragment.getMapAsync(this);
		} else {
			setupMap(true);
		}
	}

	@Override
	protected ApiTask getPage(int page, TaskListener listener) {
		// Joins the selected ids with commas, e.g. {"3","7"} becomes "3,7" in HashSet iteration
		// order. With no selection no category filter is sent.
		HashMap<String, String> reqParams = new HashMap<String, String>();

		if(params.containsKey("parent_category_ids")){
			HashSet<String> p = params.get("parent_category_ids");
			String parameter = "";
			for (String par: p) {
				if(parameter.isEmpty()){
					parameter += par;
				}else{
					parameter += "," + par;
				}
			}
			reqParams.put("parent_category_ids", parameter);
		}


		// Requests 50 items per page. A result that is not a WTECategories is ignored and listener
		// is not called.
		return WTECategories.find(50, page, reqParams, new TaskListener() {
			@Override
			public void taskCompleted(Object result) {
				if (result instanceof WTECategories) {
					WTECategories response = (WTECategories)result;
					List<Category> categories = response.getCategories();
					if (categories != null && !categories.isEmpty()) {
						// Each spinner gets an adapter only while it has none, so later responses
						// keep the original choices. Category 0 feeds spinner 1 and names its
						// prompt, and category 1, if present, feeds spinner 2.
						if (adapter1 == null) {
							adapter1 = new WTECategoriesSpinnerAdapter(getActivity(), categories.get(0).getSubCategories());
							spCategory1.setAdapter(adapter1);
							spCategory1.setPrompt(categories.get(0).getName());
						}
						if (categories.size() > 1 && adapter2 == null) {
							adapter2 = new WTECategoriesSpinnerAdapter(getActivity(), categories.get(1).getSubCategories());
							spCategory2.setAdapter(adapter2);
						}
					}
					// The map is redrawn only after the listener has run, and only when the map is
					// both shown and ready.
					listener.taskCompleted(response.getLicensees());

					if (mapContainer.getVisibility() == View.VISIBLE && mGoogleMap != null) {
						setupMap(true);
					}
				}
			}
		});
	}

	/**
	 * Views of one listing row, bound by ButterKnife from the row view. getView keeps it in the
	 * row's tag so recycled rows skip the lookups.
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
		@InjectView(R.id.tv_distance)
		TextView tvDistance;
		@InjectView(R.id.iv_priceRating)
		ImageView ivPriceRating;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	@Override
	protected View getView(Listing item, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		// New rows get a holder stored in the tag, and recycled rows reuse theirs. Any value set
		// for one listing stays on the row until it is set again.
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
			vh = new ViewHolder(v);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		Picasso.with(getActivity()).load(item.getLogoUrl()).fit().centerInside().transform(new RoundedTransformation(10, 0)).into(vh.ivBusinessLogo);

		// Uses the big-square version of the first image, and stays null when the listing has no
		// images.
		String listingImage = null;
		if (item.getImages() != null && item.getImages().size() > 0) {
			listingImage = item.getImages().get(0).getBigSquare();
		}

		Picasso.with(getActivity()).load(listingImage).transform(new RoundedTransformation(12, 0)).fit().centerCrop().into(vh.vpOfferImage);
		vh.tvBusinessName.setText(item.getDirectoryName());
		List<Category> categories = item.getCategories();
		if (categories != null && !categories.isEmpty()) {
			vh.tvOfferName.setText(item.getCategories().get(0).getName());
		} else {
			vh.tvOfferName.setText(null);
		}
		// The price rating is hidden on every row.
		ViewUtils.setGone(vh.ivPriceRating, true);
		// Adds the savings icon on the left when the listing has at least one offer; 0 removes it
		// from a recycled row.
		vh.tvBusinessName.setCompoundDrawablesWithIntrinsicBounds(item.getOffers() != null && !item.getOffers().isEmpty() ? R.drawable.ic_savings_pig_icon : 0, 0, 0, 0);
		try {
			Address address = item.getAddress();
			if (address != null) {
				Location location = E2G2Application.getInstance().getLocation();
				if (location != null) {
					// computeDistanceBetween returns meters, and 0.00062137119 converts them to
					// miles. For example, 1609 m gives 0.99979, which prints as "1 Miles away"
					// because at most one decimal is kept.
					double dis = SphericalUtil.computeDistanceBetween(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(address.getLatitude(), address.getLongitude()));
					NumberFormat numberFormat = NumberFormat.getNumberInstance();
					numberFormat.setMaximumFractionDigits(1);
					vh.tvDistance.setText(numberFormat.format(0.00062137119 * dis) + " Miles away");
					ViewUtils.setGone(vh.tvDistance, false);
				} else {
					ViewUtils.setGone(vh.tvDistance, true);
				}
			}
		} catch (E2G2Application.LocationUnavailableException ex) {
			// Caught from the location lookup; with no location the distance is hidden.
			ex.printStackTrace();
			ViewUtils.setGone(vh.tvDistance, true);
		}
		return v;
	}

	@Override
	protected int getItemViewId() {
		return R.layout.item_pager_todays_deals;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the injected views. Fields such as adapter1, adapter2 and params stay for the next
		// onViewCreated.
		ButterKnife.reset(this);
	}

	/**
	 * Replaces the filter with the one chosen id, e.g. id 12 gives parent_category_ids={"12"}. It
	 * clears cp so the next setupMap refits the camera, empties the loaded items, and then refresh
	 * requests the data again through getPage.
	 */
	private void updateCategoriesParams(Category selectedCategory){
		HashSet<String> parents = new HashSet<String>();
		parents.add(String.valueOf(selectedCategory.getId()));
		params.put("parent_category_ids", parents);
		cp = null;
		if(objects != null)
			objects.clear();
		refresh();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// adapter is the inherited list adapter; tapping a row opens that listing's details.
		showDetails(adapter.getItem(position));
	}


	//get icon based on number of items
	public BitmapDescriptor getMarkerIcon(int count,boolean selected){
		// Resource bitmaps decode as immutable, so a mutable ARGB_8888 copy is made before the
		// count is drawn on it. x is the center because the paint aligns text to the center.
		Bitmap marker = BitmapFactory.decodeResource(getResources(), selected?R.drawable.ic_cluster_selected:R.drawable.ic_cluster);
		Bitmap bitmap = marker.copy(Bitmap.Config.ARGB_8888, true);
		String text = String.valueOf(count);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float x = bitmap.getWidth()/2f;
		// bounds.top is negative for text above the baseline. For a 40 px bitmap with text bounds
		// from -14 to 0 (height 14), y = (40-14)/2 + 14 = 27, so the text spans 13 to 27 and
		// centers at 20.
		float y = (bitmap.getHeight()-bounds.height())/2f-bounds.top;

		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, x, y, paint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/**
	 * Finds the cluster's marker by exact position and repaints its size badge in the given state,
	 * stopping at the first match. A null cluster does nothing. clusterManager must be set.
	 */
	public void reloadCluster(Cluster<E2G2ClusterItem> item,boolean selected){
		if(item!=null) {
			final MarkerManager.Collection markerCollection = clusterManager.getClusterMarkerCollection();
			Collection<Marker> markers = markerCollection.getMarkers();
			LatLng latLng = item.getPosition();
			for (Marker m : markers) {
				if (latLng.equals(m.getPosition())){
					m.setIcon(getMarkerIcon(item.getSize(),selected));
					return;
				}
			}
		}
	}

	/**
	 * Repaints every single-item marker at the item's position with a count of 1, so markers that
	 * share a coordinate change together.
	 */
	public void reloadMarkers(E2G2ClusterItem clusterItem,boolean isSelected){
		if(clusterItem!=null) {
			final MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
			Collection<Marker> markers = markerCollection.getMarkers();
			for (Marker m : markers) {
				if (m.getPosition().equals(clusterItem.getPosition())){
					m.setIcon(getMarkerIcon(1,isSelected));
				}
			}
		}
	}

	/**
	 * Needs a ready mGoogleMap and clusterManager, and the maps that onResume recreated. It
	 * rebuilds all items from objects, restores or fits the camera, and installs the tap and
	 * camera listeners.
	 */
	protected void setupMap(boolean withZoom) {
		clusterManager.clearItems();
		// Clustering the emptied manager re-renders with no items before the new items are added.
		clusterManager.cluster();
		markerOfferMap.clear();
		markerLocation.clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		List<E2G2ClusterItem> clusterItems = new ArrayList<E2G2ClusterItem>();
		for (Listing listing : objects) {
			Address listingAddress = listing.getAddress();
			if (listingAddress != null) {
				Double lat = listingAddress.getLatitude();
				Double lng = listingAddress.getLongitude();
				// Skips missing coordinates, and 0,0 (truncated), which stands for an unset location.
				if (!lat.isNaN() && !lng.isNaN() && (lat.intValue() != 0 || lng.intValue() != 0)) {
					LatLng newLatLng = new LatLng(lat, lng);
					Log.d(getClass().getName(), String.valueOf(newLatLng));
					markerLocation.put(listing, newLatLng);
					builder.include(newLatLng);
					// The new items are fresh objects, so the highlight carries over by exact
					// coordinate match with the previously tapped item.
					boolean selected = selectedClusterItem != null && selectedClusterItem.getPosition().latitude == lat && selectedClusterItem.getPosition().longitude == lng;
					E2G2ClusterItem clusterItem = new E2G2ClusterItem(lat, lng);
					clusterItem.setSelected(selected);
					clusterItems.add(clusterItem);
					markerOfferMap.put(clusterItem,listing);
				}
			}
		}
		clusterManager.addItems(clusterItems);
		clusterManager.cluster();



		// A saved camera is used first and consumed once. Otherwise a fit stores its position in
		// cp, so the next rebuild returns to that view instead of refitting. The fit is skipped
		// when no listing has coordinates, since building bounds needs at least one point.
		if (cp != null) {
			mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
			cp = null;
		} else if (withZoom && !clusterItems.isEmpty()) {
			int padding = Utility.convertDpToPixels(getActivity(), 50); // offset from edges of the map in pixels
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
			mGoogleMap.moveCamera(cu);
			cp = mGoogleMap.getCameraPosition();
			maxZoom = cp.zoom;
		}


		// A tap on empty map hides the card strip and clears any highlighted cluster or marker.
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				showListView(false);
				reloadCluster(selectedCluster,false);
				selectedCluster = null;
				reloadMarkers(selectedClusterItem,false);
				selectedClusterItem = null;
				clusterManager.cluster();
			}
		});

		// Shows every listing in the tapped cluster, clears highlights, and animates the camera to
		// fit the cluster with 100 dp padding. Returning true consumes the tap.
		clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<E2G2ClusterItem>() {
			@Override
			public boolean onClusterClick(Cluster<E2G2ClusterItem> item) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				List<Listing> listings = new ArrayList<Listing>();
				for(E2G2ClusterItem m:item.getItems()){
					listings.add(markerOfferMap.get(m));
					builder.include(m.getPosition());
				}
				MarkersRecyclerListingsAdapter markersAdapter = new MarkersRecyclerListingsAdapter(getActivity(),listings,markerIsClicked,markerOfferMap);
				markersAdapter.setOnClickListener(onInfoClickListener);
				rvMarkersInfo.setAdapter(markersAdapter);
				showListView(true);
				reloadMarkers(selectedClusterItem,false);
				selectedClusterItem = null;
				reloadCluster(selectedCluster,false);
				selectedCluster = null;
				LatLngBounds bounds = builder.build();
				int padding = Utility.convertDpToPixels(getActivity(), 100); // offset from edges of the map in pixels
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				mGoogleMap.animateCamera(cu);
				return true;
			}
		});

		clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<E2G2ClusterItem>() {
			@Override
			public boolean onClusterItemClick(E2G2ClusterItem item) {
				List<Listing> listings = new ArrayList<Listing>();
				listings.add(markerOfferMap.get(item));
				MarkersRecyclerListingsAdapter markersAdapter = new MarkersRecyclerListingsAdapter(getActivity(),listings,markerIsClicked,markerOfferMap);
				markersAdapter.setOnClickListener(onInfoClickListener);
				rvMarkersInfo.setAdapter(markersAdapter);
				showListView(true);
				reloadCluster(selectedCluster,false);
				selectedCluster = null;
				// The previous item is repainted before the new one, so tapping the same marker
				// again leaves it highlighted. The camera then pans to it at the current zoom.
				E2G2ClusterItem prevItem = selectedClusterItem;
				selectedClusterItem = item;
				reloadMarkers(prevItem,false);
				reloadMarkers(selectedClusterItem, true);
				mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(selectedClusterItem.getPosition(), mGoogleMap.getCameraPosition().zoom)));
				return true;
			}
		});

		// Forwards camera moves only while clusterManager is set, since onPause nulls it.
		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				if (clusterManager != null) {
					clusterManager.onCameraChange(cameraPosition);
				}
			}
		});
	}

	private void showListView(boolean show) {
		rvMarkersInfo.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void showDetails(@NonNull Listing listing) {
		Bundle args = new Bundle();
		args.putParcelable("arg_listing", listing);
		args.putInt("licensee_id", listing.getId());
		args.putString("title", listing.getDirectoryName());
		((HomeActivity) getActivity()).replaceFragment(ListingFragment.newInstance(args), "fragment_listing_details", listing.getDirectoryName(), true, true);
	}

	/**
	 * clusterManager is built before CustomRenderer because the renderer's constructor reads both
	 * mGoogleMap and clusterManager. Camera and marker events go to the manager, and the markers
	 * are built once the map has loaded.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		mGoogleMap.setMyLocationEnabled(false);
		mGoogleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		clusterManager = new ClusterManager<E2G2ClusterItem>(getActivity(), mGoogleMap);
		CustomRenderer renderer = new CustomRenderer();
		clusterManager.setRenderer(renderer);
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
	 * Draws every marker with getMarkerIcon: a single item shows 1, a group shows its size, and
	 * the current selection uses the selected drawable. Any group of two or more is drawn as a
	 * cluster.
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
			return cluster.getSize() > 1;
		}
	}

	/**
	 * Each card carries its Listing as the view tag, and a tap opens that listing's details.
	 */
	View.OnClickListener onInfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Listing l = (Listing) v.getTag();
			showDetails(l);
		}
	};
}
