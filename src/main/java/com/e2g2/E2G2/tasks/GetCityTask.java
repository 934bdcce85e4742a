/*
 * Looks up one City by id on a background thread, passing the stored Context along, and leaves the
 * result in response for ApiTask to deliver. Location and authorization failures are only printed,
 * so the listener then receives a null response.
 */
package com.e2g2.E2G2.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCityTask extends ApiTask {

    protected int id;
    /**
     * The Context is held for the life of the task so that findById can use it on the background
     * thread.
     */
    private Context mContext;

    public GetCityTask(Context mContext, int id, TaskListener listener) {
        super(listener);
        this.mContext = mContext;
        this.id = id;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = City.findById(id, mContext);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }

}
