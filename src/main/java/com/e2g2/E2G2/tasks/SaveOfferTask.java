/*
 * Saves an offer through the API on a background thread, putting the result, or the
 * unauthorized-request exception, in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class SaveOfferTask extends ApiTask {
    protected Offer offer;

    public SaveOfferTask(Offer offer, TaskListener l){
        super(l);
        this.offer = offer;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = offer.save();
        } catch (E2G2Application.LocationUnavailableException e) {
            // Location failures are only logged, so response keeps any earlier value.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
