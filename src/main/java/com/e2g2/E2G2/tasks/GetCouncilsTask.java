/*
 * Fetches councils for the current city on a background thread. The city id is read from the
 * application instance when the task runs, not when it is built. Only limit comes from the caller;
 * the other arguments are fixed. A location failure becomes the response, while an authorization
 * failure leaves it null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Council;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCouncilsTask extends ApiTask {
    protected int limit;

    public GetCouncilsTask(int limit, TaskListener listener) {
        super(listener);
        this.limit = limit;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = Council.find(E2G2Application.getInstance().getCityId(), 0, limit, 0, null, false);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
