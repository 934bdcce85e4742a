/*
 * Loads the user's favourite listings with one parameterless call and places them in the inherited
 * response field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetMyFavoriteListingsTask extends ApiTask {

    public GetMyFavoriteListingsTask(TaskListener taskListener) {
        super(taskListener);
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {

        try {

            response = Listing.findFavouriteListings();

        }  catch (E2G2Application.LocationUnavailableException e) {
            // A missing location is only printed and leaves response unchanged, while an
            // unauthorized request is stored in response as the exception.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
