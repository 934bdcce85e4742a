/*
 * Binds the seven filter-screen views of a DealsFiltersFragment: the distance spinner, the
 * open-now and rating switches, the two action-bar frames, the price segmented group and the price
 * container. Each id is looked up in the source and cast to its field's type, and a missing id
 * makes findRequiredView fail. The action-bar ids feed the btn_cancel and btn_done fields.
 */
package com.e2g2.E2G2.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.SegmentedGroup;

public class DealsFiltersFragment$$ViewInjector<T extends DealsFiltersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_distance, "field 'sp_distance'");
    target.sp_distance = finder.castView(view, R.id.sp_distance, "field 'sp_distance'");
    view = finder.findRequiredView(source, R.id.cb_byOpenNow, "field 'cb_byOpenNow'");
    target.cb_byOpenNow = finder.castView(view, R.id.cb_byOpenNow, "field 'cb_byOpenNow'");
    view = finder.findRequiredView(source, R.id.cb_byRating, "field 'cb_byRating'");
    target.cb_byRating = finder.castView(view, R.id.cb_byRating, "field 'cb_byRating'");
    view = finder.findRequiredView(source, R.id.actionbar_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.actionbar_cancel, "field 'btn_cancel'");
    view = finder.findRequiredView(source, R.id.actionbar_done, "field 'btn_done'");
    target.btn_done = finder.castView(view, R.id.actionbar_done, "field 'btn_done'");
    view = finder.findRequiredView(source, R.id.filter_price, "field 'filter_price'");
    target.filter_price = finder.castView(view, R.id.filter_price, "field 'filter_price'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
  }

  /**
   * Releases all seven bindings so no view references outlive the view; the fragment must be bound
   * again before these fields are read.
   */
  @Override public void reset(T target) {
    target.sp_distance = null;
    target.cb_byOpenNow = null;
    target.cb_byRating = null;
    target.btn_cancel = null;
    target.btn_done = null;
    target.filter_price = null;
    target.price = null;
  }
}
