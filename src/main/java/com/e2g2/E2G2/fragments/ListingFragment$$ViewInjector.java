/*
 * Binds and unbinds the view fields of a ListingFragment through ButterKnife's Finder. inject
 * looks up each field's view by resource id in the given source and casts it to the field's
 * declared type. Every id must be present in that source. reset sets the same fields back to null
 * so the fragment stops holding on to views from a torn-down layout. The fragment calls
 * ButterKnife.inject in onCreateView and again in onViewCreated, and ButterKnife.reset in
 * onDestroyView; ButterKnife reaches this class through those calls.
 */
package com.e2g2.E2G2.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.HotFixRecyclerView;
import com.e2g2.views.TimerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * T is bounded by ListingFragment, so the package-private fields declared there can be assigned
 * directly from this class in the same package.
 */
public class ListingFragment$$ViewInjector<T extends ListingFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair of statements resolves one field. findRequiredView fails with a message that quotes
   * the field description when the id is missing from source. castView fails with the same
   * description when the found view is not of the field's type. As a result, a layout change that
   * drops or retypes one of these ids is reported here, naming the field, instead of surfacing
   * later as a NullPointerException somewhere in the fragment.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup; each value is consumed by the assignment that follows
    // it, so the order of the pairs does not matter.
    View view;
    view = finder.findRequiredView(source, R.id.itemDescription, "field 'description'");
    target.description = finder.castView(view, R.id.itemDescription, "field 'description'");
    view = finder.findRequiredView(source, R.id.uploadPhotoContainer, "field 'uploadPhotoContainer'");
    target.uploadPhotoContainer = finder.castView(view, R.id.uploadPhotoContainer, "field 'uploadPhotoContainer'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_phoneNumber, "field 'tv_phoneNumber'");
    target.tv_phoneNumber = finder.castView(view, R.id.tv_phoneNumber, "field 'tv_phoneNumber'");
    view = finder.findRequiredView(source, R.id.iv_map, "field 'iv_map'");
    target.iv_map = finder.castView(view, R.id.iv_map, "field 'iv_map'");
    view = finder.findRequiredView(source, R.id.listing_header_info_container, "field 'listing_header_info_container'");
    // The field is declared as a plain View, so the found view is stored without castView and any
    // view type in the layout is accepted.
    target.listing_header_info_container = view;
    view = finder.findRequiredView(source, R.id.description_container, "field 'description_container'");
    target.description_container = finder.castView(view, R.id.description_container, "field 'description_container'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtube_container'");
    target.youtube_container = finder.castView(view, R.id.youtube_container, "field 'youtube_container'");
    view = finder.findRequiredView(source, R.id.hours_container, "field 'hours_container'");
    target.hours_container = finder.castView(view, R.id.hours_container, "field 'hours_container'");
    view = finder.findRequiredView(source, R.id.offers_container, "field 'offers_container'");
    target.offers_container = finder.castView(view, R.id.offers_container, "field 'offers_container'");
    view = finder.findRequiredView(source, R.id.reviews_container, "field 'reviews_container'");
    target.reviews_container = finder.castView(view, R.id.reviews_container, "field 'reviews_container'");
    view = finder.findRequiredView(source, R.id.container_listing_not_claimed, "field 'container_listing_not_claimed'");
    // Stored uncast for the same reason as listing_header_info_container; the fragment only
    // toggles its visibility.
    target.container_listing_not_claimed = view;
    // Each TimerViewPager is bound just before its CirclePageIndicator. Both ids must exist in the
    // layout even when the fragment later hides the section, because the lookup is required
    // regardless of the listing's data.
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
    // The two HotFixRecyclerView fields receive their layout managers and adapters from the
    // fragment only when their sections have data; binding them here does not depend on that.
    view = finder.findRequiredView(source, R.id.rv_neighborhood_affiliation, "field 'rv_neighborhood_affiliation'");
    target.rv_neighborhood_affiliation = finder.castView(view, R.id.rv_neighborhood_affiliation, "field 'rv_neighborhood_affiliation'");
    view = finder.findRequiredView(source, R.id.rv_photofeed, "field 'rv_photofeed'");
    target.rv_photofeed = finder.castView(view, R.id.rv_photofeed, "field 'rv_photofeed'");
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
    view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'iv_businessLogo'");
    target.iv_businessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'iv_businessLogo'");
    view = finder.findRequiredView(source, R.id.businessLogoContainer, "field 'businessLogoContainer'");
    target.businessLogoContainer = finder.castView(view, R.id.businessLogoContainer, "field 'businessLogoContainer'");
    // From here on, the description quotes the Java field name (btnShare) rather than the id
    // (btn_share). Failure messages for this lookup and the next four therefore name the
    // camel-case field.
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite'");
    target.btnFavorite = finder.castView(view, R.id.btn_favorite, "field 'btnFavorite'");
    view = finder.findRequiredView(source, R.id.btn_share_container, "field 'btnShareContainer'");
    target.btnShareContainer = finder.castView(view, R.id.btn_share_container, "field 'btnShareContainer'");
    view = finder.findRequiredView(source, R.id.btn_favorite_container, "field 'btnFavoriteContainer'");
    target.btnFavoriteContainer = finder.castView(view, R.id.btn_favorite_container, "field 'btnFavoriteContainer'");
    view = finder.findRequiredView(source, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
    target.ivYoutubePreview = finder.castView(view, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
  }

  /**
   * Clears every field that inject assigns, in the same order. Views of a destroyed layout are
   * then no longer referenced by the fragment. Until inject runs again, any read of these fields
   * sees null; the fragment's favourite callback checks btnFavorite for this.
   */
  @Override public void reset(T target) {
    target.description = null;
    target.uploadPhotoContainer = null;
    target.tv_address = null;
    target.tv_phoneNumber = null;
    target.iv_map = null;
    // Cleared like the others, even though inject stored it without a cast.
    target.listing_header_info_container = null;
    target.description_container = null;
    target.youtube_container = null;
    target.hours_container = null;
    target.offers_container = null;
    target.reviews_container = null;
    target.container_listing_not_claimed = null;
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
    target.rv_photofeed = null;
    target.tv_openNow = null;
    target.tv_directions = null;
    target.more_container = null;
    target.rb_reviewRating = null;
    target.tv_reviewsCount = null;
    target.tv_favoriteCount = null;
    target.iv_businessLogo = null;
    target.businessLogoContainer = null;
    target.btnShare = null;
    target.btnFavorite = null;
    target.btnShareContainer = null;
    target.btnFavoriteContainer = null;
    target.ivYoutubePreview = null;
  }
}
