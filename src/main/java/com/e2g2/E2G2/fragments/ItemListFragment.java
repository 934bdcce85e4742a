/*
 * Shows a paged, pull-to-refresh list of IItem objects whose pages come from the ApiTask that
 * getPage returns; getPage returns null here, so the loading work lives in overrides of it.
 * refresh resets nextPage to 1, clears the adapter and replaces objects with page 1, while the
 * PagingListView listener fetches nextPage and appends to objects. Results may arrive wrapped in
 * CategoriesWrapper, OffersWrapper or ListingsWrapper and are unwrapped to a collection, and a
 * page with fewer than 20 items ends paging. objects, nextPage, hasMoreItems and scrollPosition
 * are saved to and restored from the state bundle. The remaining methods open detail fragments
 * through BaseActivity.replaceFragment, and empty, sign-in and filter views are added to or
 * toggled in the fragment's layout.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.models.CategoriesWrapper;
import com.e2g2.E2G2.models.Filter;
import com.e2g2.E2G2.models.IItem;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.ListingsWrapper;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.models.OffersWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.paging.listview.PagingBaseAdapter;
import com.e2g2.views.paging.listview.PagingListView;
import com.kevinsawicki.wishlist.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Generic over the item type T; the fragment is its own item-click, swipe-refresh and
 * filter-selection listener.
 */
public abstract class ItemListFragment<T extends IItem>
        extends BaseFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnFiltersSelectedListener {

    private static final String LOG_TAG = ItemListFragment.class.getSimpleName();

    protected View emptyListView;
    /**
     * Page number the next getPage call asks for; refresh sets it to 1 and each successful load
     * adds one, so it is 2 once the first page has arrived.
     */
    protected Integer nextPage = 1;
    protected Integer scrollPosition = 0;
    /**
     * Passed to the list view in onViewCreated; it becomes false when a page brings fewer than 20
     * items, although onSaveInstanceState stores the list view's own flag instead.
     */
    protected Boolean hasMoreItems = true;
    /**
     * Built in onViewCreated over a copy of objects, so the adapter's items and objects are
     * separate lists.
     */
    protected BasePagingAdapter<T> adapter;
    /**
     * Items that go into the saved state; refresh replaces this list and the paging callback
     * appends to it.
     */
    protected List<T> objects;
    protected PagingListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ViewGroup mainContainer;
    protected LinearLayout progressBarContainer;
    /**
     * Last task started by refresh, paging or loadPage; onDestroyView cancels it.
     */
    protected ApiTask apiTask;
    /**
     * Filled from the additional part of an OffersWrapper or ListingsWrapper during refresh and
     * used by checkFiltersSection to show or hide the filter bar.
     */
    protected List<Filter> filters;
    protected Button btn_filter;
    protected Button btn_filter_clear;
    /**
     * Bundle from onFiltersSelected; null or empty means no filter is set, which decides the
     * filter button states in refresh().
     */
    protected Bundle additionalParams = null;
    protected View signInView;

    public BaseActivity getBaseActivity() {
        return (BaseActivity) super.getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4662 is the request code the sign-in button passes to login, so this result comes back
        // from that flow; the list is refreshed whatever the result code, and the sign-in view is
        // hidden only on RESULT_OK.
        switch (requestCode) {
            case 4662:
                if (resultCode == Activity.RESULT_OK) {
                    if (signInView != null) {
                        signInView.setVisibility(View.GONE);
                    }
                }
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean without a default gives false when the key is missing, which happens if the
        // list view was null at save time, so paging then starts switched off.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }
            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }
        // Runs after the saved-state restore, so an item list in the arguments wins over the saved
        // one.
        if (getArguments() != null) {
            if (getArguments().containsKey("state_items")) {
                objects = getArguments().getParcelableArrayList("state_items");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The guard lets the method run on a fresh bundle instead of failing on null.
        if (outState == null) {
            //noinspection AssignmentToMethodParameter
            outState = new Bundle();
        }
        if (objects != null) {
            // putParcelableArrayList needs an ArrayList, so objects is copied into one.
            outState.putParcelableArrayList("state_items", new ArrayList<T>(objects));
        }
        if (mListView != null) {
            // The vertical scroll offset stored here is reapplied with setScrollY in
            // onViewCreated.
            outState.putInt("state_scroll_position", mListView.getScrollY());
            outState.putBoolean("state_has_more_items", mListView.hasMoreItems());
        }
        outState.putInt("state_current_page", nextPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same restore as in onCreate, repeated with the bundle handed to view creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }
            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }

        // The layout must hold a PagingListView with the id android.R.id.list, or the cast or
        // later calls fail.
        mListView = (PagingListView) view.findViewById(android.R.id.list);

        // An empty list keeps the adapter copy and later addAll calls from meeting null.
        if (objects == null) {
            objects = new ArrayList<>();
        }
        // The adapter is built over its own copy of the list that onLoadMoreItems appends to.
        this.adapter = new BasePagingAdapter<>(this, new ArrayList<T>(objects));
        mListView.setAdapter(adapter);
        mListView.setScrollY(scrollPosition);
        mainContainer = (ViewGroup) view.findViewById(R.id.main_container);
        // getEmptyView and getSignInView look up and attach views through getView(), so they run
        // once the list view is set up.
        emptyListView = getEmptyView();
        mListView.setEmptyView(emptyListView);
        signInView = getSignInView();

        mListView.setHasMoreItems(hasMoreItems);
        mListView.setPagingableListener(
                new PagingListView.Pagingable() {
                    @Override
                    public void onLoadMoreItems() {
                        // Only requests another page while the list view still reports more items.
                        if (mListView.hasMoreItems()) {
                            apiTask = getPage(nextPage, new TaskListener() {
                                @Override
                                public void taskCompleted(Object result) {

                                    // On an unauthorized result the user is asked to log in; a
                                    // null login result shows the sign-in view, any other result
                                    // hides it and reloads from page 1.
                                    if (result instanceof RequestUnauthorizedException) {
                                        getBaseActivity().login(new TaskListener() {
                                            @Override
                                            public void taskCompleted(Object result) {
                                                if (result == null) {
                                                    ViewUtils.setGone(signInView, false);
                                                } else {
                                                    ViewUtils.setGone(signInView, true);
                                                    refresh();
                                                }
                                            }
                                        }, false);
                                    } else {
                                        ItemListFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                                        // While nextPage is 1 the first page has not arrived
                                        // through refresh yet, so a result here is ignored; after
                                        // refresh loads page 1, nextPage is 2 and this callback
                                        // handles page 2.
                                        if (nextPage != 1) {
                                            if (result instanceof CategoriesWrapper) {
                                                result = ((CategoriesWrapper) result).getResults();
                                            }
                                            if (result instanceof OffersWrapper) {
                                                result = ((OffersWrapper) result).getResults();
                                            }
                                            if (result instanceof ListingsWrapper) {
                                                result = ((ListingsWrapper) result).getResults();
                                            }
                                            // Anything that is not a collection, including error
                                            // objects, becomes null and ends paging below.
                                            if (!(result instanceof Collection)) {
                                                result = null;
                                            }
                                            ArrayList<T> results = result == null ? null : new ArrayList<T>((Collection<T>) result);
                                            if (result != null) {
                                                // The new items go into objects, and the list view
                                                // gets the same items through onFinishLoading.
                                                objects.addAll(results);
                                            }
                                            // A page of 20 or more keeps paging and moves on, so
                                            // 20 items on page 2 set nextPage to 3; 7 items, or a
                                            // null result, stop paging and clear hasMoreItems.
                                            if (results != null && results.size() >= 20) {
                                                mListView.onFinishLoading(true, results);
                                                nextPage++;
                                            } else {
                                                mListView.onFinishLoading(false, results);
                                                hasMoreItems = false;
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
        );

        // The loading container that showProgressBar shows and hides.
        progressBarContainer = (LinearLayout) view.findViewById(R.id.loading_container);

        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        // Sets the colours the swipe-to-refresh spinner cycles through.
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.refresh1,
                R.color.refresh2,
                R.color.refresh3,
                R.color.refresh4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Reuse the loaded items when the back stack has entries, otherwise reload the list
        if (objects != null &&
                !objects.isEmpty() &&
                getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Loaded items are kept, so only the progress bar is hidden and no request is made.
            showProgressBar(false);
        } else {
            this.refresh();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mListView = null;
        mSwipeRefreshLayout = null;
        emptyListView = null;
        // cancel(true) is called unless the task is already cancelled, with true letting a running
        // worker be interrupted.
        if (apiTask != null && (apiTask.getStatus() == AsyncTask.Status.RUNNING || !apiTask.isCancelled())) {
            apiTask.cancel(true);
        }
        // The task and view references are cleared with the view, since they belong to the
        // destroyed hierarchy.
        apiTask = null;
        btn_filter = null;
        btn_filter_clear = null;
        signInView = null;
        progressBarContainer = null;
    }

    /**
     * Item clicks do nothing at this level.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {

    }

    /**
     * Fetch objects list {@link List<T>}
     */
    public void refresh() {
        // The clear button is hidden when no filter parameters are set, and the filter button is
        // shown as selected when they are.
        if (btn_filter_clear != null) {
            ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
        }
        if (btn_filter != null) {
            btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
        }
        // The cast picks the listener overload of refresh for the null argument.
        refresh((TaskListener<Object>) null);
    }

    protected void refresh(final TaskListener<Object> listener) {
        // Does nothing without a list view or while a load is running, so repeated swipes do not
        // start a second page-1 request.
        if (mListView != null && !mListView.isLoading()) {
            mListView.setIsLoading(true);
            // The adapter is emptied before reloading, and showProgressBar(true) hides the empty
            // view while page 1 loads.
            this.adapter.removeAllItems();
            showProgressBar(true);
            nextPage = 1;
            apiTask = getPage(nextPage, new TaskListener() {
                @Override
                public void taskCompleted(Object result) {
                    // The sign-in view is changed only when a listener was passed; the no-argument
                    // refresh passes null, so it leaves that view alone.
                    if (listener != null) {
                        if (result instanceof RequestUnauthorizedException) {
                            signInView.setVisibility(View.VISIBLE);
                        } else {
                            signInView.setVisibility(View.GONE);
                            listener.taskCompleted(result);
                        }
                    }
                    ItemListFragment.this.mSwipeRefreshLayout.setRefreshing(false);

                    if (result instanceof CategoriesWrapper) {
                        result = ((CategoriesWrapper) result).getResults();
                    }
                    if (result instanceof OffersWrapper) {
                        // Filters come from the wrapper's additional data before it is unwrapped,
                        // then the filter bar visibility is updated to match.
                        filters = ((OffersWrapper) result).getAdditional().getFilters();
                        result = ((OffersWrapper) result).getResults();
                        checkFiltersSection();
                    }
                    if (result instanceof ListingsWrapper) {
                        filters = ((ListingsWrapper) result).getAdditional().getFilters();
                        result = ((ListingsWrapper) result).getResults();
                        checkFiltersSection();
                    }
                    // A non-collection result is treated as no data.
                    if (!(result instanceof Collection)) {
                        result = null;
                    }
                    // Fewer than 20 items, or no data, ends paging; for example 12 items stop it
                    // and 20 keep it on.
                    if (result == null || ((Collection<T>) result).size() < 20) {
                        hasMoreItems = false;
                        mListView.onFinishLoading(false, (List<T>) result);
                    } else {
                        mListView.onFinishLoading(true, (List<T>) result);
                    }
                    showProgressBar(false);
                    // On success objects becomes a copy of page 1 and nextPage goes from 1 to 2;
                    // on null it stays 1, so the paging callback keeps ignoring results.
                    if (result != null) {
                        objects = new ArrayList<T>((Collection<T>) result);
                        nextPage++;
                    }
                }
            });
        }
    }

    /**
     * The id of a row is its position.
     */
    protected long getItemId(final int position) {
        return position;
    }

    public BasePagingAdapter<T> getListAdapter() {
        return adapter;
    }

    /**
     * A swipe runs the no-argument refresh, which also updates the filter buttons.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Reuses a view with android.R.id.empty if the layout has one, otherwise inflates view_empty
     * and adds it to the fragment's root; gives null when the fragment has no view yet.
     */
    protected View getEmptyView() {
        View v;
        if (getView() == null) {
            v = null;
        } else {
            v = getView().findViewById(android.R.id.empty);
            boolean needAdd = false;
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, mainContainer, false);
                needAdd = true;
            }
            TextView tv_empty = (TextView) v.findViewById(R.id.tv_empty);
            // The message comes from getEmptyMessage, which depends on the location preference.
            tv_empty.setText(getEmptyMessage());

            AppCompatButton btn_refresh = (AppCompatButton) v.findViewById(R.id.btn_refresh);
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The retry button calls refresh(null), skipping the filter button update done
                    // by refresh().
                    refresh(null);
                }
            });

            // Starts hidden; showProgressBar decides later whether it shows.
            v.setVisibility(View.GONE);
            // Only a newly inflated view is added, since a view found in the layout already has a
            // parent.
            if (needAdd) {
                ((ViewGroup) getView()).addView(v);
            }
        }
        return v;
    }

    /**
     * Reuses a view with the id view_signIn if present, otherwise inflates view_need_signin, hides
     * it and adds it to the fragment's root.
     */
    protected View getSignInView() {
        View v;
        if (getView() != null && getView().findViewById(R.id.view_signIn) != null) {
            v = getView().findViewById(R.id.view_signIn);
        } else {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.view_need_signin, mainContainer, false);
            final View btn_signIn = v.findViewById(R.id.btn_signIn);
            btn_signIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 4662 is the request code onActivityResult handles to hide this view and
                    // reload.
                    login(4662);
                }
            });

            // Adds a ripple in the material_orange colour to the sign-in button.
            RippleDrawable.createRipple(btn_signIn,
                    getResources().getColor(R.color.material_orange));

            v.setVisibility(View.GONE);
            ((ViewGroup) getView()).addView(v);
        }
        return v;
    }

    /**
     * Builds the row view for one item; the adapter's getView calls this for each position.
     */
    protected abstract View getView(T item, View convertView, ViewGroup parent);

    protected abstract int getItemViewId();

    /**
     * The empty view hides while loading or when the adapter holds items, so a finished load with
     * 0 items shows it.
     */
    protected void showProgressBar(final boolean isShouldShow) {
        // Hide empty view
        ViewUtils.setGone(emptyListView, isShouldShow || adapter.getCount() > 0);
        if (progressBarContainer != null) {
            progressBarContainer.setVisibility(isShouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes the listing, its id and its directory name to ListingFragment, tagged
     * fragment_listing_details and titled with the directory name.
     */
    @Override
    protected void showDetails(@NonNull Listing listing) {
        if (listing != null) {
            final Bundle args = new Bundle();
            args.putParcelable("arg_listing", listing);
            args.putInt("licensee_id", listing.getId());
            args.putString("title", listing.getDirectoryName());
            ((BaseActivity) getActivity()).replaceFragment(
                    ListingFragment.newInstance(args), "fragment_listing_details", listing.getDirectoryName(), true, true);
        }
    }

    @Override
    protected void showEventDetails(final int eventId, final String title) {
        final Bundle args = new Bundle();
        // Only the event id goes into the arguments; the title is used for the fragment's title.
        args.putInt("event_id", eventId);
        ((BaseActivity) getActivity()).replaceFragment(
                EventFragment.newInstance(args), "fragment_event_details", title, true, true);
    }

    /**
     * Does nothing for a null offer; the share message is added only when the offer has a listing.
     */
    protected void showDealsDetails(final Offer offer, final boolean isPopular) {
        if (offer != null) {
            final Bundle args = new Bundle();
            args.putParcelable("offer", offer);
            args.putInt("_id", offer.getId());
            args.putString("title", offer.getTitle());
            final Listing listing = offer.getListing();
            if (listing != null) {
                String addressString = "";
                if (listing.getAddress() != null) {
                    // The address line is address1 and address2 joined by a space, after a line
                    // break.
                    addressString =
                            "\n"
                                    +
                                    offer.getListing().getAddress().getAddress1() + " " +
                                    offer.getListing().getAddress().getAddress2();
                }
                String websiteString = "";
                if (listing.getWebsiteUrl() != null) {
                    websiteString = "\n" + listing.getWebsiteUrl();
                }
                // The message is the title, listing title, address and website, each after a line
                // break, with empty strings for a missing address or website.
                String shareMessage =
                        "Check Out This Deal:" + " " + offer.getTitle() + "\n"
                                +
                                offer.getListing().getTitle()
                                +
                                "\n"
                                +
                                addressString +
                                "\n"
                                +
                                websiteString;
                args.putString("share_message", shareMessage);
            }
            ((BaseActivity) getActivity()).replaceFragment(
                    DealPopularFragment.newInstance(args), "fragment_offer_details", "Deal Details", true, true);
        }
    }

    /**
     * No null check, so the article must not be null.
     */
    protected void showNewsDetails(final NewsArticle article) {
        final Bundle args = new Bundle();
        args.putInt("news_id", article.getId());
        args.putParcelable("article", article);
        ((BaseActivity) getActivity()).replaceFragment(
                NewsFragment.newInstance(args), "fragment_news_details", article.getTitle(), true, true);
    }

    protected void showListingsList(final Bundle args, final String title) {
        ((BaseActivity) getActivity()).replaceFragment(
                ListingsResultListFragment.newInstance(args), "fragment_listings", title, true, true);
    }

    protected void showCategoriesList(final Bundle args, final String title) {
        ((BaseActivity) getActivity()).replaceFragment(
                DirectoryFragment.newInstance(args), "fragment_categories", title, true, true);
    }

    /**
     * Loads the given page without resetting the list or nextPage, and unlike the paging callback
     * it does not unwrap wrapper results.
     */
    public void loadPage(int page) {

        apiTask = getPage(page, new TaskListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void taskCompleted(@Nullable Object result) {
                // A null result ends paging and hides the progress bar.
                if (result == null) {
                    mListView.onFinishLoading(false, null);
                    showProgressBar(false);
                } else if (result instanceof E2G2Application.LocationUnavailableException) {
                    // Without a location an alert is shown and the activity finishes once it is
                    // closed.
                    getBaseActivity().alertLocationRequired(
                            new TaskListener() {
                                @Override
                                public void taskCompleted(final Object result) {
                                    getBaseActivity().finish();
                                }

                            }
                    );
                } else if (result instanceof RequestUnauthorizedException) {
                    // After login the list is reloaded from page 1.
                    getBaseActivity().login(
                            new TaskListener() {
                                @Override
                                public void taskCompleted(Object result) {
                                    refresh();
                                }
                            },
                            true
                    );
                } else {
                    try {
                        // A result that is not an ArrayList fails this cast; the exception is
                        // logged and the progress bar is still hidden in the finally block.
                        ArrayList<T> items = (ArrayList<T>) result;
                        // Only a size of exactly 20 keeps paging; 0 or 25 items end it.
                        if (items.size() > 0 && items.size() == 20) {
                            mListView.onFinishLoading(true, items);
                        } else {
                            mListView.onFinishLoading(false, items);
                        }
                    } catch (Exception e) {
                        Log.w("BaseAdapter:loadPage:", e.getLocalizedMessage(), e);
                    } finally {
                        showProgressBar(false);
                    }
                }
            }
        });

    }


    /**
     * Returns no task here, so none of the callbacks passed to it run.
     */
    protected ApiTask getPage(final int page, final TaskListener listener) {
        return null;
    }

    @Override
    public void onFiltersSelected(Bundle args) {
        // The new filter bundle is stored before the reload so refresh() sets the filter buttons
        // from it.
        additionalParams = args;
        refresh();
    }

    protected void checkFiltersSection() {
        if (getView() != null) {
            RelativeLayout v_filter = (RelativeLayout) getView().findViewById(R.id.v_filter);
            if (v_filter != null) {
                // The filter bar is hidden when there are no filters or when the arguments ask for
                // it.
                ViewUtils.setGone(v_filter, filters == null || filters.isEmpty() || getIsShouldHideFilters());
            }
        }
    }

    protected int getEmptyMessage() {
        // The nearby message is used when the include_location preference is true, the general one
        // otherwise.
        return E2G2Application.getInstance().getPreferences().getBoolean("include_location", false) ? R.string.empty_list_nearby : R.string.empty_list_message;
    }

    protected Boolean getIsShouldHideFilters() {
        // The fragment needs arguments here, since getArguments() is not checked for null.
        return getArguments().getBoolean("hide_filters", false);
    }

    /**
     * Adapter over the items list held by PagingBaseAdapter; rows are built by the owning
     * fragment.
     */
    public static class BasePagingAdapter<T extends IItem> extends PagingBaseAdapter<T> {

        protected ItemListFragment<T> fragment;

        public BasePagingAdapter(ItemListFragment<T> fragment, List<T> listItems) {
            super(listItems);
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // As in the fragment, the id of a row is its position.
            return position;
        }

        /**
         * Uses equals through indexOf, giving -1 for an item not in the list.
         */
        public int getItemPosition(final T item) {
            return items.indexOf(item);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return fragment.getView(getItem(position), convertView, parent);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(final int position) {
            // Positions at or past the item count are disabled, so only real items can be clicked.
            return position < items.size();
        }

    }

}
