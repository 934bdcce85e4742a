/*
 * Asks the stored Offer to delete its store record on a background thread. A non-null reply is
 * parsed into an Offer from its JSON body for the listener. If parsing throws, the raw Response is
 * passed on instead. Authorization and location failures are passed on as the exception object
 * itself.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class DeleteStoreOfferTask extends ApiTask {
    
    protected Offer offer = null;

    public DeleteStoreOfferTask(Offer offer, TaskListener listener) {
        super(listener);
        this.offer = offer;
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        try {
            response = offer.deleteStore();
            // A null reply skips parsing and reaches the listener as null.
            if (response != null){
                Response r = (Response)response;
                try {
                    response = r.fromJSONObject(Offer.class);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (RequestUnauthorizedException | E2G2Application.LocationUnavailableException e) {
            response = e;
        }
        return null;
    }
}
