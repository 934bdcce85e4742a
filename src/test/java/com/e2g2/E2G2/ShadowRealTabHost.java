package com.e2g2.E2G2;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab specs without adding their indicator views to the
 * TabWidget; this one lets the framework's TabHost run as it is, as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
    /**
     * The same for tab specs, whose indicators Robolectric's shadow keeps to itself.
     */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
