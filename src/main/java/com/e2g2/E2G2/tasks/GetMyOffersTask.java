/*
 * Loads a page of the user's own offers, filtered by an optional text query, into the inherited
 * response field. No search distance is passed.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetMyOffersTask extends ApiTask {

    protected String query;
    protected int limit;
    protected int page;

    /**
     * Argument order is limit, then query, then page.
     */
    public GetMyOffersTask(int limit, String query, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {

            response = Offer.findMyOffers(this.query, limit, page);

        }  catch (E2G2Application.LocationUnavailableException e) {
            // A missing location is only printed, leaving response unchanged, while an
            // unauthorized request is kept in response.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
