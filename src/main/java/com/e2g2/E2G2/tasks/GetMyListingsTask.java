/*
 * Loads the listings owned by the user into the inherited response field with one parameterless
 * call.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetMyListingsTask extends ApiTask {

    public GetMyListingsTask(TaskListener taskListener) {
        super(taskListener);
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {

            response = Listing.findMyListings();

        }  catch (E2G2Application.LocationUnavailableException e) {
            // Only the unauthorized case is stored in response. This one is printed, and response
            // keeps its earlier value.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
