/*
 * Shows a listing's offers as pager pages, each with the offer's image, title and formatted date;
 * page building and taps are handled by TaggedPagerAdapter.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.View;

import com.e2g2.E2G2.models.Offer;

import java.util.List;

/**
 * The offers of a listing; a tapped page carries its Offer.
 */
public class OffersPagerAdapter extends TaggedPagerAdapter<Offer> {
    public OffersPagerAdapter(Context context, List<Offer> items, Object tag, View.OnClickListener listener) {
        super(context, items, tag, listener);
    }

    @Override
    protected String getImageUrl(Offer item) {
        // A null or empty URL hides the page's image.
        return item.getImgUrl();
    }

    @Override
    protected String getTitle(Offer item) {
        return item.getTitle();
    }

    @Override
    protected String getSubtitle(Offer item) {
        return item.getFormattedDate();
    }
}
