/*
 * Stores an offer through the API on a background thread. An HTTP 200 reply is parsed into an
 * Offer that replaces the raw response, while other replies stay as returned.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class StoreOfferTask extends ApiTask {
    protected Offer offer = null;

    public StoreOfferTask(Offer offer, TaskListener taskListener){
        super(taskListener);
        this.offer = offer;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = offer.store();
            if(response != null && ((Response) response).getHttpStatusCode() == 200){
                Response r = (Response)response;
                try {
                    // If parsing throws, response still holds the raw Response object.
                    response = r.fromJSONObject(Offer.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (RequestUnauthorizedException | E2G2Application.LocationUnavailableException e){
            response = e;
        }

        return null;
    }
}
