/*
 * Binds the map fragment's marker list and zoom-hint views after the results-map superclass binds
 * its own, and clears them again on reset.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealsMapFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.DealsMapFragment> extends com.e2g2.E2G2.fragments.ResultsMapFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the layout, so both views must exist in
    // it.
    view = finder.findRequiredView(source, R.id.lv_markersInfo, "field 'lv_markersInfo'");
    target.lv_markersInfo = finder.castView(view, R.id.lv_markersInfo, "field 'lv_markersInfo'");
    view = finder.findRequiredView(source, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    target.v_zoomMapHintView = finder.castView(view, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.lv_markersInfo = null;
    target.v_zoomMapHintView = null;
  }
}
