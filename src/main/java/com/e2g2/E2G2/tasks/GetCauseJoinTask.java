/*
 * Runs a CauseJoin listing request on a background thread for one CauseJoinState and leaves the
 * result in response for ApiTask to deliver. A location failure becomes the response itself, so
 * the listener has to check its type. An authorization failure is only printed and leaves response
 * null.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.CauseJoin;
import com.e2g2.E2G2.models.CauseJoin.CauseJoinState;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

/**
 * Lists CauseJoins in one state, either incoming or not, depending on isIncoming.
 */
public class GetCauseJoinTask extends ApiTask {

    protected HashMap<String, String> params;
    protected int limit;
    protected int page;
    protected String query;
    protected CauseJoinState state;
    protected boolean isIncoming;


    /**
     * Only state is set here, so limit and page stay 0 and params stays null when the request is
     * made.
     */
    public GetCauseJoinTask(CauseJoinState state, TaskListener listener) {
        super(listener);
        this.state = state;
    }

    public GetCauseJoinTask(int limit, TaskListener listener, HashMap<String, String> params, CauseJoinState state) {
        // The page defaults to 1 and isIncoming to false.
        this(limit, 1, listener, state, false);
        // params is assigned after the chained constructor returns, because that constructor has
        // no params argument.
        this.params = params;
    }

    public GetCauseJoinTask(int limit, int page, TaskListener listener, CauseJoinState state, boolean isIncoming) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.state = state;
        this.isIncoming = isIncoming;
    }

    /**
     * query is stored but never sent, and isIncoming stays false.
     */
    public GetCauseJoinTask(String query, int limit, int page, TaskListener listener, CauseJoinState state) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.state = state;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // isIncoming can be true only through the five-argument constructor.
            if (isIncoming) {
                // Both branches pass the same limit, page, params and state; only the lookup
                // method differs.
                response = CauseJoin.findIncoming(limit, page, params, state);
            } else {
                response = CauseJoin.find(limit, page, params, state);
            }

        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
