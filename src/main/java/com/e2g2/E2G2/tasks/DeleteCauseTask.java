/*
 * Keeps a Cause and a listener, but doInBackground sends no request and never sets response, so
 * the listener is handed a null response.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Cause;

public class DeleteCauseTask extends ApiTask {
    protected Cause cause = null;

    public DeleteCauseTask(Cause cause, TaskListener listener) {
        super(listener);
        this.cause = cause;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... arg0) {
        return null;
    }
}
