/*
 * Loads cities on a background thread by calling City.find with the stored Context, a fixed 0 and
 * the given limit. A location failure is handed to the listener as the exception object. An
 * authorization failure is only printed and leaves response null.
 */
package com.e2g2.E2G2.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCitiesTask extends ApiTask {
    protected int limit;
    private Context mContext;

    public GetCitiesTask(Context mContext, int limit, TaskListener listener) {
        super(listener);
        this.mContext = mContext;
        this.limit = limit;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = City.find(mContext, 0, limit);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
