/*
 * Binds each view field of a PhotofeedsListAdapter.ViewHolder to its child view in an inflated
 * item_photofeed row, and clears those fields again. ButterKnife.inject, called from the
 * ViewHolder constructor, reaches this class. inject looks up each id under the given source and
 * casts the view to the field's type, and reset sets every field it filled back to null. The ids
 * and field names here must stay in step with the @InjectView annotations in the ViewHolder and
 * with the layout.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.meg7.widget.CustomShapeImageView;

/**
 * The type bound lets one injector fill a ViewHolder or any subclass of it, since the fields it
 * writes are declared on ViewHolder.
 */
public class PhotofeedsListAdapter$ViewHolder$$ViewInjector<T extends com.e2g2.E2G2.adapters.PhotofeedsListAdapter.ViewHolder> implements ButterKnife.Injector<T>{
  /**
   * Runs a find-then-cast pair for each of the 24 fields in turn, reusing the single view local
   * for every lookup. The first missing or mistyped view stops the injection with an exception.
   * Fields set before that point stay set, and later ones stay null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found under source, and the quoted string names the
    // field in that error.
    view = (View) finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
    // The found view is then cast to the field's type, so the layout element for iv_background
    // must be an ImageView or a subclass of it.
    target.ivBackground = (ImageView) finder.castView(view, R.id.iv_background, "field 'ivBackground'");
    view = (View) finder.findRequiredView(source, R.id.iv_userImage, "field 'ivUserImage'");
    // The layout must use the library's CustomShapeImageView here, not a plain ImageView, or the
    // cast fails.
    target.ivUserImage = (CustomShapeImageView) finder.castView(view, R.id.iv_userImage, "field 'ivUserImage'");
    view = (View) finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = (TextView) finder.castView(view, R.id.tv_userName, "field 'tvUserName'");
    view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = (View) finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = (TextView) finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    view = (View) finder.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.btnShare = (ImageButton) finder.castView(view, R.id.btn_share, "field 'btnShare'");
    view = (View) finder.findRequiredView(source, R.id.btn_share_container, "field 'btnShareContainer'");
    target.btnShareContainer = (FrameLayout) finder.castView(view, R.id.btn_share_container, "field 'btnShareContainer'");
    // Each of the four reactions (omg, lol, loveit, props) has an icon, a label and a count view,
    // bound in that order. The adapter later writes only the counts.
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_omg, "field 'icPhotofeedOmg'");
    target.icPhotofeedOmg = (ImageView) finder.castView(view, R.id.ic_photofeed_omg, "field 'icPhotofeedOmg'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_omg, "field 'tvPhotofeedOmg'");
    target.tvPhotofeedOmg = (TextView) finder.castView(view, R.id.tv_photofeed_omg, "field 'tvPhotofeedOmg'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_omg, "field 'tvCountOmg'");
    target.tvCountOmg = (TextView) finder.castView(view, R.id.tv_count_omg, "field 'tvCountOmg'");
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_lol, "field 'icPhotofeedLol'");
    target.icPhotofeedLol = (ImageView) finder.castView(view, R.id.ic_photofeed_lol, "field 'icPhotofeedLol'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_lol, "field 'tvPhotofeedLol'");
    target.tvPhotofeedLol = (TextView) finder.castView(view, R.id.tv_photofeed_lol, "field 'tvPhotofeedLol'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_lol, "field 'tvCountLol'");
    target.tvCountLol = (TextView) finder.castView(view, R.id.tv_count_lol, "field 'tvCountLol'");
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_loveit, "field 'icPhotofeedLoveit'");
    target.icPhotofeedLoveit = (ImageView) finder.castView(view, R.id.ic_photofeed_loveit, "field 'icPhotofeedLoveit'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_loveit, "field 'tvPhotofeedLoveit'");
    target.tvPhotofeedLoveit = (TextView) finder.castView(view, R.id.tv_photofeed_loveit, "field 'tvPhotofeedLoveit'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_loveit, "field 'tvCountLoveit'");
    target.tvCountLoveit = (TextView) finder.castView(view, R.id.tv_count_loveit, "field 'tvCountLoveit'");
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_props, "field 'icPhotofeedProps'");
    target.icPhotofeedProps = (ImageView) finder.castView(view, R.id.ic_photofeed_props, "field 'icPhotofeedProps'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_props, "field 'tvPhotofeedProps'");
    target.tvPhotofeedProps = (TextView) finder.castView(view, R.id.tv_photofeed_props, "field 'tvPhotofeedProps'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_props, "field 'tvCountProps'");
    target.tvCountProps = (TextView) finder.castView(view, R.id.tv_count_props, "field 'tvCountProps'");
    // The four reaction containers are bound apart from their icons and counts. The adapter
    // attaches its click listener to these, so a tap anywhere inside a container is caught.
    view = (View) finder.findRequiredView(source, R.id.container_lol, "field 'containerLOL'");
    target.containerLOL = (LinearLayout) finder.castView(view, R.id.container_lol, "field 'containerLOL'");
    view = (View) finder.findRequiredView(source, R.id.container_loveit, "field 'containerLOVEIT'");
    target.containerLOVEIT = (LinearLayout) finder.castView(view, R.id.container_loveit, "field 'containerLOVEIT'");
    view = (View) finder.findRequiredView(source, R.id.container_omg, "field 'containerOMG'");
    target.containerOMG = (LinearLayout) finder.castView(view, R.id.container_omg, "field 'containerOMG'");
    view = (View) finder.findRequiredView(source, R.id.container_props, "field 'containerPROPS'");
    target.containerPROPS = (LinearLayout) finder.castView(view, R.id.container_props, "field 'containerPROPS'");
    // The row's menu button, where the adapter attaches its report menu listener.
    view = (View) finder.findRequiredView(source, R.id.pf_menu, "field 'pf_menu'");
    target.pf_menu = (ImageButton) finder.castView(view, R.id.pf_menu, "field 'pf_menu'");
  }

  /**
   * Nulls each field that inject sets, in the same order, so the holder stops referencing the
   * row's views. It does not touch the row itself, and a later inject fills the fields again.
   */
  @Override public void reset(T target) {
    target.ivBackground = null;
    target.ivUserImage = null;
    target.tvUserName = null;
    target.tvDate = null;
    target.tvMessage = null;
    target.btnShare = null;
    target.btnShareContainer = null;
    target.icPhotofeedOmg = null;
    target.tvPhotofeedOmg = null;
    target.tvCountOmg = null;
    target.icPhotofeedLol = null;
    target.tvPhotofeedLol = null;
    target.tvCountLol = null;
    target.icPhotofeedLoveit = null;
    target.tvPhotofeedLoveit = null;
    target.tvCountLoveit = null;
    target.icPhotofeedProps = null;
    target.tvPhotofeedProps = null;
    target.tvCountProps = null;
    target.containerLOL = null;
    target.containerLOVEIT = null;
    target.containerOMG = null;
    target.containerPROPS = null;
    target.pf_menu = null;
  }
}
