/*
 * Loads the first page of cities within the search distance, up to the given limit, into the
 * inherited response field, using the Context passed at construction.
 */
package com.e2g2.E2G2.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetNearbyCitiesTask extends ApiTask {

    protected int limit;
    private Context mContext;

    public GetNearbyCitiesTask(Context pContext, int limit, TaskListener taskListener) {
        super(taskListener);
        mContext = pContext;
        this.limit = limit;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // Page is fixed at 1 and a fresh empty parameter map is passed, so only limit varies
            // between tasks. A missing location lands in response as the exception.
            response = City.find(mContext, API.getSearchDistance(), limit, 1, new HashMap<String, String>(), true);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
