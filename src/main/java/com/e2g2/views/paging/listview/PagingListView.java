package com.e2g2.views.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

/**
 * A ListView that asks for the next page when the user scrolls near its end. When the last rows
 * come into view, more items exist ({@link #hasMoreItems()}), no page is loading
 * ({@link #isLoading()}) and a {@link Pagingable} listener is set, the view marks itself as loading
 * and calls {@link Pagingable#onLoadMoreItems()}. The caller then reports the result with
 * {@link #onFinishLoading(boolean, List)}, which appends the new items to the
 * {@link PagingBaseAdapter}. A small progress footer is shown while loading.
 */
public class PagingListView extends ListView {

    /** Called when the list wants its next page. */
    public interface Pagingable {
        void onLoadMoreItems();
    }

    /** How many rows before the end the next page is requested. */
    private static final int LOAD_THRESHOLD = 2;

    private boolean isLoading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;
    private OnScrollListener userScrollListener;
    private View loadingFooter;
    private boolean footerAdded;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isLoading = false;
        hasMoreItems = false;
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - LOAD_THRESHOLD) {
                    maybeLoadMore();
                }
            }
        });
    }

    private void maybeLoadMore() {
        ListAdapter adapter = getAdapter();
        if (pagingableListener != null && hasMoreItems && !isLoading
                && adapter != null && !adapter.isEmpty()) {
            // The flag is set at once so no second request starts; the listener itself runs
            // after the current layout pass, because it may change the adapter.
            isLoading = true;
            post(loadMoreRunnable);
        }
    }

    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoading) {
                // The load was finished or cancelled in the meantime.
                return;
            }
            if (pagingableListener == null || !hasMoreItems) {
                setIsLoading(false);
                return;
            }
            updateFooter();
            pagingableListener.onLoadMoreItems();
        }
    };

    /** Scroll listeners set by callers still get every event. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /** Sets the loading flag and shows or hides the progress footer. */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (!isLoading) {
            removeCallbacks(loadMoreRunnable);
        }
        updateFooter();
    }

    /**
     * Ends a load: clears the loading flag, records whether more items exist and appends
     * {@code newItems} (which may be null) to the list's {@link PagingBaseAdapter}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
        if (newItems != null) {
            PagingBaseAdapter adapter = findPagingAdapter();
            if (adapter != null) {
                adapter.addMoreItems((List) newItems);
            }
        }
    }

    private PagingBaseAdapter<?> findPagingAdapter() {
        ListAdapter adapter = getAdapter();
        while (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PagingBaseAdapter ? (PagingBaseAdapter<?>) adapter : null;
    }

    private void updateFooter() {
        if (isLoading && hasPagingAdapterWithItems()) {
            if (!footerAdded) {
                addFooterView(getLoadingFooter(), null, false);
                footerAdded = true;
            }
        } else if (footerAdded) {
            removeFooterView(loadingFooter);
            footerAdded = false;
        }
    }

    private boolean hasPagingAdapterWithItems() {
        PagingBaseAdapter<?> adapter = findPagingAdapter();
        return adapter != null && adapter.getCount() > 0;
    }

    private View getLoadingFooter() {
        if (loadingFooter == null) {
            FrameLayout container = new FrameLayout(getContext());
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            container.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.setIndeterminate(true);
            container.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            container.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingFooter = container;
        }
        return loadingFooter;
    }
}
