/*
 * Joins a cause on a background thread, storing the server result or either exception in the
 * inherited response field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Cause;
import com.e2g2.E2G2.models.CauseJoin;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class JoinCauseTask extends ApiTask {
    private int causeId;
    /**
     * Optional join details; when null, the plain Cause.join(causeId) overload is used instead.
     */
    private CauseJoin mCauseJoin;

    public JoinCauseTask(int causeId, TaskListener l) {
        super(l);
        this.causeId = causeId;
    }

    public JoinCauseTask(int causeId, CauseJoin causeJoin, TaskListener l) {
        super(l);
        this.causeId = causeId;
        mCauseJoin = causeJoin;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {

            if (mCauseJoin == null) {
                response = Cause.join(causeId);
            } else {
                response = Cause.join(causeId, mCauseJoin);
            }
        } catch (RequestUnauthorizedException e) {
            response = e;
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        }

        return null;
    }

}
