/*
 * Sends the given report on a background thread and keeps the result, or the unauthorized-request
 * exception, in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Report;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostReportTask extends ApiTask {
    private Report report;

    public PostReportTask(Report report, TaskListener l) {
        super(l);
        this.report = report;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            response = report.send();
        } catch (E2G2Application.LocationUnavailableException e) {
            // A location failure is only logged and leaves response as it was.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
