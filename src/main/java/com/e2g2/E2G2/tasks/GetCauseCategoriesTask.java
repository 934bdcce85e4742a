/*
 * Loads cause categories through CauseCategory.findAll on a background thread and leaves them in
 * response for ApiTask to deliver. Either caught failure is only printed, so the listener then
 * receives null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.CauseCategory;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCauseCategoriesTask extends ApiTask {

    public GetCauseCategoriesTask(TaskListener listener) {
        super(listener);
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            response = CauseCategory.findAll();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
