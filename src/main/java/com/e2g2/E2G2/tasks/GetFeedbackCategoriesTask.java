/*
 * Loads the feedback request categories with one parameterless call to RequestCategory and puts
 * them in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.RequestCategory;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetFeedbackCategoriesTask extends ApiTask {

    public GetFeedbackCategoriesTask(TaskListener taskListener) {
        super(taskListener);
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {
        try {

            response = RequestCategory.findFeedbackCategories();

        } catch (E2G2Application.LocationUnavailableException e) {
            // Neither exception is stored, so on failure response is left unchanged and the null
            // return carries no error signal.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
