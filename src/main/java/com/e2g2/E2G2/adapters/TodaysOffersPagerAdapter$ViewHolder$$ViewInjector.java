/*
 * Binds the five views of a TodaysOffersPagerAdapter.ViewHolder from a page view by id, and
 * unbinds them again. inject looks up each id with findRequiredView, which fails with the quoted
 * field description if the id is absent, then casts the view to the field's type. reset sets every
 * field back to null so the holder no longer references the views.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class TodaysOffersPagerAdapter$ViewHolder$$ViewInjector<T extends TodaysOffersPagerAdapter.ViewHolder> implements ButterKnife.Injector<T> {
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
		view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
		target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
	}

	/**
	 * Clears exactly the five fields that inject fills.
	 */
	@Override public void reset(T target) {
		target.tvBusinessName = null;
		target.ivBusinessLogo = null;
		target.vpOfferImage = null;
		target.tvOfferName = null;
		target.tvDistance = null;
	}
}
