/*
 * Fetches a page of events near the user by picking one of two Event.find overloads, and stores
 * the result in the inherited response field. The constructors fix the page size, the page number,
 * and either a free-text query or a map of extra parameters; doInBackground then reads them. Both
 * failure kinds are only printed, so response keeps whatever it held before.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetEventsTask extends ApiTask {

    protected String query;
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    /**
     * Starts at page 1. Query and params stay null, so the query overload runs with a null query.
     */
    public GetEventsTask(int limit, TaskListener taskListener) {
        this(limit, 1, taskListener);
    }

    public GetEventsTask(int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.params = null;
    }

    public GetEventsTask(String query, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = null;
    }

    /**
     * Passing a non-null map here selects the params overload, and query is set to null.
     */
    public GetEventsTask(int limit, int page, HashMap<String, String> params, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.params = params;
        this.query = null;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            if (params == null) {
                response = Event.find(API.getSearchDistance(), query, limit, page);
            } else {
                response = Event.find(API.getSearchDistance(), limit, page, params);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
