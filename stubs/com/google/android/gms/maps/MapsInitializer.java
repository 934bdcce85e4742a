/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services (maps). It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/** Nothing needs setting up in this stand-in; initialize always succeeds. */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** @return {@link ConnectionResult#SUCCESS} */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        // The real call returns an error code when Google Play services is missing or outdated.
        return ConnectionResult.SUCCESS;
    }
}
