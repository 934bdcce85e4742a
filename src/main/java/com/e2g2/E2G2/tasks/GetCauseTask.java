/*
 * Looks up one Cause by id on a background thread and leaves it in response for ApiTask to pass to
 * the listener. Both caught failures are only printed, so the listener then receives null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCauseTask extends ApiTask {

    private int causeId;

    public GetCauseTask(int causeId, TaskListener listener) {
        super(listener);
        this.causeId = causeId;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            response = Cause.findById(causeId);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
