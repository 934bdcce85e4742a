/*
 * Fetches one page of events for a single cause on a background thread. The constructors set the
 * cause id, limit and page, and the request passes 0 as its second argument. A location failure is
 * handed to the listener as the exception object. An authorization failure is only printed and
 * leaves response null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCauseEvents extends ApiTask {

    protected HashMap<String, String> params;
    protected int limit;
    protected int page;
    protected String query;
    protected int causeId;


    public GetCauseEvents(int causeId, int limit, TaskListener listener) {
        // Chains to the four-argument constructor with page 1.
        this(causeId, limit, 1, listener);
        this.params = params;
    }

    public GetCauseEvents(int causeId, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.causeId = causeId;
    }

    public GetCauseEvents(int causeId, String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.causeId = causeId;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // limit and page stay 0 if the task was built without them.
            response = Event.findCauseEvents(causeId, 0, limit, page);
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
