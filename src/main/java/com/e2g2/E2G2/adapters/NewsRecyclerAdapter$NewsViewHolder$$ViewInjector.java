/*
 * Looks up the seven views a news card holder needs by id in the source view, casts each to its
 * field's type and assigns it to the holder. reset sets all seven fields back to null, so the
 * holder no longer refers to those views.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.EllipsizingTextView;

public class NewsRecyclerAdapter$NewsViewHolder$$ViewInjector<T extends NewsRecyclerAdapter.NewsViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a missing id fails at once, with the quoted field name in the
    // error, rather than leaving a null field for binding to trip over later.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.category_container, "field 'categoryContainer'");
    target.categoryContainer = finder.castView(view, R.id.category_container, "field 'categoryContainer'");
    view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
    target.tvAuthor = finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
  }

  /**
   * Only the holder's fields are cleared; the views themselves are left as they are.
   */
  @Override public void reset(T target) {
    target.ivImage = null;
    target.ivLogo = null;
    target.tvCategory = null;
    target.categoryContainer = null;
    target.tvAuthor = null;
    target.tvTitle = null;
    target.tvDate = null;
  }
}
