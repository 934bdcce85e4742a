/*
 * Creates the given cause on the server on a background thread and stores the result in the
 * inherited response field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostCauseTask extends ApiTask{
    private Cause cause;

    public PostCauseTask(Cause cause, TaskListener l){
        super(l);
        this.cause = cause;
    }

    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            response = cause.create();
        }catch (E2G2Application.LocationUnavailableException e){
            // Location failures are only logged; an unauthorized request is stored as the result
            // instead.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
