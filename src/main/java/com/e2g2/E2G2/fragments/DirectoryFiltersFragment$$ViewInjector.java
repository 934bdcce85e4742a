/*
 * Extends the parent filter-screen injector by one field. inject first lets the parent bind its
 * own fields and then binds buttonsContainer. reset clears the parent's fields first and then
 * buttonsContainer.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DirectoryFiltersFragment$$ViewInjector<T extends DirectoryFiltersFragment> extends DynamicFiltersFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.buttons_container, "field 'buttonsContainer'");
    target.buttonsContainer = (RelativeLayout) finder.castView(view, R.id.buttons_container, "field 'buttonsContainer'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.buttonsContainer = null;
  }
}
