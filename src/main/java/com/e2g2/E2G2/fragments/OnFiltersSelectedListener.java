/*
 * Callback that passes chosen filter settings on as a Bundle.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;

public interface OnFiltersSelectedListener {

    public void onFiltersSelected(Bundle args);
}
