/*
 * Fetches current deals for the application's current city on a background thread. It sends the
 * stored page and params with a fixed count of 20 and true as the last argument. Neither
 * constructor sets params, so it is sent as null. A location failure becomes the response; an
 * authorization failure is only printed.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.CurrentDeal;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCurrentDealsTask extends ApiTask {
    protected HashMap<String, String> params;
    protected int limit;
    protected int page;
    protected String query;

    public GetCurrentDealsTask(TaskListener listener) {
        // Assigns listener directly, so page stays 0.
        this.listener = listener;
    }

    public GetCurrentDealsTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            response = CurrentDeal.findCurrentDeals(E2G2Application.getInstance().getCityId(), 0, 20, page, params, true);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
