/*
 * Shows a paged list of listings under a header that holds a result count and a pager of
 * promotional highlights, with a filter bar above the list. Pages come either from a
 * "results_list" already stored in the arguments or from Listing.find, with a query built from the
 * inherited getters plus additionalParams; a successful response also replaces the promotions and
 * filters. Filter changes arrive as DealsFilterAppliedEvent on the application bus, or from the
 * clear button. Either way they set additionalParams and call refresh, which updates both filter
 * buttons before reloading. Tapping a highlight turns its params into arguments and opens the
 * matching fragment through HomeActivity.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.enums.EHighlightType;
import com.e2g2.E2G2.events.DealsFilterAppliedEvent;
import com.e2g2.E2G2.models.DiscoverParams;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.ListingsWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.paging.listview.PagingListView;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListingsResultListFragment extends ListingsListFragment implements View.OnClickListener{

	/**
	 * The arguments set here are read later by getPage, by the map menu item and by the filter
	 * button, so every query key must already be in this bundle.
	 */
	static public ListingsResultListFragment newInstance(Bundle args) {
		ListingsResultListFragment f = new ListingsResultListFragment();
		f.setArguments(args);
		return f;
	}

	protected LinearLayout header;
	protected TextView tv_count;
	protected ViewPager pager;
    protected String countText;

    private Button btn_filter, btn_filter_clear;

	/**
	 * Holds the last non-empty promotions list, kept across recreation under "promotionals_items"
	 * so onViewCreated can refill the pager before any page loads.
	 */
	protected List<Highlights> promotionals;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The bus registration lasts until onDestroy, so events can still arrive after
		// onDestroyView has cleared the views.
		E2G2Application.BUS().register(this);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("promotionals_items")) {
				promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
			}
			if (savedInstanceState.containsKey("count_text")) {
                countText = savedInstanceState.getString("count_text");
			}
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_deals, container, false);

		PagingListView pagingListView = ((PagingListView)v.findViewById(android.R.id.list));

		// The header is inflated without a parent and added as a non-selectable list header, so it
		// sits at adapter position 0; onItemClick relies on this offset.
		header = (LinearLayout) View.inflate(getActivity(), R.layout.view_parent_listings_header, null);
		tv_count = (TextView) header.findViewById(R.id.tv_count);
		pager = (ViewPager) header.findViewById(R.id.pager);

		pagingListView.addHeaderView(header, null, false);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}
		if (promotionals != null) {
			// The list is copied into an ArrayList because putParcelableArrayList only accepts
			// that type.
			outState.putParcelableArrayList("promotionals_items", new ArrayList<Highlights>(promotionals));
		}
		if (countText != null) {
            outState.putString("count_text", countText);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		// These views are nulled so that page callbacks arriving after the view is gone skip the
		// pager updates, which check pager for null.
		pager = null;
		header = null;
		tv_count = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		E2G2Application.BUS().unregister(this);
		btn_filter_clear = null;
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_listings_result, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_map:
			// The map opens only once loading has finished. The loaded objects are put first and
			// the arguments are merged after them, so a "results_list" already in the arguments
			// overrides the current objects.
			if (!mListView.isLoading()) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("results_list", new ArrayList<Listing>(objects));
				bundle.putAll(getArguments());
                ((HomeActivity) getActivity()).replaceFlipFragment(ListingsMapFragment.newInstance(bundle),
                        "fragment_map", getTitle(), true, true);
			}
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (promotionals != null) {
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));
	    }
        // The pager is hidden when promotionals is null or empty, for example after a restore
        // without saved promotions.
        boolean hasPromotions = promotionals != null && !promotionals.isEmpty();
        ViewUtils.setGone(pager, !hasPromotions);

		if (countText != null && !countText.isEmpty()) {
            tv_count.setText(countText);
		}

        RelativeLayout v_filter = (RelativeLayout) view.findViewById(R.id.v_filter);
        v_filter.setVisibility(getIsShouldHideFilters() ? View.GONE : View.VISIBLE);
        // Visibility is set before the buttons are wired, so their listeners exist even when the
        // whole section is hidden.
        checkFiltersSection();

        btn_filter_clear = (Button) v_filter.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dropping additionalParams and calling this fragment's refresh hides this button
                // and deselects the filter button before the list reloads.
                ListingsResultListFragment.this.additionalParams = null;
                ListingsResultListFragment.this.refresh();
            }
        });
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());

        btn_filter = (Button) v_filter.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The filter fragment reports back through setListener. Its arguments are merged
                // in order: filters list, then fragment arguments, then additionalParams. Later
                // puts win, so the active filter values override arguments with the same key.
                DynamicFiltersFragment f = new DynamicFiltersFragment();
                f.setListener(ListingsResultListFragment.this);

                Bundle args = new Bundle();
                if (filters != null) {
                    args.putParcelableArrayList("filters_list", new ArrayList<>(filters));
                }
                if (getArguments() != null) {
                    args.putAll(getArguments());
                }
                if (additionalParams != null) {
                    args.putAll(additionalParams);
                }
                f.setArguments(args);
                ((HomeActivity) getActivity()).addFromTopFragment(f, "fragment_listings_filters", "Filter", true, true);
            }
        });
        // The selected state marks that extra filters are active.
        btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
	}

	@Subscribe
	public void onDealsFilterAppliedEvent(DealsFilterAppliedEvent event) {
        // The params are set immediately, but refresh is posted to the UI thread because the event
        // may be delivered on another thread.
        additionalParams = event.args;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
                ListingsResultListFragment.this.refresh();
			}
		});
	}

    @Override
    public void refresh() {
        // The buttons are updated before super.refresh starts reloading, so they reflect the new
        // additionalParams while the first page is loading.
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
        if (btn_filter != null) {
            btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
        }
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        // The highlights pager is given this fragment as its click listener; each clicked view's
        // tag is expected to be a Highlights.
        handleOnHightlightClick(v.getTag());
    }

    @Override
	protected ApiTask getPage(final int page, final TaskListener listener) {
        ApiTask task = null;
        // With a stored list, the listener completes synchronously with that same list for every
        // page number, and null is returned because no task runs.
        if (getArguments()!=null && getArguments().containsKey("results_list")) {
            List<Listing> listings =
                    getArguments().getParcelableArrayList("results_list");
            listener.taskCompleted(listings);
        }else {
            HashMap<String, String> params = new HashMap<String, String>();

            if (getLicensee_ids() != null) {
                params.put("licensee_ids", getLicensee_ids());
            }
            if (getIsOpen() != null) {
                params.put("open_now", getIsOpen());
            }
            if (getWithOffer() != null) {
                params.put("with_offers", getWithOffer());
            }
            if(getCategoryId() != null){
                params.put("category_id", getCategoryId());
            }
            if(getParentCategoryId() != null){
                params.put("parent_category_id", getParentCategoryId());
            }
            // When both getters return values, getParentId overwrites the parent_category_id set
            // just above.
            if(getParentId() != null){
                params.put("parent_category_id", getParentId());
            }
            if (getCategoryIds() != null) {
                params.put("category_ids", getCategoryIds());
            }
            if (getParentCategoryIds() != null) {
                params.put("parent_category_ids", getParentCategoryIds());
            }
            if(getDistance() != null){
                params.put("distance", getDistance());
            }
            if(getSort() != null){
                params.put("sort", getSort());
            }
            if(getOrder() != null){
                params.put("order", getOrder());
            }
            if (getHighlightId() != null) {
                params.put("highlight_id", getHighlightId());
            }
            String cityId = getCityId();
            // getCityId only decides whether the key is sent; the value comes from the
            // application's current city id.
            if(cityId != null){
                params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
            }
            // Extra filter entries are added last and overwrite any key above; each value goes
            // through String.valueOf, so a null value is sent as "null".
            if (additionalParams != null) {
                for (String key : additionalParams.keySet()) {
                    params.put(key, String.valueOf(additionalParams.get(key)));
                }
            }

            // Requests 20 results per page.
            task = Listing.find(20, getSearchQuery(), page, params, new TaskListener() {

                @Override
                public void taskCompleted(Object object) {
                    if(object instanceof RequestUnauthorizedException){
                        // On an unauthorized response the user logs in, then the same page is
                        // requested again with the original listener; the retry's task is not
                        // returned to the caller.
                        getBaseActivity().login(new TaskListener() {

                            @Override
                            public void taskCompleted(Object object) {
                                getPage(page, listener);
                            }
                        }, false);
                    } else if (object instanceof ListingsWrapper) {
                        ListingsWrapper wrapper = (ListingsWrapper) object;

                        List<Highlights> promotions = wrapper.getAdditional().getPromotions();

                        // Promotions update only when the response has some. An empty response
                        // hides the pager but leaves the previous list in promotionals, so it can
                        // still be saved and restored.
                        boolean hasPromotions = !promotions.isEmpty();
                        if (pager != null) {
                            ViewUtils.setGone(pager, !hasPromotions);
                        }

                        if (hasPromotions) {
                            promotionals = promotions;
                            if (pager != null) {
                                pager.setAdapter(new DealsHighlightsAdapter(getActivity(), ListingsResultListFragment.this, promotions));
                            }
                        }

                        // The filters are replaced on every successful page, and the filter
                        // section is re-checked against them.
                        filters = wrapper.getAdditional().getFilters();
                        checkFiltersSection();
                        listener.taskCompleted(wrapper.getResults());
                    } else {
                        // Any other result, such as an error object, goes to the caller unchanged.
                        listener.taskCompleted(object);
                    }
                }
            });
        }
        return task;
    }

    /**
     * Nothing happens when the tag is null or the highlight has no params. Otherwise the
     * highlight's params are copied into arguments, and its type and featured type choose the
     * target fragment.
     */
    private void handleOnHightlightClick(Object obj) {
        Bundle args = new Bundle();
        Fragment fragment = null;
        if (obj != null) {
            Highlights highlights = (Highlights) obj;
            DiscoverParams params = highlights.getParams();

            if (params != null) {
                String title = highlights.getTitle();
                args.putString("title", title);
                args.putBoolean("extras_opened_from_tile", true);

                // GROUP highlights pass their highlight id as a String; INDIVIDUAL highlights pass
                // a licensee_id as an int.
                if (highlights.getFeaturedType() != EHighlightType.UNKNOWN) {
                    switch (highlights.getFeaturedType()) {
                        case GROUP:
                            args.putString("highlight_id", String.valueOf(highlights.getParams().getHighlightId()));
                            break;
                        case INDIVIDUAL:
                            args.putInt("licensee_id", highlights.getParams().getLinkedId());
                            break;
                    }
                }

                /*
                Add params from received Params instance
                 */
                // category ids
                if (params.getCategory_ids() != null &&
                        params.getCategory_ids().size() > 0) {
                    // For example, ids [3, 7, 12] are sent as "3,7,12".
                    String categoryIdsParam = listToParamsString(params.getCategory_ids());
                    args.putString("category_ids", categoryIdsParam);
                }
                // parent category ids
                if (params.getParent_category_ids() != null &&
                        params.getParent_category_ids().size() > 0) {
                    String parentCategoryIdsParam = listToParamsString(params.getParent_category_ids());
                    args.putString("parent_category_ids", parentCategoryIdsParam);
                }

                // sort
                if (params.getSort() != null) {
                    args.putString("sort", params.getSort());
                }

                // distance
                if (params.getDistance() != null) {
                    args.putString("distance", params.getDistance());
                }

                // order
                if (params.getOrder() != null) {
                    args.putString("order", params.getOrder());
                }

                if (highlights.getDescription() != null) {
                    args.putString("highlight_message", highlights.getDescription());
                }

                // city_id
                args.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));


                // EVENTS and NEWS open fragments without the arguments built above; an unmatched
                // type returns without navigating.
                switch (highlightsTypeFromString(highlights.getType())) {
                    case LISTINGS:
                        switch (highlights.getFeaturedType()) {
                            case GROUP:
                                args.putBoolean("is_from_search", true);
                                // This is this class's own factory, so a group of listings opens
                                // another result list flagged as coming from search.
                                fragment = newInstance(args);
                                break;
                            case INDIVIDUAL:
                                fragment = ListingFragment.newInstance(args);
                                break;
                        }
                        break;
                    case OFFERS:
                        switch (highlights.getFeaturedType()) {
                            case GROUP:
                                args.putBoolean("is_from_search", true);
                                fragment = DealsResultListFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                fragment = DealPopularFragment.newInstance(args);
                                break;
                        }
                        break;
                    case EVENTS:
                        fragment = new EventsListFragment();
                        break;
                    case NEWS:
                        fragment = new NewsListFragment();
                        break;
                    case LISTING_ITEM:
                        fragment = ListingFragment.newInstance(args);
                        break;
                    case OFFER_ITEM:
                        fragment = DealPopularFragment.newInstance(args);
                        break;
                    default:
                        return;
                }

                ((HomeActivity) getActivity()).replaceFragment(fragment, null, title, true, true);
            }
        }
    }

    @NonNull
    private String listToParamsString(@NonNull List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String str = String.valueOf(list.get(i));
            sb.append(str);
            if (i < (list.size() - 1)) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one because the header view takes position 0 in the list.
		Listing listing = adapter.getItem(position - 1);
        showDetails(listing);
	}
}
