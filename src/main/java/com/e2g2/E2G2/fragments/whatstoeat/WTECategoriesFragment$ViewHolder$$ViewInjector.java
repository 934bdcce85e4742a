/*
 * Fills the six views of one WTECategoriesFragment.ViewHolder from a list row view, and nulls them
 * again on reset.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTECategoriesFragment$ViewHolder$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesFragment.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the row view passed from the ViewHolder constructor. Each id must be present in the
   * row layout, or findRequiredView throws with the quoted field name.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_businessName, "field 'tvBusinessName'");
    target.tvBusinessName = finder.castView(view, R.id.tv_businessName, "field 'tvBusinessName'");
    view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    target.ivBusinessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    view = finder.findRequiredView(source, R.id.vp_offerImage, "field 'vpOfferImage'");
    target.vpOfferImage = finder.castView(view, R.id.vp_offerImage, "field 'vpOfferImage'");
    view = finder.findRequiredView(source, R.id.tv_offerName, "field 'tvOfferName'");
    target.tvOfferName = finder.castView(view, R.id.tv_offerName, "field 'tvOfferName'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.iv_priceRating, "field 'ivPriceRating'");
    target.ivPriceRating = finder.castView(view, R.id.iv_priceRating, "field 'ivPriceRating'");
  }

  /**
   * Nulls each field set by inject and touches nothing else in the holder.
   */
  @Override public void reset(T target) {
    target.tvBusinessName = null;
    target.ivBusinessLogo = null;
    target.vpOfferImage = null;
    target.tvOfferName = null;
    target.tvDistance = null;
    target.ivPriceRating = null;
  }
}
