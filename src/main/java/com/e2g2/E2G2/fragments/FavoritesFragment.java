/*
 * Fills the inherited listings list with the result of Listing.findFavouriteListings as one
 * complete page, or shows a sign-in view when that request comes back unauthorized.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.View;

import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.List;

public class FavoritesFragment extends ListingsListFragment {
    /**
     * The position goes into the arguments bundle under "position" so the framework can hand it
     * back when it re-creates the fragment.
     */
    public static FavoritesFragment newInstance(int position) {
        FavoritesFragment f = new FavoritesFragment();

        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);

        return f;
    }

    @Override
    protected ApiTask getPage(int page, TaskListener listener) {
        showProgressBar(true);

        // The page number and the caller's listener are not passed on, so each call fetches the
        // same full set and reports through this anonymous listener only.
        return Listing.findFavouriteListings(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // Ignore the result when the fragment is detached or not visible.
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                // The progress bar and refresh spinner are left as they are here; the sign-in
                // prompt shows and the load ends, so the refresh after log-in runs.
                if (result instanceof RequestUnauthorizedException) {
                    if (signInView != null) {
                        signInView.setVisibility(View.VISIBLE);
                    }
                    mListView.setIsLoading(false);
                } else {
                    if (signInView != null) {
                        signInView.setVisibility(View.GONE);
                    }

                    showProgressBar(false);

                    mSwipeRefreshLayout.setRefreshing(false);
                    if (result != null && adapter != null) {
                        // Existing items are cleared first so a refresh replaces rather than
                        // appends, and the list is then marked as having no more items because the
                        // whole set arrived in one call.
                        adapter.removeAllItems();
                        mListView.onFinishLoading(false, (List) result);
                        mListView.setHasMoreItems(false);
                    } else {
                        // A null result or a missing adapter only ends the loading state and
                        // leaves the current items in place.
                        mListView.setIsLoading(false);
                    }
                }
            }
        });
    }
}
