/*
 * Binds a HealthyCategoriesAdapter.ViewHolder's icon and title fields to the views with the
 * platform icon and title ids under the given source, and clears both fields again on reset.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HealthyCategoriesAdapter$ViewHolder$$ViewInjector<T extends HealthyCategoriesAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the view is absent, so both views
    // must exist in the row layout.
    view = (View) finder.findRequiredView(source, android.R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, android.R.id.icon, "field 'icon'");
    view = (View) finder.findRequiredView(source, android.R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, android.R.id.title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.icon = null;
    target.title = null;
  }
}
