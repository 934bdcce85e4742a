/*
 * Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services. It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.common;

/** Result codes of the Google Play services checks. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    /**
     * Unlike the real class, none can be instantiated.
     */
    private ConnectionResult() {
    }
}
