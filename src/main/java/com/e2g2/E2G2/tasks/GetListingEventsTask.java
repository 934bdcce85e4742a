/*
 * Fetches a page of events belonging to one listing, near the user, into the inherited response
 * field. Whether a parameter map was supplied decides which Listing.findEvents overload runs; with
 * a map, a non-empty query is merged into it under the key "q". A missing location ends up in
 * response as the exception object, while an unauthorized request is only printed.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetListingEventsTask extends ApiTask {

    protected int listingId;
    protected String query;
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    /**
     * Page is fixed at 1 here, and this is the only constructor that sets params.
     */
    public GetListingEventsTask(int listingId, int limit, TaskListener taskListener, HashMap<String, String> params) {
        this(listingId, limit, 1, taskListener);
        this.params = params;
    }

    public GetListingEventsTask(int listingId, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.listingId = listingId;
        this.limit = limit;
        this.page = page;
    }

    public GetListingEventsTask(int listingId, String query, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.listingId = listingId;
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            if (params != null) {
                // Writes into the caller's own map object, so the "q" entry stays in it after the
                // task runs. A null or empty query adds nothing.
                if(query != null && !query.isEmpty()) {
                    params.put("q", query);
                }
                response = Listing.findEvents(listingId, API.getSearchDistance(), limit, page, params);
            } else {
                response = Listing.findEvents(listingId, API.getSearchDistance(), query, limit, page);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
