/*
 * Binds the get-deal button of the subscription layout to handleGetTheDeal through a debouncing
 * listener that drops rapid repeat taps. findRequiredView fails with the quoted description if the
 * id is absent. reset has no fields to clear.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class SubscriptionFragment$$ViewInjector<T extends SubscriptionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_getDeal, "method 'handleGetTheDeal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.handleGetTheDeal(p0);
        }
      });
  }

  @Override public void reset(T target) {
  }
}
