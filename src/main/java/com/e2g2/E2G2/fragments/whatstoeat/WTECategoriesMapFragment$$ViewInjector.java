/*
 * Binds the map fragment's three view fields (the marker strip, the zoom hint and the map
 * container) to views found by id in source, and nulls them again on reset. findRequiredView fails
 * on a missing id and castView fails on a wrong view type, so inject must run on the inflated
 * layout before any of these fields is used.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTECategoriesMapFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesMapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    target.rvMarkersInfo = finder.castView(view, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    view = finder.findRequiredView(source, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    target.v_zoomMapHintView = finder.castView(view, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = finder.castView(view, R.id.map_container, "field 'mapContainer'");
  }

  @Override public void reset(T target) {
    target.rvMarkersInfo = null;
    target.v_zoomMapHintView = null;
    target.mapContainer = null;
  }
}
