/*
 * Binds a header holder's pager and tvCount fields to the views with ids pager and tv_count in the
 * source view, and sets both back to null on reset.
 */
package com.e2g2.E2G2.adapters;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class NewsRecyclerAdapter$HeaderViewHolder$$ViewInjector<T extends NewsRecyclerAdapter.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here, with the quoted field name in the error.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
  }

  @Override public void reset(T target) {
    target.pager = null;
    target.tvCount = null;
  }
}
