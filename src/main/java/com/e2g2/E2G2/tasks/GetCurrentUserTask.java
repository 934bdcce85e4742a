/*
 * Requests the current user on a background thread, passing the listener itself into
 * User.findCurrentUser. Whatever that call returns is also stored in response for ApiTask to
 * deliver. Both caught failures are only printed, leaving response null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCurrentUserTask extends ApiTask {

    public GetCurrentUserTask(TaskListener listener) {
        super(listener);
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = User.findCurrentUser(listener);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }

}
