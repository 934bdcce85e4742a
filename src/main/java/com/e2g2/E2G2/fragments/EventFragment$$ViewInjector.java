/*
 * Binds each annotated view field of an EventFragment to the view with the matching id in a source
 * (a view or an activity), and later clears those fields again. inject looks up each id through
 * the Finder, which fails with the given description when the view is absent, then casts the view
 * to the field's type. reset nulls the same twelve fields. EventFragment calls ButterKnife.inject,
 * which reaches inject, while building its view, and ButterKnife.reset in onDestroyView.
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

public class EventFragment$$ViewInjector<T extends EventFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required: when a view with the id is missing, the Finder throws with the
   * description text, so fields earlier in this sequence are already assigned and later ones are
   * not. castView casts the found view to the type of the field being assigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // The id itemDescription feeds the field body; the description strings name the field, not the
    // id, so a failure message points at body.
    view = finder.findRequiredView(source, R.id.itemDescription, "field 'body'");
    target.body = finder.castView(view, R.id.itemDescription, "field 'body'");
    view = finder.findRequiredView(source, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    target.tv_descriptionLabel = finder.castView(view, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    view = finder.findRequiredView(source, R.id.description_container, "field 'description_container'");
    target.description_container = finder.castView(view, R.id.description_container, "field 'description_container'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtube_container'");
    target.youtube_container = finder.castView(view, R.id.youtube_container, "field 'youtube_container'");
    view = finder.findRequiredView(source, R.id.vp_documents, "field 'vpDocuments'");
    target.vpDocuments = finder.castView(view, R.id.vp_documents, "field 'vpDocuments'");
    view = finder.findRequiredView(source, R.id.pi_documents, "field 'piDocuments'");
    target.piDocuments = finder.castView(view, R.id.pi_documents, "field 'piDocuments'");
    view = finder.findRequiredView(source, R.id.documents_container, "field 'documentsContainer'");
    target.documentsContainer = finder.castView(view, R.id.documents_container, "field 'documentsContainer'");
    view = finder.findRequiredView(source, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
    target.ivYoutubePreview = finder.castView(view, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
  }

  /**
   * Nulls exactly the fields inject assigns, so the fragment keeps no view references once
   * EventFragment calls ButterKnife.reset from onDestroyView.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.time = null;
    target.body = null;
    target.tv_descriptionLabel = null;
    target.description_container = null;
    target.author = null;
    target.logo = null;
    target.youtube_container = null;
    target.vpDocuments = null;
    target.piDocuments = null;
    target.documentsContainer = null;
    target.ivYoutubePreview = null;
  }
}
