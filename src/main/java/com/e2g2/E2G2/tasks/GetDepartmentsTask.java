/*
 * Runs Department.find on a background thread, reading the city id from the application instance
 * at run time, and lets ApiTask pass the result to the listener. A location failure is handed over
 * as the exception object. An authorization failure is only printed and leaves response null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Department;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

/**
 * Loads a page of departments for the current city, up to limit.
 */
public class GetDepartmentsTask extends ApiTask {
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    public GetDepartmentsTask(int limit, TaskListener listener) {
        // The short form asks for page 0 with no params, unlike the tasks here that default to
        // page 1.
        this(limit, 0, null, listener);
    }

    public GetDepartmentsTask(int limit, int page, HashMap<String, String> params, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.params = params;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
       try {
           response = Department.find(E2G2Application.getInstance().getCityId(), 0, limit, page, params, false);
       } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
       } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
       }
        return null;
    }

}
