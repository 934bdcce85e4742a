/*
 * Background task that asks the given PhotoFeed to change one listing's rating type, sending the
 * feed's own id with the listing id and rating-type string, and leaves the outcome in the
 * inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.io.IOException;

public class UpdateRatingTypeTask extends ApiTask {
    private PhotoFeed photoFeed;
    private int listingId;
    private String ratingType;

    public UpdateRatingTypeTask(PhotoFeed photoFeed, int listingId, String ratingType, TaskListener taskListener) {
        super(taskListener);
        this.photoFeed = photoFeed;
        this.listingId = listingId;
        this.ratingType = ratingType;
    }

    @Override
    public Integer doInBackground(String... strings) {
        try {
            response = photoFeed.updateRatingType(listingId, photoFeed.getId(), ratingType);
        } catch (E2G2Application.LocationUnavailableException | IOException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            // An unauthorized reply is stored as the response itself, so the reader of response
            // can tell it from a normal result; location and I/O failures are only printed and
            // leave response as it was.
            response = e;
        }
        return null;
    }
}
