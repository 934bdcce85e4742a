/*
 * Loads one navigation screen, chosen by the id given at construction, into the inherited response
 * field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.NavigationScreenNew;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetNavigationScreenTask extends ApiTask {

    protected int id;

    public GetNavigationScreenTask(int id, TaskListener taskListener) {
        super(taskListener);

        this.id = id;

    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            response = NavigationScreenNew.findNavigationScreen(this.id);
        } catch (E2G2Application.LocationUnavailableException | RequestUnauthorizedException e) {
            // Both exception kinds share this handler, which only prints, so on failure response
            // keeps its previous value.
            e.printStackTrace();
        }

        return null;
    }
}
