/*
 * Fetches a page of listings near the user into the inherited response field through a single
 * Listing.find call. That call always receives query and params, and either may be null. The
 * constructors only choose which of page size, page number, query and parameter map get set, and
 * the shortest one defaults page to 1. A missing location is stored in response as the exception;
 * an unauthorized request is only printed.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetListingsTask extends ApiTask {

    protected String query;
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    public GetListingsTask(int limit, TaskListener taskListener){
        this(limit, 1, taskListener);
    }

    public GetListingsTask(int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
    }

    public GetListingsTask(String query, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    /**
     * The only constructor that supplies both a query and a parameter map.
     */
    public GetListingsTask(String query, int limit, int page, HashMap<String,String> params, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            response = Listing.find(API.getSearchDistance(), this.query, limit, page, this.params);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
