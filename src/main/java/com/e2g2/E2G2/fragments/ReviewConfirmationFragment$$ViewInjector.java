/*
 * Wires four buttons of the review confirmation layout to the fragment's click handlers when
 * inject runs on the fragment's view. Each button is looked up with findRequiredView, which fails
 * with the quoted method description if the id is absent from the layout. Each listener is a
 * DebouncingOnClickListener, so a rapid second tap is dropped before it reaches the handler. reset
 * has nothing to clear because no view fields are kept on the target.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class ReviewConfirmationFragment$$ViewInjector<T extends ReviewConfirmationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_review_done, "method 'onDoneButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDoneButtonClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reviewShareFacebook, "method 'onShareFacebookClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onShareFacebookClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reviewShareTwitter, "method 'onShareTwitterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onShareTwitterClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reviewShareGoogle, "method 'onShareGoogleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onShareGoogleClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
  }
}
