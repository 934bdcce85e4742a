/*
 * Binds the news article screen's views into a SimpleNewsFragment. inject finds each required view
 * by resource id in the source and casts it to its field's type, and reset nulls the same fields.
 * The fragment calls ButterKnife.inject from onCreateView and ButterKnife.reset from
 * onDestroyView, so the fields hold views only while the fragment's view exists.
 */
package com.e2g2.E2G2.fragments.simple;

import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.TimerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Assigns the package-private fields of SimpleNewsFragment or a subclass directly, so it must
 * share the fragment's package.
 */
public class SimpleNewsFragment$$ViewInjector<T extends SimpleNewsFragment>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbarContainer, "field 'toolbarContainer'");
    target.toolbarContainer = finder.castView(view, R.id.toolbarContainer, "field 'toolbarContainer'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.itemDescription, "field 'body'");
    target.body = finder.castView(view, R.id.itemDescription, "field 'body'");
    view = finder.findRequiredView(source, R.id.description_container, "field 'description_container'");
    target.description_container = finder.castView(view, R.id.description_container, "field 'description_container'");
    view = finder.findRequiredView(source, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    target.tv_descriptionLabel = finder.castView(view, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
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
   * Nulls all fourteen fields that inject assigns, field for field, so the fragment keeps no
   * references to a destroyed view hierarchy.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.toolbarContainer = null;
    target.title = null;
    target.body = null;
    target.description_container = null;
    target.tv_descriptionLabel = null;
    target.date = null;
    target.author = null;
    target.logo = null;
    target.youtube_container = null;
    target.vpDocuments = null;
    target.piDocuments = null;
    target.documentsContainer = null;
    target.ivYoutubePreview = null;
  }
}
