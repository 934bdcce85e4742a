/*
 * Binds the fragment's map_container field to the view with that id when the view is created, and
 * clears the field again in reset when the view goes away.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class ResultsMapFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.ResultsMapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no view with that id.
    view = finder.findRequiredView(source, R.id.map_container, "field 'map_container'");
    target.map_container = finder.castView(view, R.id.map_container, "field 'map_container'");
  }

  @Override public void reset(T target) {
    target.map_container = null;
  }
}
