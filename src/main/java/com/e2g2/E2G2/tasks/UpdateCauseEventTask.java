/*
 * Updates an existing event of the cause with the given id on a background thread. The result, or
 * the unauthorized-request exception, goes into the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class UpdateCauseEventTask extends ApiTask{
    private Event event;
    private int causeId;

    public UpdateCauseEventTask(Event event, int causeId, TaskListener l){
        super(l);
        this.event = event;
        this.causeId = causeId;
    }

    protected @Nullable
    Integer doInBackground(String... strings) {
        try {
            response = event.updateCauseEvent(causeId);
        }catch (E2G2Application.LocationUnavailableException e){
            // A missing location is only logged, leaving response unchanged.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
