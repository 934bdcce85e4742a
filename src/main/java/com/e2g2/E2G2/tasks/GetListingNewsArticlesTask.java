/*
 * Holds a listing id, page size, page number, and either a query or a parameter map for a
 * listing's news articles. Its doInBackground makes no request, leaves the inherited response
 * field untouched and returns null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.TaskListener;

import java.util.HashMap;

public class GetListingNewsArticlesTask extends ApiTask {

    protected int listingId;
    protected String query;
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    /**
     * Chains with page 1 and then attaches the map. The other constructors leave params null.
     */
    public GetListingNewsArticlesTask(int listingId, int limit, TaskListener taskListener, HashMap<String, String> params) {
        this(listingId, limit, 1, taskListener);
        this.params = params;
    }

    public GetListingNewsArticlesTask(int listingId, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.listingId = listingId;
        this.limit = limit;
        this.page = page;
    }

    public GetListingNewsArticlesTask(int listingId, String query, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        return null;

    }
}
