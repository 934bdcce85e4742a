/*
 * Loads the user's favourite cities through City.findMyCities, handing it the Context given at
 * construction. Either the result or the thrown exception is stored in the inherited response
 * field.
 */
package com.e2g2.E2G2.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetMyFavoriteCities extends ApiTask {

    private Context mContext;

    public GetMyFavoriteCities(Context pContext, TaskListener taskListener) {
        super(taskListener);
        mContext = pContext;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = City.findMyCities(mContext);
        } catch (RequestUnauthorizedException e) {
            response = e;
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        }
        return null;
    }
}
