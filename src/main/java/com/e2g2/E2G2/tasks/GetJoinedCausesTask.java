/*
 * Fetches a page of causes the user has joined, within the current search distance, into the
 * inherited response field. The constructors set the page size, the page number and an optional
 * parameter map, and doInBackground passes limit, page and params on in one call. A missing
 * location is stored in response as the exception object itself, whereas an unauthorized request
 * is only printed.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetJoinedCausesTask extends ApiTask {

    protected String query;
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    public GetJoinedCausesTask(int limit, TaskListener taskListener){
        this(limit, 1, taskListener);
    }

    /**
     * Chains to the page constructor with page 1, then attaches the map. Params stays null in
     * every other constructor, so those tasks pass null on.
     */
    public GetJoinedCausesTask(int limit, TaskListener taskListener, HashMap<String, String> params){
        this(limit, 1, taskListener);
        this.params = params;
    }

    public GetJoinedCausesTask(int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
    }

    public GetJoinedCausesTask(String query, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = Cause.findJoined(API.getSearchDistance(), limit, page, this.params);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
