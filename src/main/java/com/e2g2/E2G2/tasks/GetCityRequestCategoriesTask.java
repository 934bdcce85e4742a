/*
 * Loads request categories through RequestCategory.findAll on a background thread and leaves them
 * in response for ApiTask to deliver. Both caught failures are only printed, so the listener then
 * receives null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.RequestCategory;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCityRequestCategoriesTask extends ApiTask {

    public GetCityRequestCategoriesTask(TaskListener listener) {
        super(listener);
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {
            response = RequestCategory.findAll();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
