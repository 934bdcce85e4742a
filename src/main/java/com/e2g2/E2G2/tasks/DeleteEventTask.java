package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Deletes an Event from the Cause given by causeId; an unauthorized request is passed on as the
 * exception.
 */
public class DeleteEventTask extends ApiTask {

    /**
     * So we can keep a reference for the Event we're deleting
     */
    protected Event event = null;

    /**
     * So we can keep a reference for the Cause we need to delete
     * this Event from
     */
    protected int causeId = 0;


    /**
     * Store a reference for the Event we're deleting
     * @param event     event to delete
     * @param listener  listener
     */
    public DeleteEventTask(Event event, int causeId, TaskListener listener) {
        super(listener);
        this.event = event;
        this.causeId = causeId;
    }


    /**
     * Deletes the Event.
     * @return    ignored
     */
    @Nullable
    @Override
    protected Integer doInBackground(String... arg0) {
        try {
            // event must be non-null; this call runs on the background thread.
            response = event.delete(causeId);
        } catch (E2G2Application.LocationUnavailableException e) {
            // When location is unavailable, response stays null and the listener receives null.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            // The exception becomes the response, so the listener has to tell it apart from a
            // result.
            response = e;
        }
        return null;
    }
}
