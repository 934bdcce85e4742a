package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.CauseJoin;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Rejects one CauseJoin by id; an unauthorized request is passed to the listener as the exception
 * itself.
 */
public class CauseJoinRejectTask extends ApiTask {

    /**
     * So we can keep a reference for the CauseJoin we're rejecting
     */
    private CauseJoin causeJoin;


    /**
     * Store a reference for the CauseJoin we're rejecting
     * @param causeJoin     CauseJoin to reject
     * @param listener      listener
     */
    public CauseJoinRejectTask(CauseJoin causeJoin, TaskListener listener) {
        super(listener);
        this.causeJoin = causeJoin;
    }


    /**
     * Try to reject the CauseJoin
     * @param params    ignored
     * @return          ignored
     */
    @Nullable
    @Override
    protected Integer doInBackground(String... params) {
        try {
            response = CauseJoin.reject(causeJoin.getId());
        } catch (E2G2Application.LocationUnavailableException e) {
            // When location is unavailable, response stays null and the listener receives null.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            // The exception becomes the response, so the listener has to check the type before
            // using it as a result.
            response = e;
        }
        return null;
    }
}
