/*
 * Fetches a page of causes within the app's search distance on a background thread. When params
 * were given, a non-empty query is added to them under "q" and the params-based find is used.
 * Otherwise query goes to find as its own argument. A location failure becomes the response; an
 * authorization failure is only printed and leaves response null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCausesTask extends ApiTask {

    protected HashMap<String, String> params;
    protected int limit;
    protected int page;
    protected String query;


    public GetCausesTask(int limit, TaskListener listener) {
        this(limit, 1, listener);
    }

    /**
     * This is the only constructor that sets params, so it alone routes requests through the
     * params-based find.
     */
    public GetCausesTask(int limit, TaskListener listener, HashMap<String, String> params) {
        this(limit, 1, listener);
        this.params = params;
    }

    public GetCausesTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    public GetCausesTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            if(params != null){
                // put writes into the caller's own map, so the "q" entry stays in it after the
                // task runs.
                if ( query != null && !query.isEmpty() )
                    params.put("q", query);
                response = Cause.find(API.getSearchDistance(), limit, page, params);
            } else {
                response = Cause.find(API.getSearchDistance(), query, limit, page);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
