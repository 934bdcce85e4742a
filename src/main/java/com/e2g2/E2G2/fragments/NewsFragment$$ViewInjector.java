/*
 * Binds each of NewsFragment's eleven view fields to the view with the matching id in the source,
 * cast to the field's declared type. reset nulls all eleven again so the fragment can drop its
 * view hierarchy.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.TimerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class NewsFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.NewsFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is missing from the inflated layout, and castView fails when
   * the view's class does not fit the field. The quoted field name is used in those error
   * messages, so each id must exist in the layout with a compatible view type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = (TextView) finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = (View) finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
    target.tvAuthor = (TextView) finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
    view = (View) finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = (ImageView) finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = (View) finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = (ImageView) finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = (View) finder.findRequiredView(source, R.id.youtube_container, "field 'youtube_container'");
    target.youtube_container = (ViewGroup) finder.castView(view, R.id.youtube_container, "field 'youtube_container'");
    view = (View) finder.findRequiredView(source, R.id.vp_documents, "field 'vpDocuments'");
    // vpDocuments is cast to the custom TimerViewPager and piDocuments to CirclePageIndicator, so
    // the layout must use those classes at these ids.
    target.vpDocuments = (TimerViewPager) finder.castView(view, R.id.vp_documents, "field 'vpDocuments'");
    view = (View) finder.findRequiredView(source, R.id.pi_documents, "field 'piDocuments'");
    target.piDocuments = (CirclePageIndicator) finder.castView(view, R.id.pi_documents, "field 'piDocuments'");
    view = (View) finder.findRequiredView(source, R.id.documents_container, "field 'documentsContainer'");
    target.documentsContainer = (LinearLayout) finder.castView(view, R.id.documents_container, "field 'documentsContainer'");
    view = (View) finder.findRequiredView(source, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
    target.ivYoutubePreview = (ImageView) finder.castView(view, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
  }

  /**
   * Invoked through ButterKnife.reset in NewsFragment.onDestroyView; any field left set would keep
   * views of the destroyed hierarchy reachable.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvDate = null;
    target.tvAuthor = null;
    target.ivImage = null;
    target.ivLogo = null;
    target.youtube_container = null;
    target.vpDocuments = null;
    target.piDocuments = null;
    target.documentsContainer = null;
    target.ivYoutubePreview = null;
  }
}
