/*
 * Looks up one Event by id on a background thread and leaves it in response for ApiTask to deliver
 * to the listener. Both caught failures are only printed, so the listener then receives null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetEventTask extends ApiTask {

    protected int id;

    public GetEventTask(int id, TaskListener listener) {
        super(listener);
        this.id = id;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = Event.findById(id);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }

}
