/*
 * Binds the six views of one WTENewEateriesFragment row. inject looks up each id in turn, fails on
 * the first one missing from the source, casts the view to the field's declared type and assigns
 * it. reset sets all six fields back to null.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTENewEateriesFragment$ViewHolder$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTENewEateriesFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_businessName, "field 'tvBusinessName'");
    target.tvBusinessName = finder.castView(view, R.id.tv_businessName, "field 'tvBusinessName'");
    view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    target.ivBusinessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    // The vp_offerImage view is cast to the type of the vpOfferImage field, an ImageView in the
    // holder, so the layout view must be of that type.
    view = finder.findRequiredView(source, R.id.vp_offerImage, "field 'vpOfferImage'");
    target.vpOfferImage = finder.castView(view, R.id.vp_offerImage, "field 'vpOfferImage'");
    view = finder.findRequiredView(source, R.id.tv_offerName, "field 'tvOfferName'");
    target.tvOfferName = finder.castView(view, R.id.tv_offerName, "field 'tvOfferName'");
    view = finder.findRequiredView(source, R.id.iv_priceRating, "field 'ivPriceRating'");
    target.ivPriceRating = finder.castView(view, R.id.iv_priceRating, "field 'ivPriceRating'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
  }

  /**
   * After reset the holder no longer refers to the row's views, so it must not be used until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.tvBusinessName = null;
    target.ivBusinessLogo = null;
    target.vpOfferImage = null;
    target.tvOfferName = null;
    target.ivPriceRating = null;
    target.tvDistance = null;
  }
}
