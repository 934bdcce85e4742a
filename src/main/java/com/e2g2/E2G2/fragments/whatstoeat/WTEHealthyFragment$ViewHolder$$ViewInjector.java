/*
 * Fills a WTEHealthyFragment.ViewHolder from a row view: inject finds iv_image, tv_name and
 * nameContainer, casts each to its field type and assigns it, and reset sets those three fields
 * back to null.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTEHealthyFragment$ViewHolder$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup goes through findRequiredView, so a row layout lacking one of these ids fails
    // here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.nameContainer, "field 'nameContainer'");
    target.nameContainer = finder.castView(view, R.id.nameContainer, "field 'nameContainer'");
  }

  @Override public void reset(T target) {
    target.ivImage = null;
    target.tvName = null;
    target.nameContainer = null;
  }
}
