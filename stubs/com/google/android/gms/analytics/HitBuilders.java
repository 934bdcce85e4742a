/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders of Google Analytics (Google Play
 * services). It is a stand-in because that library can't be had here; written from how the app
 * calls it.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of analytics hits, as parameter maps. */
public class HitBuilders {

    /** Hit parameter carrying the hit type. */
    public static final String HIT_TYPE = "&t";

    private HitBuilders() {
    }

    /** A screen-view hit. */
    public static class AppViewBuilder {

        public AppViewBuilder() {
        }

        /**
         * Unlike the real builder, no setters exist here, so the map holds only the hit type.
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(HIT_TYPE, "screenview");
            return hit;
        }
    }
}
