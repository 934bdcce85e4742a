/*
 * Sets a listing's featured state on the server on a background thread. If the call does not
 * throw, it updates the local flag and returns the listing through response.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostListingFeatured extends ApiTask {
    protected Listing mListing;
    protected boolean isFeatured;

    public PostListingFeatured(Listing listing, boolean isFeatured, TaskListener l){
        super(l);
        mListing = listing;
        this.isFeatured = isFeatured;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            mListing.updateFeatured(isFeatured);
            // The flag is set whenever updateFeatured returns, whatever it returned.
            mListing.setFeatured(isFeatured);
            response = mListing;
        } catch (RequestUnauthorizedException e) {
            response = e;
            e.printStackTrace();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        }

        return null;
    }
}
