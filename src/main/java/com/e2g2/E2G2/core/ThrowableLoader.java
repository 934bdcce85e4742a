package com.e2g2.E2G2.core;

import android.content.Context;
import android.util.Log;

/**
 * Loader that never throws out of loadInBackground: a failure is logged and kept, and the seed
 * data is returned in place of a result.
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

    private final D data;
    private Exception exception;

    /**
     * Create loader for context and seed data
     *
     * @param context
     * @param data
     */
    public ThrowableLoader(Context context, D data) {
        super(context);

        this.data = data;
    }

    @Override
    public D loadInBackground() {
        // Cleared first so an exception from an earlier load is not reported for this one.
        exception = null;

        try {
            return loadData();
        } catch (Exception e) {
            Log.e("", "Exception loading data", e);
            exception = e;
            // Returns the seed data from the constructor, which may be null.
            return data;
        }
    }

    /**
     * Get exception thrown during data load or null if none thrown
     *
     * @return exception or null
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Clear current exception
     *
     * @return exception
     */
    public Exception clearException() {
        // Returns the exception and resets it, so it is handled only once.
        Exception throwable = exception;
        exception = null;
        return throwable;
    }

    /**
     * Load data
     *
     * @return data
     * @throws Exception
     */
    public abstract D loadData() throws Exception;
}
