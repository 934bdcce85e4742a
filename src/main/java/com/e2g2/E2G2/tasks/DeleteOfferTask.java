package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Deletes one Offer; an unauthorized request reaches the listener as the exception.
 */
public class DeleteOfferTask extends ApiTask {

    /**
     * So we can keep a reference for the Offer we're deleting
     */
    protected Offer offer = null;


    /**
     * Store a reference for the Offer we're deleting
     * @param offer     offer to delete
     * @param listener  listener
     */
    public DeleteOfferTask(Offer offer, TaskListener listener) {
        super(listener);
        this.offer = offer;
    }


    /**
     * Deletes the offer.
     * @return    ignored
     */
    @Nullable
    @Override
    protected Integer doInBackground(String... arg0) {
        try {
            // offer must be non-null; the delete result is handed to the listener as it is.
            response = offer.delete();
        } catch (E2G2Application.LocationUnavailableException e) {
            // When location is unavailable, response stays null and the listener receives null.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            // The listener has to check for this exception type before reading a result.
            response = e;
        }
        return null;
    }
}
