/*
 * Shows a paged two-column grid of news articles under a header of promotional highlights, and
 * opens an article's details when it is tapped. refresh() goes back to page 1 and loadMore()
 * fetches each later page through getPage(). getPage() turns the fragment arguments into query
 * parameters and splits each response into articles and promotionals. A page asks for 20 items,
 * and a shorter or missing page ends paging. The article list, nextPage, hasMoreItems and the
 * promotionals are shared by these callbacks and kept across recreation through the saved-state
 * bundle.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.adapters.NewsHighlightsAdapter;
import com.e2g2.E2G2.adapters.NewsRecyclerAdapter;
import com.e2g2.E2G2.models.CategoriesWrapper;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.ListingsWrapper;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.E2G2.models.OffersWrapper;
import com.e2g2.E2G2.models.ResponseWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.kevinsawicki.wishlist.ViewUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NewsRecyclerFragment extends BaseFragment implements View.OnClickListener,
        UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Articles loaded so far; handed to the adapter when it is built and written to the saved
     * state.
     */
    protected List<NewsArticle> objects = new ArrayList<>();

    /**
     * Page number the next request asks for; 1 means the first page has not loaded yet, and
     * loadMore() does nothing until refresh() moves it on.
     */
    protected Integer nextPage = 1;

    /**
     * Vertical scroll offset restored after the view is rebuilt from saved items.
     */
    protected Integer scrollPosition = 0;

    /**
     * Cleared when a page comes back null or with fewer than 20 items; while false, loadMore()
     * only switches load-more off.
     */
    protected Boolean hasMoreItems = true;

    protected ApiTask apiTask;

    protected UltimateRecyclerView mRecyclerView;

    protected GridLayoutManager mLayoutManager;

    protected NewsRecyclerAdapter mAdapter;

    protected ViewPager pager;

    protected TextView tv_count;

    protected LinearLayout header;

    protected LinearLayout mProgressBarContainer;

    /**
     * Highlights from the most recent response whose promotional list was not empty; an empty list
     * later keeps the earlier ones.
     */
    protected List<Highlights> promotionals;

    /**
     * NEWS unless the "article_type" argument names another constant.
     */
    private GetNewsArticlesTask.ArticleType articleType = GetNewsArticlesTask.ArticleType.NEWS;

    public static NewsRecyclerFragment newInstance(Bundle args) {
        NewsRecyclerFragment fragment = new NewsRecyclerFragment();

        // With null args the fragment has no arguments, so getPage() sends only the city and page.
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Icepick.restoreInstanceState(this, savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("article_type")) {
            // valueOf needs the exact enum constant name; any other string throws
            // IllegalArgumentException.
            articleType = GetNewsArticlesTask.ArticleType.valueOf(getArguments().getString("article_type"));
        }

        // Only the NEWS type contributes to the options menu.
        setHasOptionsMenu(articleType == GetNewsArticlesTask.ArticleType.NEWS);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("promotionals_items")) {
                promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
            }

            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }

            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            // A missing key reads as false, which ends paging after restore.
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        if (objects != null) {
            // putParcelableArrayList takes an ArrayList, so the list is copied into one.
            outState.putParcelableArrayList("state_items", new ArrayList<>(objects));
        }

        if (promotionals != null) {
            outState.putParcelableArrayList("promotionals_items", new ArrayList<>(promotionals));
        }

        if (mRecyclerView != null) {
            // Stored only while a view exists, together with the paging flag.
            outState.putInt("state_scroll_position", mRecyclerView.getCurrentScrollY());
            outState.putBoolean("state_has_more_items", hasMoreItems);
        }

        outState.putInt("state_current_page", nextPage);

        super.onSaveInstanceState(outState);

        Icepick.saveInstanceState(this, outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(android.R.id.list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }

            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }


        // pager is only assigned in createAdapter(), so this branch acts only on a pager kept from
        // an earlier view of this fragment instance.
        if (promotionals != null && pager != null) {
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));
        }

        boolean showPager = promotionals != null && !promotionals.isEmpty();
        ViewUtils.setGone(pager, !showPager);

        RelativeLayout v_filter = (RelativeLayout) view.findViewById(R.id.v_filter);
        // The filter bar is hidden for every article type.
        ViewUtils.setGone(v_filter, true);

        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The custom header fills both columns; every article fills one.
                return position == 0 && mAdapter.getCustomHeaderView() != null ? 2 : 1;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                // Column is the item's offset after the header modulo span count; the header
                // itself starts at column 0.
                if (mAdapter.getCustomHeaderView() != null) {
                    // With a header, position 3 gives (3 - 1) % 2 = 0, the left column, and
                    // position 4 gives the right one.
                    return position == 0 ? 0 : (position - 1) % spanCount;
                }
                return position % spanCount;
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setOnLoadMoreListener(this);

        mRecyclerView.setDefaultOnRefreshListener(this);

        mRecyclerView.setHasFixedSize(false);

        mProgressBarContainer = (LinearLayout) view.findViewById(R.id.loading_container);

        // With no articles the first page is fetched; with restored articles the grid is rebuilt
        // from them instead.
        if (objects.isEmpty()) {
            refresh(null);
        } else {
            createAdapter();

            // Posted so the offset is applied after the list has been laid out.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setScrollY(scrollPosition);
                }
            });
        }
    }

    /**
     * Builds the adapter over the current article list and a fresh header holding the highlights
     * pager and count text; the header must be set before the adapter is attached so position 0
     * and the span lookup treat it as the header.
     */
    protected void createAdapter() {
        mAdapter = new NewsRecyclerAdapter(getActivity(), objects, mOnItemClickListener);

        LinearLayout header = (LinearLayout) View.inflate(getActivity(), R.layout.view_parent_listings_header, null);

        // Replaces the pager field, so later refreshes update the pager in this header.
        pager = (ViewPager) header.findViewById(R.id.pager);
        tv_count = (TextView) header.findViewById(R.id.tv_count);

        if (promotionals != null) {
            pager.setAdapter(new NewsHighlightsAdapter(getActivity(), this, promotionals));
        }

        boolean showPager = promotionals != null && !promotionals.isEmpty();
        ViewUtils.setGone(pager, !showPager);

        UltimateRecyclerView.CustomRelativeWrapper customHeader =
                new UltimateRecyclerView.CustomRelativeWrapper(getActivity());
        customHeader.addView(header);

        mAdapter.setCustomHeaderView(customHeader);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more is turned on here; refresh() turns it off again if the first page was short.
        mRecyclerView.enableLoadmore();
    }

    @Nullable
    protected ApiTask getPage(int page, @NonNull final TaskListener listener) {
        String city_id = "city_id=" + E2G2Application.getInstance().getCityId();

        HashMap<String, String> params = new HashMap<>();
        Bundle arguments = getArguments();

        if (arguments != null) {
            // For arguments {query: "pizza", article_type: "NEWS"} the parameters become {q:
            // "pizza", article_type: "NEWS"}; every other key is passed on as its string value.
            for (String key : arguments.keySet()) {
                if ("query".equals(key)) { //use q instead of query
                    params.put("q", arguments.getString("query"));
                } else if ("isGov".equals(key)) {
                    params.put("parent_category_id", "1084");
                } else {
                    params.put(key, String.valueOf(arguments.get(key)));
                }
            }

        }

        return NewsArticle.find(20, city_id, page, articleType, params, new TaskListener() {

            @Override
            public void taskCompleted(Object result) {
                if (result instanceof ResponseWrapper) {
                    ResponseWrapper<NewsArticle> wrapper = (ResponseWrapper<NewsArticle>) result;
                    List<Highlights> promotions = wrapper.getPromotionals();
                    boolean showPromotions = !promotions.isEmpty();

                    // Only a non-empty list replaces the stored promotionals, so the header keeps
                    // showing the previous ones.
                    if (showPromotions) {
                        NewsRecyclerFragment.this.promotionals = promotions;
                    }

                    listener.taskCompleted(wrapper.getResults());
                } else {
                    // Other results, such as an error, are passed to the caller unchanged.
                    listener.taskCompleted(result);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The highlights adapters are given this fragment as their click listener and set the
        // Highlights item as the tapped view's tag.
        Highlights highlights = (Highlights) v.getTag();
        handleOnHighlightClick(highlights);
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The article adapter sets the NewsArticle as each item view's tag.
            NewsArticle article = (NewsArticle) v.getTag();
            showNewsDetails(article);
        }
    };

    protected void showNewsDetails(NewsArticle article) {
        Bundle args = new Bundle();

        // The id and the whole article are both passed on to the details fragment.
        args.putInt("news_id", article.getId());
        args.putParcelable("article", article);

        // Requires the host activity to be a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.replaceFragment(NewsFragment.newInstance(args), "fragment_news_details", article.getTitle(), true, true);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Fetches nextPage and appends it at the end of the adapter, keeping the grid in page
        // order.
        if (hasMoreItems) {
            apiTask = getPage(nextPage, new TaskListener() {

                @Override
                public void taskCompleted(Object result) {
                    // An unauthorized result is dropped here, so the refresh indicator and paging
                    // state stay as they were.
                    if (!(result instanceof RequestUnauthorizedException)) {
                        mRecyclerView.setRefreshing(false);

                        if (!nextPage.equals(1)) { // the first page is loaded by refresh()
                            ArrayList<NewsArticle> results = (ArrayList<NewsArticle>) result;

                            if (result != null) {
                                for (NewsArticle article : results) {
                                    mAdapter.insert(article, mAdapter.getAdapterItemCount());
                                }
                            }

                            // Example: page 3 with 20 items moves nextPage to 4; page 3 with 7
                            // items appends them and stops paging.
                            if (results == null || ((ArrayList<NewsArticle>) result).size() < 20) {
                                hasMoreItems = false;
                                mRecyclerView.disableLoadmore(); // disable since there are no more items to load
                            } else {
                                nextPage++; // increment to continue to the next page
                            }
                        }
                    }
                }

            });
        } else {
            mRecyclerView.disableLoadmore(); // disable since there are no more items to load
        }

    }

    @Override
    public void onRefresh() {
        // Shows both the swipe spinner and the loading panel before reloading.
        mRecyclerView.setRefreshing(true);
        showProgressBar(true);

        refresh(null);
    }

    /**
     * Reloads from page 1, replacing the adapter's items. listener gets every result except an
     * unauthorized one; does nothing until the view exists.
     */
    protected void refresh(final TaskListener<Object> listener) {
        if (mRecyclerView != null) {
            if (mAdapter != null) {
                mAdapter.clear();
            }

            // The loading panel is shown only when there are no articles yet.
            if (objects == null || objects.isEmpty()) {
                showProgressBar(true);
            }

            nextPage = 1;

            apiTask = getPage(nextPage, new TaskListener() {

                @Override
                public void taskCompleted(Object result) {
                    if (listener != null && !(result instanceof RequestUnauthorizedException)) {
                        listener.taskCompleted(result);
                    }

                    mRecyclerView.mSwipeRefreshLayout.setRefreshing(false);

                    Object response;

                    // unwrap the wrapper types into their result lists
                    if (result instanceof CategoriesWrapper) {
                        CategoriesWrapper wrapper = (CategoriesWrapper) result;
                        result = wrapper.getResults();
                    }

                    if (result instanceof OffersWrapper) {
                        OffersWrapper offers = (OffersWrapper) result;
                        response = offers.getResults();
                    } else {
                        response = result;
                    }

                    if (response instanceof ListingsWrapper) {
                        ListingsWrapper listings = (ListingsWrapper) response;
                        response = listings.getResults();
                    }


                    // A short first page marks the end.
                    if (response == null || ((Collection<?>) response).size() < 20) {
                        hasMoreItems = false;
                        mRecyclerView.setRefreshing(false);
                    } else {
                        hasMoreItems = true;
                        // With no adapter yet, createAdapter() below switches load-more on itself.
                        if (mAdapter != null) {
                            mRecyclerView.enableLoadmore();
                        }
                    }
                    if (response != null) {
                        List<NewsArticle> news = (List<NewsArticle>) response;

                        // On the first load the items go into objects before the adapter is built
                        // over that list; later refreshes append through the cleared adapter.
                        if (mAdapter == null) {
                            objects.addAll(news);
                            createAdapter();
                        } else {
                            for (NewsArticle article : news) {
                                mAdapter.insert(article, mAdapter.getAdapterItemCount());
                            }
                        }
                    }

                    boolean showPager = promotionals != null && !promotionals.isEmpty();
                    ViewUtils.setGone(pager, !showPager);

                    // Rebuilt after each refresh because getPage() may have replaced promotionals.
                    if (showPager) {
                        pager.setAdapter(new NewsHighlightsAdapter(getActivity(), NewsRecyclerFragment.this, promotionals));
                    }

                    showProgressBar(false);
                    if (response != null) {
                        // Example: a first page of 20 items sets hasMoreItems and moves nextPage
                        // to 2, so loadMore() asks for page 2 next.
                        nextPage++;
                    }
                }

            });
        }
    }

    protected void showProgressBar(boolean isShouldShow) {
        // Null until onViewCreated() has found the loading container.
        if (mProgressBarContainer != null) {
            mProgressBarContainer.setVisibility(isShouldShow ? View.VISIBLE : View.GONE);
        }
    }
}
