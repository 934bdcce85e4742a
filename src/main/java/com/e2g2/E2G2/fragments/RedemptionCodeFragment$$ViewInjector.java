/*
 * Binds the nine views of the redemption code layout, eight TextViews and the logo ImageView, to
 * the same-named fields of RedemptionCodeFragment. Each lookup uses findRequiredView, so the
 * layout must contain every one of these ids or inject throws. castView then converts each found
 * view to the field's type, so a view of another type fails at this point rather than later.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class RedemptionCodeFragment$$ViewInjector<T extends RedemptionCodeFragment>
    implements ButterKnife.Injector<T> {
  /**
   * Only the single view local is reused across lookups. Each field is assigned as soon as its
   * view is found and cast.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_redemptionCode, "field 'tv_redemptionCode'");
    target.tv_redemptionCode = (TextView) finder.castView(view, R.id.tv_redemptionCode, "field 'tv_redemptionCode'");
    view = finder.findRequiredView(source, R.id.tv_businessName, "field 'tv_businessName'");
    target.tv_businessName = (TextView) finder.castView(view, R.id.tv_businessName, "field 'tv_businessName'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_terms, "field 'tv_terms'");
    target.tv_terms = (TextView) finder.castView(view, R.id.tv_terms, "field 'tv_terms'");
    view = finder.findRequiredView(source, R.id.tv_terms_label, "field 'tv_terms_label'");
    target.tv_terms_label = (TextView) finder.castView(view, R.id.tv_terms_label, "field 'tv_terms_label'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
    target.tv_description = (TextView) finder.castView(view, R.id.tv_description, "field 'tv_description'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tv_done'");
    target.tv_done = (TextView) finder.castView(view, R.id.tv_done, "field 'tv_done'");
    view = finder.findRequiredView(source, R.id.tv_expires, "field 'tv_expires'");
    target.tv_expires = (TextView) finder.castView(view, R.id.tv_expires, "field 'tv_expires'");
    // iv_logo is the only field cast to ImageView. The other eight are TextViews.
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'iv_logo'");
    target.iv_logo = (ImageView) finder.castView(view, R.id.iv_logo, "field 'iv_logo'");
  }

  /**
   * Nulls each of the nine fields that inject set.
   */
  @Override public void reset(T target) {
    target.tv_redemptionCode = null;
    target.tv_businessName = null;
    target.tv_title = null;
    target.tv_terms = null;
    target.tv_terms_label = null;
    target.tv_description = null;
    target.tv_done = null;
    target.tv_expires = null;
    target.iv_logo = null;
  }
}
