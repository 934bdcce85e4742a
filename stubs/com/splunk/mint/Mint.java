/*
 * Stand-in for com.splunk.mint.Mint of the Splunk MINT crash-reporting SDK. It is a stand-in
 * because that library can't be had here; written from how the app calls it. It reports nothing:
 * it only records that a session was started.
 */
package com.splunk.mint;

import android.content.Context;

/** Crash-reporting sessions, recorded in static state. */
public final class Mint {

    private static volatile String apiKey;
    private static volatile boolean sessionStarted;

    private Mint() {
    }

    /** Records the API key and that a session has started. Safe from any thread. */
    public static synchronized void initAndStartSession(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        // Only the key and a flag are recorded. The real MINT SDK also sets up crash reporting and
        // sends session data, which this stub never does.
        Mint.apiKey = apiKey;
        Mint.sessionStarted = true;
    }

    /** Extra of this stand-in: whether {@link #initAndStartSession} has run in this process. */
    public static boolean isSessionStarted() {
        return sessionStarted;
    }

    /** Extra of this stand-in: the API key of the last started session, or null. */
    public static String getApiKey() {
        return apiKey;
    }
}
