/*
 * Binds the fragment's layout views to its fields and clears them again. inject looks up each id
 * in source through the finder and casts it to the field's type. Required lookups fail when the id
 * is absent, while the count text, count container and done button use optional lookups that
 * accept a missing view. reset nulls every field that inject set, so the fragment holds no view
 * references once its layout is released.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

/**
 * Typed to the fragment so each field can be assigned directly, which needs the fragment's fields
 * to be visible in this package, not private.
 */
public class DynamicFiltersFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.DynamicFiltersFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the inflated root passed to ButterKnife.inject; the string in each call names the
   * field in the error raised when a required view is missing or has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.sp_categories, "field 'sp_categories'");
    target.sp_categories = (Spinner) finder.castView(view, R.id.sp_categories, "field 'sp_categories'");
    view = (View) finder.findRequiredView(source, R.id.pb_categories, "field 'pb_categories'");
    target.pb_categories = (ProgressBar) finder.castView(view, R.id.pb_categories, "field 'pb_categories'");
    view = (View) finder.findRequiredView(source, R.id.categories_container, "field 'categories_container'");
    target.categories_container = (RelativeLayout) finder.castView(view, R.id.categories_container, "field 'categories_container'");
    view = (View) finder.findRequiredView(source, R.id.categories_content, "field 'categories_content'");
    target.categories_content = (LinearLayout) finder.castView(view, R.id.categories_content, "field 'categories_content'");
    view = (View) finder.findRequiredView(source, R.id.sp_businessType, "field 'sp_businessType'");
    target.sp_businessType = (Spinner) finder.castView(view, R.id.sp_businessType, "field 'sp_businessType'");
    view = (View) finder.findRequiredView(source, R.id.pb_businessType, "field 'pb_businessType'");
    target.pb_businessType = (ProgressBar) finder.castView(view, R.id.pb_businessType, "field 'pb_businessType'");
    view = (View) finder.findRequiredView(source, R.id.business_type_container, "field 'business_type_container'");
    target.business_type_container = (RelativeLayout) finder.castView(view, R.id.business_type_container, "field 'business_type_container'");
    view = (View) finder.findRequiredView(source, R.id.business_type_content, "field 'business_type_content'");
    target.business_type_content = (LinearLayout) finder.castView(view, R.id.business_type_content, "field 'business_type_content'");
    // The optional lookups pass no description and leave the field null when the layout has no
    // such id.
    view = (View) finder.findOptionalView(source, R.id.tv_count, null);
    target.tv_count = (TextView) finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = (View) finder.findOptionalView(source, R.id.count_container, null);
    target.count_container = (ViewGroup) finder.castView(view, R.id.count_container, "field 'count_container'");
    // The cancel field is bound to the actionbar_cancel id, not an id matching the field name.
    view = (View) finder.findRequiredView(source, R.id.actionbar_cancel, "field 'btn_cancel'");
    target.btn_cancel = (FrameLayout) finder.castView(view, R.id.actionbar_cancel, "field 'btn_cancel'");
    view = (View) finder.findOptionalView(source, R.id.actionbar_done, null);
    target.btn_done = (FrameLayout) finder.castView(view, R.id.actionbar_done, "field 'btn_done'");
    view = (View) finder.findRequiredView(source, R.id.spinners_container, "field 'spinners_container'");
    target.spinners_container = (LinearLayout) finder.castView(view, R.id.spinners_container, "field 'spinners_container'");
  }

  /**
   * Clears each field in the same order as inject; a field added to inject needs a matching line
   * here.
   */
  @Override public void reset(T target) {
    target.sp_categories = null;
    target.pb_categories = null;
    target.categories_container = null;
    target.categories_content = null;
    target.sp_businessType = null;
    target.pb_businessType = null;
    target.business_type_container = null;
    target.business_type_content = null;
    target.tv_count = null;
    target.count_container = null;
    target.btn_cancel = null;
    target.btn_done = null;
    target.spinners_container = null;
  }
}
