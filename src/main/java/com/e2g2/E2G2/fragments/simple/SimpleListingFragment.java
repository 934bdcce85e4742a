/*
 * Shows the detail screen for one Listing that callers pass in the arguments under "arg_listing".
 * onCreateView reads the listing, inflates the layout and binds it, and onViewCreated then calls
 * fillInDetails, which fills each section and hides those without data. Sections with several
 * items use auto-scrolling pagers with circle indicators or single-row horizontal lists; their
 * click listeners take the tapped model from the view tag and open detail screens through
 * inherited methods or fragment replacement. configureMoreInfoSection builds a dialog of payments,
 * languages, website and e-mail behind the more_container row. Favoriting goes through the listing
 * model, sharing through a bottom sheet, and certain activity results are passed up to a parent
 * fragment.
 */
package com.e2g2.E2G2.fragments.simple;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.NewPhotoFeedActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.EventsPagerAdapter;
import com.e2g2.E2G2.adapters.ImagesAdapter;
import com.e2g2.E2G2.adapters.NeighborhoodHorizontalAdapter;
import com.e2g2.E2G2.adapters.NewsPagerAdapter;
import com.e2g2.E2G2.adapters.OffersPagerAdapter;
import com.e2g2.E2G2.adapters.PhotofeedHorizontalAdapter;
import com.e2g2.E2G2.fragments.ItemMapFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.PhotofeedsListFragment;
import com.e2g2.E2G2.models.Event;
import com.e2g2.E2G2.models.HoursSummary;
import com.e2g2.E2G2.models.Image;
import com.e2g2.E2G2.models.Language;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.NeighbourhoodAffiliation;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.models.PaymentMethod;
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.HotFixRecyclerView;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.TimerViewPager;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The listing shown is the inherited item field, typed as Listing by the generic argument; every
 * section below reads from it.
 */
public class SimpleListingFragment extends BaseSimpleFragment<Listing>
{
    /**
     * Replaced on each favorite tap and kept in a field while the listing's favorite update is
     * running.
     */
    private TaskListener favListener;

    /**
     * Both layout managers are created only when their section has entries, each laying items out
     * in one horizontal row.
     */
    RecyclerView.LayoutManager photofeedLayoutManager;
    RecyclerView.LayoutManager neighborhoodLayoutManager;

    /**
     * Progress dialog shown while a favorite update runs; the update listener dismisses it and
     * sets the field back to null.
     */
    private ProgressDialog dialog;
    /**
     * Each annotated field is assigned by the injector in this package and nulled again in
     * onDestroyView; package-private access is what lets that injector write them.
     */
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbarContainer) CardView toolbarContainer;
    @InjectView(R.id.itemDescription) TextView description;
    @InjectView(R.id.tv_address) TextView tv_address;
    @InjectView(R.id.tv_phoneNumber) TextView tv_phoneNumber;
    @InjectView(R.id.iv_map) ImageView iv_map;
    @InjectView(R.id.listing_header_info_container) View listing_header_info_container;
    @InjectView(R.id.description_container) LinearLayout description_container;
    @InjectView(R.id.youtube_container) LinearLayout youtube_container;
    @InjectView(R.id.hours_container) LinearLayout hours_container;
    @InjectView(R.id.offers_container) LinearLayout offers_container;
    @InjectView(R.id.vp_reviews) TimerViewPager vp_reviews;
    @InjectView(R.id.pi_reviews) CirclePageIndicator pi_reviews;
    @InjectView(R.id.vp_images) TimerViewPager vp_images;
    @InjectView(R.id.pi_images) CirclePageIndicator pi_images;
    @InjectView(R.id.vp_offers) TimerViewPager vp_offers;
    @InjectView(R.id.pi_offers) CirclePageIndicator pi_offers;
    @InjectView(R.id.vp_specials) TimerViewPager vp_specials;
    @InjectView(R.id.pi_specials) CirclePageIndicator pi_specials;
    @InjectView(R.id.vp_events) TimerViewPager vp_events;
    @InjectView(R.id.pi_events) CirclePageIndicator pi_events;
    @InjectView(R.id.vp_news) TimerViewPager vp_news;
    @InjectView(R.id.pi_news) CirclePageIndicator pi_news;
    @InjectView(R.id.rv_neighborhood_affiliation) HotFixRecyclerView rv_neighborhood_affiliation;
    @InjectView(R.id.tv_openNow) TextView tv_openNow;
    @InjectView(R.id.tv_directions) TextView tv_directions;
    @InjectView(R.id.more_container) LinearLayout more_container;
    @InjectView(R.id.rb_reviewRating) RatingBar rb_reviewRating;
    @InjectView(R.id.tv_reviewsCount) TextView tv_reviewsCount;
    @InjectView(R.id.tv_favoriteCount) TextView tv_favoriteCount;
    @InjectView(R.id.btn_share) ImageButton btnShare;
    @InjectView(R.id.uploadPhotoContainer) public CardView uploadPhotoContainer;
    @InjectView(R.id.btn_favorite) ImageButton btnFavorite;
    @InjectView(R.id.btn_favorite_container) FrameLayout btnFavoriteContainer;
    @InjectView(R.id.btn_share_container) FrameLayout btnShareContainer;
    @InjectView(R.id.iv_businessLogo) ImageView iv_businessLogo;
    @InjectView(R.id.businessLogoContainer) CardView businessLogoContainer;

    @InjectView(R.id.rv_photofeed) HotFixRecyclerView rv_photofeed;
    @InjectView(R.id.iv_youtube_preview) ImageView ivYoutubePreview;

    /**
     * args must hold the listing Parcelable under "arg_listing" and may hold the boolean
     * "arg_show_toolbar". onCreateView calls getArguments without a null check, so args has to be
     * set.
     */
    public static SimpleListingFragment newInstance(Bundle args)
    {
        SimpleListingFragment fragment = new SimpleListingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // fillInDetails reads both the bound fields and item, so it runs only after binding and
        // only when onCreateView found a listing in the arguments.
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        if (item != null)
            fillInDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // item is null when the arguments lack "arg_listing"; in that case onViewCreated skips
        // fillInDetails and every section stays as the layout defines it.
        item = getArguments().getParcelable("arg_listing");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_simple_listing, container, false);

        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDetach()
    {
        // Disconnect not null views
        rv_neighborhood_affiliation = null;
        // These views are released as soon as the fragment leaves its activity; the remaining
        // bound fields are cleared when onDestroyView runs ButterKnife.reset.
        vp_images = null;
        description = null;
        tv_address = null;
        listing_header_info_container = null;
        description_container = null;
        youtube_container = null;
        hours_container = null;
        offers_container = null;
        vp_offers = null;
        vp_specials = null;
        vp_news = null;
        vp_events = null;

        super.onDetach();
    }

    private void fillInDetails()
    {
        // Applies the app-wide details text size to the description before any text is filled in.
        updateTextSize();
        // The toolbar card is shown only when the caller set "arg_show_toolbar" to true; the
        // default false hides it, although the title is still set.
        boolean show_toolbar = getArguments().getBoolean("arg_show_toolbar", false);
        ViewUtils.setGone(toolbarContainer, !show_toolbar);
        toolbar.setTitle(item.getDirectoryName());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        //MARK: IMAGES
        vp_images.setOffscreenPageLimit(2);
        // The adapter gets a new list holding the listing's images, so later changes to the
        // listing's own list do not reach the pager.
        List<Image> imagesList = new ArrayList<Image>();
        imagesList.addAll(item.getImages());
        // Activate auto scrolling
        vp_images.setShouldChangePagesAutomatically(true);
        vp_images.setAdapter(new ImagesAdapter(getActivity(), imagesList, this));
        vp_images.startAutoScrolling();
        pi_images.setViewPager(vp_images);
        // The dots show only with two or more images; for example, one image gives size 1, which
        // is less than 2, so the indicator is hidden.
        ViewUtils.setGone(pi_images, imagesList.size() < 2);
        //MARK: INFORMATION HEADER
        if(item.getPhoneNumber() != null && item.getPhoneNumber().length() > 0)
        {
            // With a non-empty phone number the number is shown; otherwise the whole header info
            // container is hidden instead.
            tv_phoneNumber.setText(item.getPhoneNumber());
        }
        else listing_header_info_container.setVisibility(View.GONE);
        // The average rating is cast to float for the RatingBar; a review count of 12 shows "(12
        // Reviews)".
        rb_reviewRating.setRating((float)item.getAverageRating());
        tv_reviewsCount.setText("(" + item.getReviewCount() + " Reviews)");

        //MARK: OFFERS
        boolean showOffers = false;

        // Offers show only when the list is non-null and non-empty; the container is looked up by
        // id in the fragment's root view rather than through the bound field.
        if(item.getOffers() != null && !item.getOffers().isEmpty())
        {
            showOffers = true;
        }

        ViewUtils.setGone(getView().findViewById(R.id.offers_container), !showOffers);
        // The dots are hidden both with no offers and with a single offer; three offers keep them
        // visible.
        ViewUtils.setGone(pi_offers, item.getOffers() == null || item.getOffers().size() < 2);

        if(showOffers)
        {
            vp_offers.setShouldChangePagesAutomatically(true);
            // The adapter stores each Offer in its page view's tag, and a tap reads it back to
            // open the deal details by id and title.
            vp_offers.setAdapter(new OffersPagerAdapter(getActivity(), item.getOffers(), this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Offer offer = (Offer)v.getTag();
                    showDealsDetails(offer.getId(), offer.getTitle());
                }
            }));
            vp_offers.startAutoScrolling();
            pi_offers.setViewPager(vp_offers);

        }
        //MARK: SPECIALS
        boolean showSpecials = false;
        // Special offers reuse OffersPagerAdapter and the deal-details screen, but have their own
        // container, pager and indicator, with the same rules on emptiness and on hiding dots
        // below two items.
        if(item.getSpecialOffers() != null && !item.getSpecialOffers().isEmpty())
        {
            showSpecials = true;
        }

        ViewUtils.setGone(getView().findViewById(R.id.specials_container), !showSpecials);
        ViewUtils.setGone(pi_specials, item.getSpecialOffers() == null || item.getSpecialOffers().size() < 2);

        if(showSpecials)
        {
            vp_specials.setShouldChangePagesAutomatically(true);
            vp_specials.setAdapter(new OffersPagerAdapter(getActivity(), item.getSpecialOffers(), this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Offer offer = (Offer)v.getTag();
                    showDealsDetails(offer.getId(), offer.getTitle());
                }
            }));
            vp_specials.startAutoScrolling();
            pi_specials.setViewPager(vp_specials);

        }
        //MARK: EVENTS
        boolean showEvents = false;
        // Events follow the offers pattern: the section hides when the list is null or empty, and
        // a tapped page opens event details from the Event in its tag.
        if(item.getEvents() != null && !item.getEvents().isEmpty())
        {
            showEvents = true;
        }

        ViewUtils.setGone(getView().findViewById(R.id.events_container), !showEvents);
        ViewUtils.setGone(pi_events, item.getEvents() == null || item.getEvents().size() < 2);

        if(showEvents)
        {
            vp_events.setShouldChangePagesAutomatically(true);
            vp_events.setAdapter(new EventsPagerAdapter(getActivity(), item.getEvents(), this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Event event = (Event)v.getTag();
                    showEventDetails(event.getId(), event.getTitle());
                }
            }));
            vp_events.startAutoScrolling();
            pi_events.setViewPager(vp_events);

        }
        //MARK: NEWS
        boolean showNews = false;
        // News follows the same pattern, and a tapped page opens the article details by id and
        // title.
        if(item.getNews() != null && !item.getNews().isEmpty())
        {
            showNews = true;
        }

        ViewUtils.setGone(getView().findViewById(R.id.news_container), !showNews);
        ViewUtils.setGone(pi_news, item.getNews() == null || item.getNews().size() < 2);

        if(showNews)
        {
            vp_news.setShouldChangePagesAutomatically(true);
            vp_news.setAdapter(new NewsPagerAdapter(getActivity(), item.getNews(), this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NewsArticle newsArticle = (NewsArticle)v.getTag();
                    showNewsDetails(newsArticle.getId(), newsArticle.getTitle());
                }
            }));
            vp_news.startAutoScrolling();
            pi_news.setViewPager(vp_news);

        }
        //MARK: NEIGHBORHOOD_AFFILIATIONS
        boolean showNeighborhood = false;
        // Affiliations use a RecyclerView rather than a pager, so there is no indicator and no
        // auto-scroll; only the container is hidden when the list is null or empty.
        if(item.getNeighbourhoodAffiliations() != null && !item.getNeighbourhoodAffiliations().isEmpty())
        {
            showNeighborhood = true;
        }

        ViewUtils.setGone(getView().findViewById(R.id.neighborhood_affiliation_container), !showNeighborhood);

        if(showNeighborhood)
        {
            /* LayoutManager */
            neighborhoodLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
            // A GridLayoutManager with span count 1 and HORIZONTAL orientation lays all
            // affiliations out in one row that scrolls sideways.
            rv_neighborhood_affiliation.setLayoutManager(neighborhoodLayoutManager);
            rv_neighborhood_affiliation.setAdapter(new NeighborhoodHorizontalAdapter(getActivity(), item.getNeighbourhoodAffiliations(), this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NeighbourhoodAffiliation neighbourhoodAffiliation = (NeighbourhoodAffiliation) v.getTag();
                    // The affiliation id is narrowed to int before it goes to showDetails together
                    // with the directory name.
                    showDetails((int)neighbourhoodAffiliation.getId(), neighbourhoodAffiliation.getDirectoryName());

                }
            }));

        }
        //MARK: PHOTOFEEDS
        boolean showPhotofeed = false;
        // Photofeed entries get their own horizontal row; a tap replaces this screen with the
        // moments list instead of opening a details method.
        if(item.getPhotofeed() != null && !item.getPhotofeed().isEmpty())
        {
            showPhotofeed = true;
        }

        ViewUtils.setGone(getView().findViewById(R.id.photofeed_container), !showPhotofeed);

        if(showPhotofeed)
        {
            /* LayoutManager */
            photofeedLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
            rv_photofeed.setLayoutManager(photofeedLayoutManager);
            rv_photofeed.setAdapter(new PhotofeedHorizontalAdapter(getActivity(), item.getPhotofeed(), this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The moments list receives the whole listing plus the tapped entry's position
                    // in the listing's photofeed list; indexOf returns -1 if no element equals the
                    // tagged entry. The replacement is marked with the "fragment_moments" tag and
                    // "Moments" title.
                    PhotoFeed photoFeed = (PhotoFeed) v.getTag();
                    Bundle args = new Bundle();
                    args.putParcelable("arg_listing", item);
                    args.putInt("arg_photofeed_index", item.getPhotofeed().indexOf(photoFeed));
                    ((BaseActivity) getActivity()).replaceFragment(PhotofeedsListFragment.newInstance(args),
                                                                        "fragment_moments",
                                                                        "Moments",
                                                                        true, true);
                }
            }));

        }


        //MARK: Phone Number
        RippleDrawable.createRipple(tv_phoneNumber, getResources().getColor(R.color.e2g2_brand_color));
        // The raw number is kept in the view's tag. On a tap, dashes are removed and the result is
        // trimmed before it is handed to the dialer, so "555-123-4567" becomes the URI
        // tel:5551234567. ACTION_DIAL only opens the dialer and does not place the call.
        tv_phoneNumber.setTag(item.getPhoneNumber());
        tv_phoneNumber.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(@NonNull View v)
            {
                String phone_no = (String) v.getTag();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phone_no.replaceAll("-", "").trim()));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);

            }

        });
        //MARK: Description
        if(item.getDescription() != null && !item.getDescription().trim().equals(""))
        {
            // The description container is made visible only here, when the text is non-blank
            // after trimming; otherwise it keeps the visibility set in the layout.
            description_container.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
        }

        //MARK: Address
        String address = item.getCompleteAddress();
        // The address text is set only when non-empty; otherwise tv_address keeps its layout text.
        if(address != null && !address.isEmpty())
            tv_address.setText(address);

        //MARK: DIRECTIONS
        RippleDrawable.createRipple(tv_directions, getResources().getColor(R.color.e2g2_brand_color));
        tv_directions.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                try
                {
                    // The destination passed to the maps web address is the listing's latitude and
                    // longitude joined by a comma. Any exception, including no app able to open
                    // it, is printed, and the tap then does nothing.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + item.getAddress().getLatitude() + "," + item.getAddress().getLongitude()));
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        //MARK: MAP
        if (item.getMapImage() != null)
        {
            // The map preview loads only when a map image exists. tag(this) groups the request
            // with this fragment's other Picasso loads, and the list placeholder is shown if the
            // load fails.
            Picasso.with(getActivity())
                    .load(item.getMapImage().getMedium())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerCrop()
                    .tag(this)
                    .into(iv_map);
            iv_map.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the map replaces R.id.fragment_container with an ItemMapFragment for
                    // this listing and adds the change to the back stack, so Back returns to this
                    // screen.
                    Bundle args = new Bundle(1);
                    args.putParcelable("arg_listing", item);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.setBreadCrumbTitle(item.getDirectoryName());
                    transaction.replace(R.id.fragment_container, ItemMapFragment.newInstance(args), "fragment_item_map");
                    transaction.commit();
                }
            });
        }
        //MARK: HOURS
        boolean hours_exist = false;
        // Hours count as present only with at least one summary; without them tv_openNow stays
        // hidden and no dialog is built.
        if(item.getHoursSummaries() != null && item.getHoursSummaries().size() > 0)
        {
            hours_exist = true;
        }

        // tv_openNow is hidden when there are no hours, and inside the block below it is also
        // hidden when isOpen returns null.
        ViewUtils.setGone(tv_openNow, !hours_exist);
        RippleDrawable.createRipple(tv_openNow, getResources().getColor(R.color.e2g2_brand_color));

        if(hours_exist)
        {
            // The hours dialog's content is built from a separate layout that is not attached to
            // any parent. Each summary adds one inflated row of day and hours, with the details
            // text size applied to both texts.
            View hours_view_parent = inflater.inflate(R.layout.dialog_listing_hours, null, false);
            LinearLayout hours_view = (LinearLayout) hours_view_parent.findViewById(R.id.hoursView);
            hours_view.removeAllViews();
            for (HoursSummary hs : item.getHoursSummaries())
            {
                LinearLayout hours_summary_line = (LinearLayout) inflater.inflate(R.layout.hours_summary_line, null, false);
                TextView hours_summary_day = (TextView) hours_summary_line.findViewById(R.id.hours_summary_day);
                updateTextSize(hours_summary_day);
                TextView hours_summary_hours = (TextView) hours_summary_line.findViewById(R.id.hours_summary_hours);
                updateTextSize(hours_summary_hours);
                hours_summary_day.setText(hs.getDay());
                // A summary of "Monday-Sunday" that is "Closed", compared without regard to case,
                // is shown as "Hours not available" instead of the raw hours.
                if ("Monday-Sunday".equalsIgnoreCase(hs.getDay()) && "Closed".equalsIgnoreCase(hs.getHour()))
                {
                    hours_summary_hours.setText("Hours not available");
                }
                else
                {
                    hours_summary_hours.setText(hs.getHour());
                }
                hours_view.addView(hours_summary_line);
            }
            // The dialog is created once, up front, and is shown only from the tv_openNow click
            // set below.
            final AlertDialog hours_dialog = new AlertDialog.Builder(getActivity()).setView(hours_view_parent).setTitle("More Info")
                    .setPositiveButton("", new DialogInterface.OnClickListener()
                    {

                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.dismiss();
                        }
                    }).create();
            ViewUtils.setGone(tv_openNow, item.isOpen() == null);
            if (item.isOpen() != null && item.isOpen()) {}
            // With isOpen true the label reads "(Open Now) - Hours of operation", and with false
            // "(Closed) - Hours of operation"; with null no text or listener is set.
            if(item.isOpen() != null)
            {
                tv_openNow.setText("(" + (item.isOpen() ? "Open Now" : "Closed") + ") - Hours of operation" );
                tv_openNow.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        hours_dialog.show();
                    }

                });
            }
        }
        //MARK: YOUTUBE
        if (item.getYoutubeCode() != null)
        {
            // The video section becomes visible only when a video code exists; a tap starts
            // VideoPlayerActivity with the code as the "youtube_code" extra.
            youtube_container.setVisibility(View.VISIBLE);
            youtube_container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent videoIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                    videoIntent.putExtra("youtube_code", item.getYoutubeCode());
                    startActivity(videoIntent);
                }
            });


            // The preview is the video service's high-quality thumbnail for the same code, fitted
            // and center-cropped into ivYoutubePreview.
            String thumb_url = "http://img.youtube.com/vi/" + item.getYoutubeCode() + "/hqdefault.jpg";
            Picasso.with(getActivity()).load(thumb_url).fit().centerCrop().into(ivYoutubePreview);
        }

        //MARK: FAVORITES
        tv_favoriteCount.setText(Html.fromHtml("<bold>" + item.getFavoriteCount() +"</bold> Favorites!"));
        // The favorites count line is hidden when the count is 0.
        ViewUtils.setGone(tv_favoriteCount, item.getFavoriteCount() == 0);

        //MARK: More Info Dialog
        configureMoreInfoSection();
        //MARK: FAVORITE BUTTON
        btnFavorite.setImageResource(item.isFavorite() ? R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);
        // The star starts filled or outlined from item.isFavorite(); after a tap,
        // favouriteButtonTapped redraws it from the listing returned by the update.
        btnFavorite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                favouriteButtonTapped();
            }
        });
        //MARK: SHARE BUTTONS
            btnShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                        showShareBottomSheet();
                }
            });
       //MARK: UPLOAD PHOTO BUTTON
        uploadPhotoContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Users whom the "pref_isUserLoggedIn" preference does not mark as logged in are
                // sent to login with request code 4729, which onActivityResult also passes to a
                // parent fragment. Logged-in users go straight to image selection.
                if (!E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false))
                    login(4729);
                else
                    selectImage();
            }
        });
        //MARK: Business Logo
        if (item.getLogoUrl() != null)
        {
            // The logo is center-fitted rather than cropped, so the whole logo stays visible
            // inside its card.
            Picasso.with(getActivity())
                    .load(item.getLogoUrl())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .tag(this)
                    .into(iv_businessLogo);
        }
        // The logo card is hidden whenever the logo URL is null.
        ViewUtils.setGone(businessLogoContainer, item.getLogoUrl() == null);
    }

    /**
     * Fills a detached more-info view section by section, then wraps it in a dialog that opens
     * when more_container is tapped. Each section's container is made visible only when its data
     * exists.
     */
    private void configureMoreInfoSection()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // More Info Dialog
        View more_info_parent = inflater.inflate(R.layout.view_more_info, null, false);

        //MARK: Payment methods
        boolean hasPaymentMethods = false;
        if(item.getPaymentMethods() != null && item.getPaymentMethods().size() > 0)
        {
            hasPaymentMethods = true;
        }

        if (hasPaymentMethods)
        {
            // Any children of the payment images row are removed before one inflated image view
            // per payment method is added. Each image then loads through Picasso, with a small
            // placeholder on failure.
            LinearLayout payments_images_container = (LinearLayout) more_info_parent.findViewById(R.id.payments_images_container);
            payments_images_container.removeAllViews();
            LinearLayout payments_container = (LinearLayout) more_info_parent.findViewById(R.id.payments_container);
            payments_container.setVisibility(View.VISIBLE);
            ArrayList<PaymentMethod> listingPayments = item.getPaymentMethods();
            for (PaymentMethod payment : listingPayments)
            {
                LinearLayout payment_method = (LinearLayout) inflater.inflate(R.layout.listing_accepted_payment, null, false);
                ImageView imageView = (ImageView) payment_method.findViewById(R.id.payment_method_image);
                payments_images_container.addView(payment_method);
                Picasso.with(getActivity())
                        .load(payment.getImage())
                        .error(R.drawable.xsmall_placeholder)
                        .fit()
                        .centerInside()
                        .tag(this)
                        .into(imageView);
            }
        }
        //MARK: Accepted Languages
        boolean hasLanguages = false;
        if(item.getLanguages() != null && item.getLanguages().size() > 0)
        {
            hasLanguages = true;
        }
        if (hasLanguages)
        {
            LinearLayout languages_container = (LinearLayout) more_info_parent.findViewById(R.id.languages_container);
            languages_container.setVisibility(View.VISIBLE);
            TextView languages = (TextView) more_info_parent.findViewById(R.id.languages);
            ArrayList<Language> listingLanguages = item.getLanguages();
            StringBuilder languageNames = new StringBuilder();
            // The iterator check puts ", " only between names, so English, Spanish and French give
            // "English, Spanish, French" with no trailing separator.
            Iterator<Language> iterator = listingLanguages.iterator();
            while (iterator.hasNext())
            {
                Language language = iterator.next();
                languageNames.append(language.getName());
                if (iterator.hasNext())
                {
                    languageNames.append(", ");
                }
            }
            languages.setText(languageNames.toString());
        }
        //MARK: Website
        boolean hasWebsite = false;
        if(item.getWebsiteUrl() != null && item.getWebsiteUrl().length() > 0)
        {
            hasWebsite = true;
        }
        if (hasWebsite)
        {
            LinearLayout website_container = (LinearLayout) more_info_parent.findViewById(R.id.website_container);
            website_container.setVisibility(View.VISIBLE);
            TextView website = (TextView) more_info_parent.findViewById(R.id.website);
            // The URL is stored in the tag and read back on click; if no app can open it, the tap
            // prints the error and does nothing.
            website.setTag(item.getWebsiteUrl());
            website.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(@NonNull View v)
                        {
                            // The URL goes unchanged to ACTION_VIEW; one with no scheme may find no
                            // app to handle it.
                            String urlString = (String) v.getTag();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(urlString)));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            website.setText(item.getWebsiteUrl());
        }
        //MARK: E-mail
        boolean hasEmail = false;
        if(item.getEmail() != null && item.getEmail().length() > 0)
        {
            hasEmail = true;
        }
        if (hasEmail)
        {
            LinearLayout email_container = (LinearLayout) more_info_parent.findViewById(R.id.email_container);
            email_container.setVisibility(View.VISIBLE);
            TextView email = (TextView) more_info_parent.findViewById(R.id.email);
            // Only the click listener reads the tagged address; the shown text is the same raw
            // value.
            email.setTag(item.getEmail());
            email.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(@NonNull View v)
                        {
                            // The raw e-mail text is parsed as a URI with "mailto:" added.
                            String urlString = (String) v.getTag();
                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("mailto:" + urlString)));
                        }
                    });
            email.setText(item.getEmail());
        }

        // Unlike the hours dialog, this one has a "Close" button that dismisses it.
        final AlertDialog more_info_dialog = new AlertDialog.Builder(getActivity()).setView(more_info_parent).setTitle("More Info")
                .setPositiveButton("Close", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                }).create();
        RippleDrawable.createRipple(more_container, getResources().getColor(R.color.e2g2_brand_color));
        // The row shows when languages, payment methods or a website are present; the e-mail flag
        // is not part of this test.
        ViewUtils.setGone(more_container, !(hasLanguages || hasPaymentMethods || hasWebsite));
        more_container.setOnClickListener(new View.OnClickListener()
                                          {

                                              @Override
                                              public void onClick(View v)
                                              {
                                                  more_info_dialog.show();

                                              }
                                          }
        );
    }


    /**
     * Reads the app-wide details size on every call, so a changed setting applies the next time
     * fillInDetails runs.
     */
    protected void updateTextSize()
    {
        float textSize = E2G2Application.getInstance().getDetailsTextSize();
        description.setTextSize(textSize);

    }

    /**
     * Same size rule as above, for text views that are not bound fields, such as the rows in the
     * hours dialog.
     */
    protected void updateTextSize(@NonNull TextView textView)
    {
        float textSize = E2G2Application.getInstance().getDetailsTextSize();
        textView.setTextSize(textSize);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The superclass sees every result first. Only 4729 (log-in before a photo upload), 4676
        // (log-in for favorites) and the add-photofeed code are then also passed on, and only when
        // this fragment is nested in a parent.
        super.onActivityResult(requestCode, resultCode, data);
        // The navigation screen holding this listing replays the log-in and photo results.
        if (getParentFragment() != null && (requestCode == 4729 || requestCode == 4676 || requestCode == ListingFragment.REQUEST_CODE_ADD_PHOTOFEED))
            getParentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After reset every bound field is null, so no callback may touch a view field once the
        // view has been destroyed.
        ButterKnife.reset(this);
    }

    @Override
    public void addPhoto(String imagePath)
    {
        // After the superclass has handled the path, opens NewPhotoFeedActivity with the listing's
        // name, address, image path and id. The result comes back with the add-photofeed request
        // code, which onActivityResult forwards.
        super.addPhoto(imagePath);
        /* Launch new photo feed activity */
        Bundle args = new Bundle();
        args.putString("args_name", item.getDirectoryName());
        args.putString("args_address", item.getCompleteAddress());
        args.putString("args_image_path", imagePath);
        args.putInt("listing_id", item.getId());
        Intent intent = new Intent(getActivity(), NewPhotoFeedActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, ListingFragment.REQUEST_CODE_ADD_PHOTOFEED);
    }
    private void showShareBottomSheet()
    {
        // Each text-based share gets at most the first 99 characters of the description, or the
        // subtitle when there is no description; a 250-character description is cut to characters
        // 0 through 98.
        final String body = item.getDescription();

        new BottomSheet.Builder(getActivity())
                .title("Share")
                .sheet(R.menu.menu_share_list)
                .listener(new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        // Facebook takes no arguments here, while the other three
                                        // targets receive the title, the shortened text, a null
                                        // third argument, the short URL and the image URL.
                                        case R.id.share_facebook:
                                            facebookPublishFeedDialog();
                                            break;

                                        case R.id.share_twitter:
                                            twitterPublishFeed(item.getTitle(),
                                                                (body != null) ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(),
                                                                            null,
                                                                            item.getShortUrl(),
                                                                            item.getImgUrl());
                                            break;

                                        case R.id.share_google:
                                            googleplusPublishFeed(item.getTitle(),
                                                                (body != null) ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(),
                                                                            null,
                                                                            item.getShortUrl(),
                                                                            item.getImgUrl());
                                            break;

                                        case R.id.share_other:
                                            shareWithOtherApps(item.getTitle(),
                                                                (body != null) ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(),
                                                                            null,
                                                                            item.getShortUrl(),
                                                                            item.getImgUrl());
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            })
                .grid()
                .show();
    }

    @Override
    protected void shareWithFacebook()
    {
        // The text passed to the Facebook dialog follows the same rule: the description cut to 99
        // characters, or the subtitle when the description is null.
        final String body = item.getDescription();

        showFacebookShareDialog(item.getTitle(),
                        (body != null) ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(),
                                    null,
                                    item.getShortUrl(),
                                    item.getImgUrl());
    }

    /**
     * Shows a progress dialog and asks the listing to flip its favorite state. The listener closes
     * the dialog, then handles the result: a Listing refreshes the options menu, shows a toast and
     * redraws the star, and an unauthorized error starts login with 4676. Null or any other result
     * only closes the dialog.
     */
    public void favouriteButtonTapped()
    {
        dialog = ProgressDialog.show(getActivity(), "Loading", "Please wait ...");
        /* Mark listing as favorite */
        favListener = new TaskListener()
        {
            @Override
            public void taskCompleted(@Nullable Object result)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
                /* Has the listing been updated? */
                if (result != null)
                {
                    if (result instanceof Listing)
                    {
                        Listing listing = (Listing)result;
                        /* Redraw icons */
                        getActivity().supportInvalidateOptionsMenu();
                        String tx;
                        if (listing.isFavorite())
                            tx = "Added to favorites";
                        else tx = "Removed from favorites";

                        Toast.makeText(getActivity(), tx, Toast.LENGTH_SHORT).show();

                        // The star follows the returned listing rather than item, so it shows the
                        // state the update reported.
                        btnFavorite.setImageResource(listing.isFavorite() ? R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);
                    }
                    else if (result instanceof RequestUnauthorizedException) /* Check for request unauthorized */
                    {
                            /* Request user to login in order to use favorites */
                        login(4676);
                    }
                }
            }
        };
        // The requested state is the opposite of the current one; for a listing already marked
        // favorite this asks for false.
        item.updateFavorite(!item.isFavorite(), favListener);
    }

    /**
     * Shows a confirmation dialog with a "Close" button that only dismisses it.
     */
    public void showSuccessPhotofeedDialog()
    {
        AlertDialog success_dialog = new AlertDialog.Builder(getActivity())
                                    .setTitle("Success!!")
                                    .setMessage("Go on explore your city some more! It's waiting for you!")
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener()
                                    {

                                        public void onClick(DialogInterface dialog, int whichButton)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
        success_dialog.show();
    }
}
