package com.e2g2.E2G2.tasks;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.TaskListener;

/**
 * A base task to allow for an API request to succeed in the background.
 * If a listener is provided, will call a function on the listener when
 * the task is complete
 */
public class ApiTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Set once at construction and read only on the UI thread in onPostExecute; null means nobody
     * is notified.
     */
    protected TaskListener listener;
    /**
     * Written by a subclass in doInBackground and handed to the listener unchanged; it stays null
     * if the subclass never sets it, and may hold an exception instead of a result.
     */
    protected Object response;


    public ApiTask() {}

    /**
     * Stores the {@link TaskListener} to notify once the task completes
     * @param listener  listener
     */
    public ApiTask(TaskListener listener) {
        this.listener = listener;
    }


    /**
     * Just a do-nothing stub so that subclasses just need whatever is
     * different for their specific task
     * @param arg0    ignored
     * @return        ignored
     */
    @Override
    @Nullable
    protected Integer doInBackground(String... arg0) {
        return null;
    }


    /**
     * Once the task is complete, notify the listener that the task has
     * completed (if we have one and the task was not cancelled), and pass
     * along the response we got back from our API request.
     * @param result    ignored
     */
    @Override
    protected void onPostExecute(Integer result) {
        // The listener is skipped when the task was cancelled, so a cancelled task never reports
        // its response, even one already fetched.
        super.onPostExecute(result);
        if (listener != null && !isCancelled()) {
            listener.taskCompleted(response);
        }
    }

}
