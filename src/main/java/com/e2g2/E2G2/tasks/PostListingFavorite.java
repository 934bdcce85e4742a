/*
 * Sets a listing's favorite state on the server on a background thread. When the server answers
 * with HTTP 200, the listing becomes the response and its local flag is updated.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class PostListingFavorite extends ApiTask {
    protected Listing mListing;
    protected boolean isFavorite;

    public PostListingFavorite(Listing listing, boolean isFavorite, TaskListener l){
        super(l);
        mListing = listing;
        this.isFavorite = isFavorite;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            Response r = mListing.updateFavorite(isFavorite);
            // Any other status, or a null reply, leaves response unchanged, so the listing is not
            // marked.
            if(r != null && r.getHttpStatusCode() == 200){
               response = mListing;
            }
        } catch (RequestUnauthorizedException e) {
            response = e;
            e.printStackTrace();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        }

        // Also reached after either catch block; the type check skips the flag update when
        // response holds an exception.
        if(response instanceof Listing){
            ((Listing)response).setFavorite(isFavorite);
        }

        return null;
    }
}
