/*
 * Binds a listing row holder's six views (business name, logo, offer image, offer name, deals icon
 * and price rating) to views found by id in source, and clears them again on reset. Each lookup is
 * required, so a row layout that lacks any of these ids fails inside inject instead of leaving a
 * null field behind.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTECategoriesMapFragment$ViewHolder$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesMapFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_businessName, "field 'tvBusinessName'");
    target.tvBusinessName = finder.castView(view, R.id.tv_businessName, "field 'tvBusinessName'");
    view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    target.ivBusinessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    view = finder.findRequiredView(source, R.id.vp_offerImage, "field 'vpOfferImage'");
    target.vpOfferImage = finder.castView(view, R.id.vp_offerImage, "field 'vpOfferImage'");
    view = finder.findRequiredView(source, R.id.tv_offerName, "field 'tvOfferName'");
    target.tvOfferName = finder.castView(view, R.id.tv_offerName, "field 'tvOfferName'");
    view = finder.findRequiredView(source, R.id.iv_has_deals, "field 'ivHasDeals'");
    target.ivHasDeals = finder.castView(view, R.id.iv_has_deals, "field 'ivHasDeals'");
    view = finder.findRequiredView(source, R.id.iv_priceRating, "field 'ivPriceRating'");
    target.ivPriceRating = finder.castView(view, R.id.iv_priceRating, "field 'ivPriceRating'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views, so inject must run again
   * before the holder is reused.
   */
  @Override public void reset(T target) {
    target.tvBusinessName = null;
    target.ivBusinessLogo = null;
    target.vpOfferImage = null;
    target.tvOfferName = null;
    target.ivHasDeals = null;
    target.ivPriceRating = null;
  }
}
