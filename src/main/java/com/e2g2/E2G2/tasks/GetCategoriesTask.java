/*
 * Fetches a page of categories within the app's search distance on a background thread and leaves
 * the result in response for ApiTask to hand to the listener. The constructors fill limit, page
 * and the optional query and params; any that are not given stay null. Location and authorization
 * failures are only printed, so the listener then gets a null response.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Category;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCategoriesTask extends ApiTask {
    protected int limit;
    protected int page;
    protected String query;
    protected HashMap<String, String> params;


    public GetCategoriesTask(int limit, TaskListener listener) {
        // Delegates with page 1, leaving query and params null.
        this(limit, 1, listener);
    }

    public GetCategoriesTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    public GetCategoriesTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }
    public GetCategoriesTask(String query, int limit, int page, HashMap<String, String> params, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            // The search distance is read when the task runs, not when it is built.
            response = Category.find(API.getSearchDistance(), query, limit, page, params);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
