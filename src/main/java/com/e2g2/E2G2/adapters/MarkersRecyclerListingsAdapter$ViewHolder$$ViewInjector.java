/*
 * Binds the six view fields of a MarkersRecyclerListingsAdapter.ViewHolder for ButterKnife. inject
 * finds each required view by id in the source, casts it to the field's type and assigns it. reset
 * sets those same fields back to null. The holder's ButterKnife.inject call is what reaches inject
 * here.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.EllipsizingTextView;

public class MarkersRecyclerListingsAdapter$ViewHolder$$ViewInjector<T extends MarkersRecyclerListingsAdapter.ViewHolder>
        implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails with the quoted field name when the id is missing, and castView
        // reports a type mismatch the same way. A layout change therefore shows up at bind time
        // instead of as a null field later.
        target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.rbReviewRating = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rb_reviewRating, "field 'rbReviewRating'"), R.id.rb_reviewRating, "field 'rbReviewRating'");
        // The description view in item_info_listing must be an EllipsizingTextView, or this cast
        // fails.
        target.description = (EllipsizingTextView) finder.castView((View) finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
        target.tvOpen = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen'"), R.id.tv_open, "field 'tvOpen'");
        target.tvSponsor = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sponsor, "field 'tvSponsor'"), R.id.tv_sponsor, "field 'tvSponsor'");
    }

    @Override
    public void reset(T target)
    {
        // Clearing the fields drops the holder's references to the bound views.
        target.image = null;
        target.title = null;
        target.rbReviewRating = null;
        target.description = null;
        target.tvOpen = null;
        target.tvSponsor = null;

    }
}
