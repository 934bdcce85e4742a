/*
 * Binds each view field of SimpleListingFragment to the view with the matching id inside a source,
 * and clears those fields again. inject looks up every id with findRequiredView, which in
 * ButterKnife treats an absent id as an error carrying the field description passed beside it.
 * castView then converts the found view to the field's declared type. reset nulls the same fields
 * so the fragment stops holding a torn-down view tree. The fragment reaches inject through
 * ButterKnife.inject and reset through ButterKnife.reset, so inject must run before any bound
 * field is read.
 */
package com.e2g2.E2G2.fragments.simple;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

/**
 * The bound on T lets the injector assign the package-private fields of SimpleListingFragment, or
 * of any subclass, from inside the same package.
 */
public class SimpleListingFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.simple.SimpleListingFragment> implements ButterKnife.Injector<T> {
  /**
   * source is whatever the finder searches; the fragment passes its inflated root view through
   * ButterKnife.inject(this, view). One local view is reused for every lookup, and each pair of
   * calls first finds the view and then casts it.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If a layout lacks this id, findRequiredView fails here with the quoted field description. If
    // the view has another class than the field, castView fails at this point instead of at a
    // later use.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbarContainer, "field 'toolbarContainer'");
    target.toolbarContainer = finder.castView(view, R.id.toolbarContainer, "field 'toolbarContainer'");
    // The id itemDescription fills the field named description, so renaming either side means
    // changing both the fragment's annotation and this pair.
    view = finder.findRequiredView(source, R.id.itemDescription, "field 'description'");
    target.description = finder.castView(view, R.id.itemDescription, "field 'description'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_phoneNumber, "field 'tv_phoneNumber'");
    target.tv_phoneNumber = finder.castView(view, R.id.tv_phoneNumber, "field 'tv_phoneNumber'");
    view = finder.findRequiredView(source, R.id.iv_map, "field 'iv_map'");
    target.iv_map = finder.castView(view, R.id.iv_map, "field 'iv_map'");
    view = finder.findRequiredView(source, R.id.listing_header_info_container, "field 'listing_header_info_container'");
    // listing_header_info_container is declared as a plain View, so the found view is stored
    // directly without castView.
    target.listing_header_info_container = view;
    view = finder.findRequiredView(source, R.id.description_container, "field 'description_container'");
    target.description_container = finder.castView(view, R.id.description_container, "field 'description_container'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtube_container'");
    target.youtube_container = finder.castView(view, R.id.youtube_container, "field 'youtube_container'");
    view = finder.findRequiredView(source, R.id.hours_container, "field 'hours_container'");
    target.hours_container = finder.castView(view, R.id.hours_container, "field 'hours_container'");
    view = finder.findRequiredView(source, R.id.offers_container, "field 'offers_container'");
    target.offers_container = finder.castView(view, R.id.offers_container, "field 'offers_container'");
    view = finder.findRequiredView(source, R.id.vp_reviews, "field 'vp_reviews'");
    target.vp_reviews = finder.castView(view, R.id.vp_reviews, "field 'vp_reviews'");
    view = finder.findRequiredView(source, R.id.pi_reviews, "field 'pi_reviews'");
    target.pi_reviews = finder.castView(view, R.id.pi_reviews, "field 'pi_reviews'");
    view = finder.findRequiredView(source, R.id.vp_images, "field 'vp_images'");
    target.vp_images = finder.castView(view, R.id.vp_images, "field 'vp_images'");
    view = finder.findRequiredView(source, R.id.pi_images, "field 'pi_images'");
    target.pi_images = finder.castView(view, R.id.pi_images, "field 'pi_images'");
    view = finder.findRequiredView(source, R.id.vp_offers, "field 'vp_offers'");
    target.vp_offers = finder.castView(view, R.id.vp_offers, "field 'vp_offers'");
    view = finder.findRequiredView(source, R.id.pi_offers, "field 'pi_offers'");
    target.pi_offers = finder.castView(view, R.id.pi_offers, "field 'pi_offers'");
    view = finder.findRequiredView(source, R.id.vp_specials, "field 'vp_specials'");
    target.vp_specials = finder.castView(view, R.id.vp_specials, "field 'vp_specials'");
    view = finder.findRequiredView(source, R.id.pi_specials, "field 'pi_specials'");
    target.pi_specials = finder.castView(view, R.id.pi_specials, "field 'pi_specials'");
    view = finder.findRequiredView(source, R.id.vp_events, "field 'vp_events'");
    target.vp_events = finder.castView(view, R.id.vp_events, "field 'vp_events'");
    view = finder.findRequiredView(source, R.id.pi_events, "field 'pi_events'");
    target.pi_events = finder.castView(view, R.id.pi_events, "field 'pi_events'");
    view = finder.findRequiredView(source, R.id.vp_news, "field 'vp_news'");
    target.vp_news = finder.castView(view, R.id.vp_news, "field 'vp_news'");
    view = finder.findRequiredView(source, R.id.pi_news, "field 'pi_news'");
    target.pi_news = finder.castView(view, R.id.pi_news, "field 'pi_news'");
    view = finder.findRequiredView(source, R.id.rv_neighborhood_affiliation, "field 'rv_neighborhood_affiliation'");
    target.rv_neighborhood_affiliation = finder.castView(view, R.id.rv_neighborhood_affiliation, "field 'rv_neighborhood_affiliation'");
    view = finder.findRequiredView(source, R.id.tv_openNow, "field 'tv_openNow'");
    target.tv_openNow = finder.castView(view, R.id.tv_openNow, "field 'tv_openNow'");
    view = finder.findRequiredView(source, R.id.tv_directions, "field 'tv_directions'");
    target.tv_directions = finder.castView(view, R.id.tv_directions, "field 'tv_directions'");
    view = finder.findRequiredView(source, R.id.more_container, "field 'more_container'");
    target.more_container = finder.castView(view, R.id.more_container, "field 'more_container'");
    view = finder.findRequiredView(source, R.id.rb_reviewRating, "field 'rb_reviewRating'");
    target.rb_reviewRating = finder.castView(view, R.id.rb_reviewRating, "field 'rb_reviewRating'");
    view = finder.findRequiredView(source, R.id.tv_reviewsCount, "field 'tv_reviewsCount'");
    target.tv_reviewsCount = finder.castView(view, R.id.tv_reviewsCount, "field 'tv_reviewsCount'");
    view = finder.findRequiredView(source, R.id.tv_favoriteCount, "field 'tv_favoriteCount'");
    target.tv_favoriteCount = finder.castView(view, R.id.tv_favoriteCount, "field 'tv_favoriteCount'");
    // The id btn_share fills btnShare, and the next ids follow the same pattern of underscored ids
    // bound to camel-case fields.
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.uploadPhotoContainer, "field 'uploadPhotoContainer'");
    target.uploadPhotoContainer = finder.castView(view, R.id.uploadPhotoContainer, "field 'uploadPhotoContainer'");
    view = finder.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite'");
    target.btnFavorite = finder.castView(view, R.id.btn_favorite, "field 'btnFavorite'");
    view = finder.findRequiredView(source, R.id.btn_favorite_container, "field 'btnFavoriteContainer'");
    target.btnFavoriteContainer = finder.castView(view, R.id.btn_favorite_container, "field 'btnFavoriteContainer'");
    view = finder.findRequiredView(source, R.id.btn_share_container, "field 'btnShareContainer'");
    target.btnShareContainer = finder.castView(view, R.id.btn_share_container, "field 'btnShareContainer'");
    view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'iv_businessLogo'");
    target.iv_businessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'iv_businessLogo'");
    view = finder.findRequiredView(source, R.id.businessLogoContainer, "field 'businessLogoContainer'");
    target.businessLogoContainer = finder.castView(view, R.id.businessLogoContainer, "field 'businessLogoContainer'");
    view = finder.findRequiredView(source, R.id.rv_photofeed, "field 'rv_photofeed'");
    target.rv_photofeed = finder.castView(view, R.id.rv_photofeed, "field 'rv_photofeed'");
    // ivYoutubePreview is the last binding; the fragment loads a thumbnail into it only when the
    // listing has a video code.
    view = finder.findRequiredView(source, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
    target.ivYoutubePreview = finder.castView(view, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
  }

  /**
   * Nulls exactly the fields that inject fills, in the same order. A field added to inject needs a
   * matching line here, or the fragment keeps a reference to the old view after its view is
   * destroyed.
   */
  @Override
  public void reset(T target) {
    target.toolbar = null;
    target.toolbarContainer = null;
    target.description = null;
    target.tv_address = null;
    target.tv_phoneNumber = null;
    target.iv_map = null;
    target.listing_header_info_container = null;
    target.description_container = null;
    target.youtube_container = null;
    target.hours_container = null;
    target.offers_container = null;
    target.vp_reviews = null;
    target.pi_reviews = null;
    target.vp_images = null;
    target.pi_images = null;
    target.vp_offers = null;
    target.pi_offers = null;
    target.vp_specials = null;
    target.pi_specials = null;
    target.vp_events = null;
    target.pi_events = null;
    target.vp_news = null;
    target.pi_news = null;
    target.rv_neighborhood_affiliation = null;
    target.tv_openNow = null;
    target.tv_directions = null;
    target.more_container = null;
    target.rb_reviewRating = null;
    target.tv_reviewsCount = null;
    target.tv_favoriteCount = null;
    target.btnShare = null;
    target.uploadPhotoContainer = null;
    target.btnFavorite = null;
    target.btnFavoriteContainer = null;
    target.btnShareContainer = null;
    target.iv_businessLogo = null;
    target.businessLogoContainer = null;
    target.rv_photofeed = null;
    target.ivYoutubePreview = null;
  }
}
