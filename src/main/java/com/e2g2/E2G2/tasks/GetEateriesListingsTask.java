/*
 * Loads eatery listings on a background thread through Listing.findEateries, which takes no
 * arguments, so the limit, page, query and params fields are not part of the request. A location
 * failure becomes the response for the listener. An authorization failure is only printed and
 * leaves response null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetEateriesListingsTask extends ApiTask {
    protected HashMap<String, String> params;
    protected int limit;
    protected int page;
    protected String query;

    public GetEateriesListingsTask(TaskListener listener) {
        // Assigns listener directly, leaving the paging fields at 0.
        this.listener = listener;
    }

    public GetEateriesListingsTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            response = Listing.findEateries();
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        }catch (RequestUnauthorizedException e){
            e.printStackTrace();
        }

            return null;
    }
}
