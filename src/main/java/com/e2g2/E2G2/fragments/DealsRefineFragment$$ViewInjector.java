/*
 * Binds the ten view fields of a DealsRefineFragment to views found by id through ButterKnife's
 * Finder, and clears them again. inject looks up each id in source, casts the view to the field's
 * widget type and stores it on the target. reset sets the same ten fields back to null, so the
 * fragment no longer holds those views. inject must run before the fragment touches any of these
 * fields.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealsRefineFragment$$ViewInjector<T extends DealsRefineFragment>
    implements ButterKnife.Injector<T> {
  /**
   * Each field goes through findRequiredView, so an id missing from source makes the injection
   * fail instead of leaving a null field. The quoted text names the field in that failure.
   * castView then checks the found view against the field's type; for example, rg_refine must be a
   * RadioGroup.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rg_refine, "field 'rg_refine'");
    target.rg_refine = (RadioGroup) finder.castView(view, R.id.rg_refine, "field 'rg_refine'");
    view = (View) finder.findRequiredView(source, R.id.actionbar_cancel, "field 'btn_cancel'");
    target.btn_cancel = (FrameLayout) finder.castView(view, R.id.actionbar_cancel, "field 'btn_cancel'");
    view = (View) finder.findRequiredView(source, R.id.actionbar_clear_filter, "field 'btn_clear'");
    target.btn_clear = (FrameLayout) finder.castView(view, R.id.actionbar_clear_filter, "field 'btn_clear'");
    view = (View) finder.findRequiredView(source, R.id.actionbar_done, "field 'btn_done'");
    target.btn_done = (FrameLayout) finder.castView(view, R.id.actionbar_done, "field 'btn_done'");
    view = (View) finder.findRequiredView(source, R.id.sp_categories, "field 'sp_categories'");
    target.sp_categories = (Spinner) finder.castView(view, R.id.sp_categories, "field 'sp_categories'");
    view = (View) finder.findRequiredView(source, R.id.pb_categories, "field 'pb_categories'");
    target.pb_categories = (ProgressBar) finder.castView(view, R.id.pb_categories, "field 'pb_categories'");
    view = (View) finder.findRequiredView(source, R.id.categories_content, "field 'categories_content'");
    target.categories_content = (LinearLayout) finder.castView(view, R.id.categories_content, "field 'categories_content'");
    view = (View) finder.findRequiredView(source, R.id.sp_businessType, "field 'sp_businessType'");
    target.sp_businessType = (Spinner) finder.castView(view, R.id.sp_businessType, "field 'sp_businessType'");
    view = (View) finder.findRequiredView(source, R.id.pb_businessType, "field 'pb_businessType'");
    target.pb_businessType = (ProgressBar) finder.castView(view, R.id.pb_businessType, "field 'pb_businessType'");
    view = (View) finder.findRequiredView(source, R.id.business_type_content, "field 'business_type_content'");
    target.business_type_content = (LinearLayout) finder.castView(view, R.id.business_type_content, "field 'business_type_content'");
  }

  /**
   * Nulls exactly the fields that inject set, in the same order, so the target keeps no reference
   * to the views it was given.
   */
  @Override public void reset(T target) {
    target.rg_refine = null;
    target.btn_cancel = null;
    target.btn_clear = null;
    target.btn_done = null;
    target.sp_categories = null;
    target.pb_categories = null;
    target.categories_content = null;
    target.sp_businessType = null;
    target.pb_businessType = null;
    target.business_type_content = null;
  }
}
