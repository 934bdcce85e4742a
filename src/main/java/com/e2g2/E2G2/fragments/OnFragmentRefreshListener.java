/*
 * Callback telling a listener that a fragment has finished refreshing.
 */
package com.e2g2.E2G2.fragments;

public interface OnFragmentRefreshListener {

    public void onRefreshFinished();

}
