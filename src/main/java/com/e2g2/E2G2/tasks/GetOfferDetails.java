/*
 * Loads one offer by its id on a background thread and puts the outcome in the inherited response
 * field. That outcome is the found offer, or the location exception when no location is available.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetOfferDetails extends ApiTask {
    protected int offerId;

    public GetOfferDetails(int offerId, TaskListener l){
        super(l);
        this.offerId = offerId;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            response = Offer.findById(offerId);
        }catch (E2G2Application.LocationUnavailableException e){
            response = e;
        } catch (RequestUnauthorizedException e) {
            // An unauthorized request is only logged, so response keeps whatever it held before.
            e.printStackTrace();
        }

        return null;
    }

}
