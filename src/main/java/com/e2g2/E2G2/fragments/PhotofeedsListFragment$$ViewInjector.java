/*
 * Binds the view with id android.R.id.list to the fragment's mRecyclerView field on inject, and
 * nulls it on reset.
 */
package com.e2g2.E2G2.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class PhotofeedsListFragment$$ViewInjector<T extends PhotofeedsListFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no android.R.id.list, so the fragment's layout
    // must contain it.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, android.R.id.list, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
  }
}
