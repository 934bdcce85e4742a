/*
 * Fetches a page of WTE categories within the configured search distance on a background thread,
 * leaving the result or the location exception in the inherited response field. The constructors
 * only set the page size, the page number (1 by default) and an optional filter map that is passed
 * through unchanged.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.WTECategories;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetWTECategoriesTask extends ApiTask{

    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    /**
     * params stays null here and is handed to WTECategories.find as null.
     */
    public GetWTECategoriesTask(int limit, TaskListener l) {
        this(limit, 1, l);
    }

    public GetWTECategoriesTask(int limit, TaskListener l, HashMap<String, String> params) {
        this(limit, 1, l);
        this.params = params;
    }

    public GetWTECategoriesTask(int limit, int page, HashMap<String, String> params, TaskListener l) {
        this(limit, page, l);
        this.params = params;
    }

    public GetWTECategoriesTask(int limit, int page, TaskListener l) {
        super(l);
        this.limit = limit;
        this.page = page;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            response = WTECategories.find(API.getSearchDistance(), limit, page, params);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            // An unauthorized request is only logged, leaving response as it was.
            e.printStackTrace();
        }

        return null;
    }
}
