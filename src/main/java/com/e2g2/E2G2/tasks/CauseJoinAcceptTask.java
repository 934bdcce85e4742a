package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.CauseJoin;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Accepts one CauseJoin by id; an unauthorized request is passed to the listener as the exception
 * itself.
 */
public class CauseJoinAcceptTask extends ApiTask {

    /**
     * So we can keep a reference for the CauseJoin we're accepting
     */
    private CauseJoin causeJoin;


    /**
     * Store a reference for the CauseJoin we're accepting
     * @param causeJoin     CauseJoin to accept
     * @param listener      listener
     */
    public CauseJoinAcceptTask(CauseJoin causeJoin, TaskListener listener) {
        super(listener);
        this.causeJoin = causeJoin;
    }


    /**
     * Try to accept the CauseJoin.
     * @param params    ignored
     * @return          ignored
     */
    @Nullable
    @Override
    protected Integer doInBackground(String... params) {
        try {
            // causeJoin must be non-null, since its id is read here on the background thread.
            response = CauseJoin.accept(causeJoin.getId());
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
