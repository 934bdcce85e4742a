/*
 * Binds the four share-screen text views of a DealShareFragment from a layout source and clears
 * them again on reset. Each view is looked up by its resource id and cast to its field's type.
 * ButterKnife.inject runs this once the view exists, and findRequiredView fails if an id is
 * absent, so the layout must contain all four.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealShareFragment$$ViewInjector<T extends DealShareFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
    view = finder.findRequiredView(source, R.id.tv_share_facebook, "field 'tv_share_facebook'");
    target.tv_share_facebook = finder.castView(view, R.id.tv_share_facebook, "field 'tv_share_facebook'");
    view = finder.findRequiredView(source, R.id.tv_share_other, "field 'tv_share_other'");
    target.tv_share_other = finder.castView(view, R.id.tv_share_other, "field 'tv_share_other'");
    view = finder.findRequiredView(source, R.id.tv_share_twitter, "field 'tv_share_twitter'");
    target.tv_share_twitter = finder.castView(view, R.id.tv_share_twitter, "field 'tv_share_twitter'");
  }

  /**
   * Nulls every bound field so the fragment keeps no reference to a torn-down view hierarchy; the
   * fields must be bound again before use.
   */
  @Override public void reset(T target) {
    target.tv_cancel = null;
    target.tv_share_facebook = null;
    target.tv_share_other = null;
    target.tv_share_twitter = null;
  }
}
