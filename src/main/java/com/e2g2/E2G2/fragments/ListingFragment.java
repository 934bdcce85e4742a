/*
 * Shows one Listing with its images, offers, specials, events, news, affiliations, photo feed,
 * hours, contact details and more-info dialog. It also offers call, directions, map, video,
 * favourite, share and photo upload actions. The listing is read from the "arg_listing" argument
 * in onCreateView, and onViewCreated fills the views at once when it is present. onCreateLoader
 * supplies a loader that fetches the listing by "licensee_id", and onLoadFinished refills the
 * views through fillInDetails. Results of login, photo posting and photo selection come back
 * through onActivityResult and an Otto bus subscription that is held between onStart and onStop.
 */
package com.e2g2.E2G2.fragments;

import Util.FileUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.e2g2.E2G2.adapters.ReviewsPagerAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.events.PhotoAttachEvent;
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
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The type argument makes the inherited item field a Listing; every method below reads item as the
 * listing currently on screen.
 */
public class ListingFragment extends ItemFragment<Listing> {

    /**
     * Request code used by addPhoto to start NewPhotoFeedActivity. A RESULT_OK answer shows the
     * success dialog and calls refresh.
     */
    public static final int REQUEST_CODE_ADD_PHOTOFEED = 8738;
    @InjectView(R.id.listing_header_info_container)
    View listing_header_info_container;
    @InjectView(R.id.container_listing_not_claimed)
    View container_listing_not_claimed;
    @InjectView(R.id.itemDescription)
    TextView description;
    @InjectView(R.id.uploadPhotoContainer)
    CardView uploadPhotoContainer;
    @InjectView(R.id.tv_address)
    TextView tv_address;
    @InjectView(R.id.tv_phoneNumber)
    TextView tv_phoneNumber;
    @InjectView(R.id.iv_map)
    ImageView iv_map;
    @InjectView(R.id.description_container)
    LinearLayout description_container;
    @InjectView(R.id.youtube_container)
    LinearLayout youtube_container;
    @InjectView(R.id.hours_container)
    LinearLayout hours_container;
    @InjectView(R.id.offers_container)
    LinearLayout offers_container;
    @InjectView(R.id.reviews_container)
    LinearLayout reviews_container;
    @InjectView(R.id.vp_reviews)
    TimerViewPager vp_reviews;
    @InjectView(R.id.pi_reviews)
    CirclePageIndicator pi_reviews;
    @InjectView(R.id.vp_images)
    TimerViewPager vp_images;
    @InjectView(R.id.pi_images)
    CirclePageIndicator pi_images;
    @InjectView(R.id.vp_offers)
    TimerViewPager vp_offers;
    @InjectView(R.id.pi_offers)
    CirclePageIndicator pi_offers;
    @InjectView(R.id.vp_specials)
    TimerViewPager vp_specials;
    @InjectView(R.id.pi_specials)
    CirclePageIndicator pi_specials;
    @InjectView(R.id.vp_events)
    TimerViewPager vp_events;
    @InjectView(R.id.pi_events)
    CirclePageIndicator pi_events;
    @InjectView(R.id.vp_news)
    TimerViewPager vp_news;
    @InjectView(R.id.pi_news)
    CirclePageIndicator pi_news;
    @InjectView(R.id.rv_neighborhood_affiliation)
    HotFixRecyclerView rv_neighborhood_affiliation;
    @InjectView(R.id.rv_photofeed)
    HotFixRecyclerView rv_photofeed;
    @InjectView(R.id.tv_openNow)
    TextView tv_openNow;
    @InjectView(R.id.tv_directions)
    TextView tv_directions;
    @InjectView(R.id.more_container)
    LinearLayout more_container;
    @InjectView(R.id.rb_reviewRating)
    RatingBar rb_reviewRating;
    @InjectView(R.id.tv_reviewsCount)
    TextView tv_reviewsCount;
    @InjectView(R.id.tv_favoriteCount)
    TextView tv_favoriteCount;
    @InjectView(R.id.iv_businessLogo)
    ImageView iv_businessLogo;
    @InjectView(R.id.businessLogoContainer)
    CardView businessLogoContainer;
    @InjectView(R.id.btn_share)
    ImageButton btnShare;
    @InjectView(R.id.btn_favorite)
    ImageButton btnFavorite;
    @InjectView(R.id.btn_share_container)
    FrameLayout btnShareContainer;
    @InjectView(R.id.btn_favorite_container)
    FrameLayout btnFavoriteContainer;
    @InjectView(R.id.iv_youtube_preview)
    ImageView ivYoutubePreview;
    /**
     * Created in fillInDetails only when the matching section has data; otherwise they stay null.
     */
    RecyclerView.LayoutManager neighborhoodLayoutManager;
    RecyclerView.LayoutManager photofeedLayoutManager;
    /**
     * Progress dialog shown while a favourite toggle runs. It is dismissed and cleared in the task
     * listener, or in onDestroy if the fragment goes first.
     */
    private ProgressDialog dialog;
    /**
     * Replaced on every favourite tap and handed to item.updateFavorite, which reports the result
     * to it.
     */
    private TaskListener favListener;

    /**
     * The arguments are expected to carry "arg_listing", read in onCreateView. The loader reads
     * "licensee_id", and an optional "additional_image_id" adds an image_id parameter to the
     * fetch.
     */
    public static ListingFragment newInstance(Bundle args) {
        ListingFragment fragment = new ListingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4676:
                if (resultCode == Activity.RESULT_OK) {
                    favouriteButtonTapped();
                }
                break;
            case 4729:
                if (resultCode == Activity.RESULT_OK) {
                    // callOnClick runs the listener set at the end of fillInDetails, which rereads
                    // the login preference and now reaches selectImage.
                    uploadPhotoContainer.callOnClick();
                }
                break;
            case REQUEST_CODE_ADD_PHOTOFEED:
                if (resultCode == Activity.RESULT_OK) {
                    showSuccessPhotofeedDialog();
                    // refresh, inherited, is called after the success dialog is shown, so the
                    // dialog does not wait for the reload.
                    refresh();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the same view that onCreateView inflated and already injected, so this second
        // injection overwrites the fields with the same views.
        ButterKnife.inject(this, view);

        // A listing passed in the arguments is shown without waiting for the loader. When it is
        // absent, the views keep their inflated state until onLoadFinished fills them.
        if (item != null) {
            fillInDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read before inflation so onViewCreated can fill the views immediately. getArguments()
        // must not be null here, so the fragment has to be built through newInstance with a
        // Bundle.
        item = getArguments().getParcelable("arg_listing");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_listing, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    /**
     * Pushes every part of item into the views. It runs from onViewCreated and again from
     * onLoadFinished. Most optional sections follow one pattern: derive a has-flag from
     * null-or-empty data, hide the container when it is false, hide the dot indicator when there
     * are fewer than two entries, and only then attach an adapter and start auto-scrolling.
     * Containers without an injected field are looked up through getView(), so the fragment's view
     * must exist while this runs.
     */
    private void fillInDetails() {
        updateTextSize();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        //ImagesView
        vp_images.setOffscreenPageLimit(2);
        // Copied into a new list, so the adapter works on its own list rather than the listing's.
        List<Image> images = new ArrayList<Image>();
        images.addAll(item.getImages());
        // Automatic page changes are enabled before the adapter is attached, and scrolling starts
        // only once the adapter is set.
        vp_images.setShouldChangePagesAutomatically(true);
        vp_images.setAdapter(new ImagesAdapter(getActivity(), images, this));
        vp_images.startAutoScrolling();
        pi_images.setViewPager(vp_images);
        // The indicator is hidden for zero or one image. For example, 3 images gives 3 < 2 =
        // false, so the dots stay visible.
        ViewUtils.setGone(pi_images, images.size() < 2);


        //Phone
        if (item.getPhoneNumber() != null && item.getPhoneNumber().length() > 0) {
            tv_phoneNumber.setText(item.getPhoneNumber());
        } else {
            // Without a phone number, the whole header info container is hidden, not only the
            // number's text.
            listing_header_info_container.setVisibility(View.GONE);
        }

        //Rating
        rb_reviewRating.setRating((float) item.getAverageRating());
        // For example, a review count of 5 shows "(5 Reviews)" next to the rating bar.
        tv_reviewsCount.setText("(" + item.getReviewCount() + " Reviews)");

        //Offers
        boolean hasOffers = (item.getOffers() != null && !item.getOffers().isEmpty());
        ViewUtils.setGone(getView().findViewById(R.id.offers_container), !hasOffers);
        // The null check is repeated here on its own, so a null offer list hides the indicator
        // just as an empty or single-offer list does.
        ViewUtils.setGone(pi_offers, (item.getOffers() == null || item.getOffers().size() < 2));
        if (hasOffers) {
            vp_offers.setShouldChangePagesAutomatically(true);
            // The listener casts each clicked page's tag to Offer, so OffersPagerAdapter must tag
            // its pages with the Offer they show.
            vp_offers.setAdapter(new OffersPagerAdapter(getActivity(), item.getOffers(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Offer offer = (Offer) v.getTag();
                    showDealsDetails(offer.getId(), offer.getTitle());
                }
            }));
            vp_offers.startAutoScrolling();
            pi_offers.setViewPager(vp_offers);
        }
        //Specials - use Offers view
        boolean hasSpecials = (item.getSpecialOffers() != null && !item.getSpecialOffers().isEmpty());
        // Specials reuse OffersPagerAdapter and the offer details screen, but have their own
        // container, pager and indicator.
        ViewUtils.setGone(getView().findViewById(R.id.specials_container), !hasSpecials);
        ViewUtils.setGone(pi_specials, (item.getSpecialOffers() == null || item.getSpecialOffers().size() < 2));
        if (hasSpecials) {
            vp_specials.setShouldChangePagesAutomatically(true);
            vp_specials.setAdapter(new OffersPagerAdapter(getActivity(), item.getSpecialOffers(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Offer offer = (Offer) v.getTag();

                    showDealsDetails(offer.getId(), offer.getTitle());
                }
            }));
            vp_specials.startAutoScrolling();
            pi_specials.setViewPager(vp_specials);
        }
        //Events
        boolean hasEvents = (item.getEvents() != null && !item.getEvents().isEmpty());
        // events_container has no injected field, so it is found through getView() like the other
        // section containers.
        ViewUtils.setGone(getView().findViewById(R.id.events_container), !hasEvents);
        ViewUtils.setGone(pi_events, (item.getEvents() == null || item.getEvents().size() < 2));
        if (hasEvents) {
            vp_events.setShouldChangePagesAutomatically(true);
            vp_events.setAdapter(new EventsPagerAdapter(getActivity(), item.getEvents(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped page's tag must be the Event it shows; its id and title open the
                    // event details.
                    Event event= (Event) v.getTag();
                    showEventDetails(event.getId(), event.getTitle());
                }
            }));
            vp_events.startAutoScrolling();
            pi_events.setViewPager(vp_events);
        }
        //News
        boolean hasNews = (item.getNews() != null && !item.getNews().isEmpty());
        ViewUtils.setGone(getView().findViewById(R.id.news_container), !hasNews);
        ViewUtils.setGone(pi_news, (item.getNews() == null || item.getNews().size() < 2));

            if (hasNews) {
            vp_news.setShouldChangePagesAutomatically(true);
            vp_news.setAdapter(new NewsPagerAdapter(getActivity(), item.getNews(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped page's tag must be the NewsArticle it shows; its id and title
                    // open the news details.
                    NewsArticle newsArticle = (NewsArticle) v.getTag();
                   showNewsDetails(newsArticle.getId(), newsArticle.getTitle());
                }
            }));
            vp_news.startAutoScrolling();
            pi_news.setViewPager(vp_news);
        }
        //Reviews
        boolean hasReviews = false;
        ViewUtils.setGone(getView().findViewById(R.id.reviews_container), !hasReviews);
        if (hasReviews) {
            vp_reviews.setShouldChangePagesAutomatically(true);
            vp_reviews.setAdapter(new ReviewsPagerAdapter(getActivity(), item.getReviews(), item, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }));
            vp_reviews.startAutoScrolling();
            pi_reviews.setViewPager(vp_reviews);
        }
        //Neighborhood Affiliation
        boolean hasNeighborhood = (item.getNeighbourhoodAffiliations() != null && !item.getNeighbourhoodAffiliations().isEmpty());
        ViewUtils.setGone(getView().findViewById(R.id.neighborhood_affiliation_container), !hasNeighborhood);
        if (hasNeighborhood) {
            // A GridLayoutManager with a span count of one and horizontal orientation lays the
            // affiliations out as a single scrolling row.
            neighborhoodLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false);
            rv_neighborhood_affiliation.setLayoutManager(neighborhoodLayoutManager);
            rv_neighborhood_affiliation.setAdapter(new NeighborhoodHorizontalAdapter(getActivity(), item.getNeighbourhoodAffiliations(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NeighbourhoodAffiliation n = (NeighbourhoodAffiliation) v.getTag();
                    // The affiliation id is cast to int before it is passed to showDetails, along
                    // with the directory name used as the title.
                    showDetails(((int) n.getId()), n.getDirectoryName());
                }
            }));
        }
        //Photofeed
        boolean hasPhotofeed = (item.getPhotofeed() != null && !item.getPhotofeed().isEmpty());
        ViewUtils.setGone(getView().findViewById(R.id.photofeed_container), !hasPhotofeed);
        if (hasPhotofeed) {
            // A separate manager of the same single-row horizontal kind; a RecyclerView cannot
            // share a layout manager with another RecyclerView.
            photofeedLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false);
            rv_photofeed.setLayoutManager(photofeedLayoutManager);
            rv_photofeed.setAdapter(new PhotofeedHorizontalAdapter(getActivity(), item.getPhotofeed(), this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoFeed n = (PhotoFeed) v.getTag();
                    Bundle args = new Bundle();
                    args.putParcelable("arg_listing", item);
                    // indexOf locates the tapped entry in the listing's photo feed so the moments
                    // list can open at that position; it yields -1 if the tag is not an element of
                    // that list.
                    args.putInt("arg_photofeed_index", item.getPhotofeed().indexOf(n));
                    ((BaseActivity) getActivity()).replaceFragment(PhotofeedsListFragment.newInstance(args), "fragment_moments", "Moments", true, true);
                }
            }));
        }

        //Phone Click, Description
        RippleDrawable.createRipple(tv_phoneNumber, getResources().getColor(R.color.e2g2_brand_color));
        // The number is stored as the view's tag and read back on click, where dashes are stripped
        // before dialing. For example, "555-0100" becomes tel:5550100 in an ACTION_DIAL intent.
        tv_phoneNumber.setTag(item.getPhoneNumber());
        tv_phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                String phone_no = (String) v.getTag();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:"
                        + phone_no.replaceAll("-", "")
                        .trim()));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });

        // A description that is only whitespace counts as absent, so the container is made visible
        // only when real text exists.
        if (item.getDescription() != null && !item.getDescription().trim().equals("")) {
            description_container.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
        }

        //Address
        String address = item.getCompleteAddress();
        if (address != null && !address.isEmpty()) {
            tv_address.setText(address);
        }

        // Directions are hidden for home-based listings; the listener below is still attached.
        ViewUtils.setGone(tv_directions, item.isHomeBased());
        RippleDrawable.createRipple(tv_directions, getResources().getColor(R.color.e2g2_brand_color));
        tv_directions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The destination is the listing's latitude and longitude joined by a comma.
                    // Any exception from building or starting the intent is caught and printed,
                    // and the tap then does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://maps.google.com/maps?daddr=" + item.getAddress().getLatitude() + "," + item.getAddress().getLongitude()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Logo
        if (item.getLogoUrl() != null)
            Picasso.with(getActivity())
                    .load(item.getLogoUrl())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .tag(this)
                    .into(iv_businessLogo);
        // The logo card is hidden exactly when there is no logo URL, matching the load condition
        // above it.
        ViewUtils.setGone(businessLogoContainer, item.getLogoUrl() == null);


        //Map
        if (item.getMapImage() != null) {
            // Only the medium size of the map image is loaded. tag(this) groups this request with
            // the fragment's other Picasso loads.
            Picasso.with(getActivity())
                    .load(item.getMapImage().getMedium())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerCrop()
                    .tag(this)
                    .into(iv_map);
            iv_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home-based listings show the map image but ignore taps on it.
                    if (!item.isHomeBased()) {
                        Bundle bundle = new Bundle(1);
                        bundle.putParcelable("arg_listing", item);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The transaction is added to the back stack so Back returns to this
                        // listing. The listing is handed to ItemMapFragment under the same
                        // "arg_listing" key that this fragment reads.
                        transaction.addToBackStack(null);
                        transaction.setBreadCrumbTitle(item.getDirectoryName());
                        transaction.replace(R.id.fragment_container, ItemMapFragment.newInstance(bundle), "fragment_item_map");
                        transaction.commit();
                    }
                }
            });
        }

        boolean hasHours = item.getHoursSummaries() != null && item.getHoursSummaries().size() > 0;

        // Hidden when there are no hours. With hours, it is hidden again below when isOpen() is
        // null, so both conditions must hold for the line to show.
        ViewUtils.setGone(tv_openNow, !hasHours);

        RippleDrawable.createRipple(tv_openNow, getResources().getColor(R.color.e2g2_brand_color));
        if (hasHours) {
            // Inflated with no parent because the view becomes the AlertDialog's content rather
            // than part of this layout.
            View parentHoursView = inflater.inflate(R.layout.dialog_listing_hours, null, false);

            LinearLayout hoursNotesContainer = (LinearLayout) parentHoursView.findViewById(R.id.hours_notes_container);
            // The note row is hidden for a null or empty note; setText below still runs, with
            // whatever value the note has.
            ViewUtils.setGone(hoursNotesContainer, item.getHoursNote() == null || item.getHoursNote().isEmpty());
            TextView tv_hoursNote = (TextView) hoursNotesContainer.findViewById(R.id.tv_notes);
            tv_hoursNote.setText(item.getHoursNote());

            LinearLayout hoursView = (LinearLayout) parentHoursView.findViewById(R.id.hoursView);

            // Empties the container so it ends up holding only the rows added below, one per
            // summary.
            hoursView.removeAllViews();
            ArrayList<HoursSummary> listingHoursSummaries = item.getHoursSummaries();
            LinearLayout summaryLine;
            TextView day, hour;
            for (HoursSummary summary : listingHoursSummaries) {
                summaryLine = (LinearLayout) inflater.inflate(R.layout.hours_summary_line, null, false);
                day = (TextView) summaryLine.findViewById(R.id.hours_summary_day);
                hour = (TextView) summaryLine.findViewById(R.id.hours_summary_hours);
                day.setText(summary.getDay());
                // A "Monday-Sunday" summary whose hour is "Closed", compared without regard to
                // case, is shown as "Hours not available". For example, "monday-sunday" with
                // "CLOSED" matches, while "Monday-Friday" with "Closed" shows "Closed".
                if ("Monday-Sunday".equalsIgnoreCase(summary.getDay()) && "Closed".equalsIgnoreCase(summary.getHour())) {
                    hour.setText("Hours not available");
                } else {
                    hour.setText(summary.getHour());
                }
                hoursView.addView(summaryLine);
            }


            // Built once per fill and captured by the click listener below, so the dialog shows
            // the hours as they were when the views were filled.
            final AlertDialog d = new AlertDialog
                    .Builder(getActivity())
                    .setView(parentHoursView)
                    .setTitle("Hours of operation")
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            ViewUtils.setGone(tv_openNow, item.isOpen() == null);
            if (item.isOpen() != null) {
                // isOpen() is a nullable Boolean that is checked above. For example, true produces
                // "(Open Now) - Hours of operation".
                tv_openNow.setText("("
                        + (item.isOpen() ? "Open Now" : "Closed")
                        + ") - Hours of operation");
                tv_openNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.show();
                    }
                });
            }

        }


        //Youtube
        if (item.getYoutubeCode() != null) {
            // The container is made visible and its click opens VideoPlayerActivity with the code
            // under "youtube_code".
            youtube_container.setVisibility(View.VISIBLE);
            youtube_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("youtube_code", item.getYoutubeCode());
                    startActivity(intent);
                }
            });

            // The preview URL is built from the same code that the player receives, so the
            // thumbnail and the video match.
            String thumbUrl = "http://img.youtube.com/vi/" + item.getYoutubeCode() + "/hqdefault.jpg";
            Picasso.with(getActivity())
                    .load(thumbUrl)
                    .fit()
                    .centerCrop()
                    .into(ivYoutubePreview);
        }


        //Claim
        ViewUtils.setGone(container_listing_not_claimed, item.isClaimed());

        //Fav Count TextView
        tv_favoriteCount.setText(Html.fromHtml("<b>" + item.getFavoriteCount() + "</b> Favorites!"));
        // The count is bolded through Html.fromHtml; for example, 12 renders "12 Favorites!" with
        // the number in bold. A count of zero hides the line.
        ViewUtils.setGone(tv_favoriteCount, (item.getFavoriteCount() == 0));

        //More Info Dialog
        configureMoreInfoSection();


        // The login state is read from the "pref_isUserLoggedIn" preference on every tap. When it
        // is false, login starts with code 4729, and onActivityResult clicks this card again once
        // login succeeds.
        uploadPhotoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
                    login(4729);
                } else {
                    selectImage();
                }
            }
        });
    }

    /**
     * Builds the More Info dialog from payment methods, languages, website and email; each block
     * is made visible only when its data exists. It then wires the favourite and share buttons. It
     * runs at the end of each fillInDetails, so every fill creates a new dialog and new listeners
     * that replace the old ones.
     */
    private void configureMoreInfoSection() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View parentMoreInfo = inflater.inflate(R.layout.view_more_info, null, false);

        //1. PayMethods
        boolean hasPaymentMethods = item.getPaymentMethods() != null
                && item.getPaymentMethods().size() > 0;

        if (hasPaymentMethods) {
            LinearLayout payments_images_container = (LinearLayout) parentMoreInfo.findViewById(R.id.payments_images_container);
            // Cleared before one row per payment method is added below.
            payments_images_container.removeAllViews();

            LinearLayout payments_container = (LinearLayout) parentMoreInfo.findViewById(R.id.payments_container);
            payments_container.setVisibility(View.VISIBLE);
            ArrayList<PaymentMethod> listingPayments = item.getPaymentMethods();
            LinearLayout paymentMethod;
            ImageView imageView;
            for (PaymentMethod payment : listingPayments) {
                paymentMethod = (LinearLayout) inflater.inflate(R.layout.listing_accepted_payment, null, false);
                imageView = (ImageView) paymentMethod.findViewById(R.id.payment_method_image);
                // The row is attached before Picasso loads its image. A failed load shows the
                // small placeholder instead.
                payments_images_container.addView(paymentMethod);
                Picasso.with(getActivity())
                        .load(payment.getImage())
                        .error(R.drawable.xsmall_placeholder)
                        .fit()
                        .centerInside()
                        .tag(this)
                        .into(imageView);
            }
        }
        //2. Languages
        boolean hasLanguages = item.getLanguages() != null && item.getLanguages().size() > 0;

        if (hasLanguages) {
            LinearLayout languages_container = (LinearLayout) parentMoreInfo.findViewById(R.id.languages_container);
            languages_container.setVisibility(View.VISIBLE);
            TextView languages = (TextView) parentMoreInfo.findViewById(R.id.languages);
            ArrayList<Language> listingLanguages = item.getLanguages();
            StringBuilder languageNames = new StringBuilder();
            Iterator<Language> iterator = listingLanguages.iterator();
            // A separator is appended only when another language follows. For example, English,
            // French and Spanish become "English, French, Spanish" with no trailing comma.
            while (iterator.hasNext()) {
                Language language = iterator.next();
                languageNames.append(language.getName());
                if (iterator.hasNext()) {
                    languageNames.append(", ");
                }
            }
            languages.setText(languageNames.toString());
        }

        //3. Website
        boolean hasWebsite = item.getWebsiteUrl() != null && item.getWebsiteUrl().length() > 0;

        if (hasWebsite) {
            LinearLayout website_container = (LinearLayout) parentMoreInfo.findViewById(R.id.website_container);
            website_container.setVisibility(View.VISIBLE);
            TextView website = (TextView) parentMoreInfo.findViewById(R.id.website);
            // The URL is stored as the view's tag and parsed again on click. An
            // ActivityNotFoundException from a URL that no app can open is caught and printed.
            website.setTag(item.getWebsiteUrl());
            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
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

        //4. Email
        boolean hasEmail = item.getEmail() != null && item.getEmail().length() > 0;

        if (hasEmail) {
            LinearLayout email_container = (LinearLayout) parentMoreInfo.findViewById(R.id.email_container);
            email_container.setVisibility(View.VISIBLE);
            TextView email = (TextView) parentMoreInfo.findViewById(R.id.email);
            // The email address is opened with ACTION_VIEW as a mailto: link.
            email.setTag(item.getEmail());
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    String urlString = (String) v.getTag();
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("mailto:" + urlString)));
                }
            });
            email.setText(item.getEmail());
        }

        // Captured by the More Info row's click listener, so the dialog always shows the content
        // built in this call.
        final AlertDialog d = new AlertDialog.Builder(getActivity())
                .setView(parentMoreInfo)
                .setTitle("More Info")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).create();

        RippleDrawable.createRipple(more_container, getResources().getColor(R.color.e2g2_brand_color));
        // The More Info row shows when at least one of languages, payment methods or website is
        // present.
        ViewUtils.setGone(more_container, !(hasLanguages || hasPaymentMethods || hasWebsite));
        more_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.show();
            }
        });


        //Button Fav & Share
        btnFavorite.setImageResource(item.isFavorite() ? R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);
        // The star reflects item.isFavorite() at fill time. Taps go through favouriteButtonTapped,
        // the same path used by the menu item and the retry after login.
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouriteButtonTapped();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareBottomSheet();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so a progress dialog from a favourite toggle that is still pending does
        // not outlive the fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    protected void updateTextSize() {
        float f = E2G2Application.getInstance().getDetailsTextSize();
    }

    protected void updateTextSize(@NonNull TextView textView) {
        // Applies the application-wide details text size to the given TextView.
        float textSize = E2G2Application.getInstance().getDetailsTextSize();
        textView.setTextSize(textSize);
    }

    /**
     * Shows a progress dialog, then asks the listing to flip its favourite state. The listener
     * dismisses the dialog. On a Listing result, it invalidates the options menu, shows a toast
     * and sets the star from the returned listing's state. A RequestUnauthorizedException result
     * starts login with 4676, and onActivityResult calls this method again once login succeeds.
     */
    public void favouriteButtonTapped() {
        dialog = ProgressDialog.show(getActivity(), "Loading", "Please wait ...");
        favListener = new TaskListener() {
            @Override
            public void taskCompleted(@Nullable Object result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // getActivity() is null once the fragment is detached; the result is then dropped
                // after the dialog is cleared.
                if (result != null && getActivity() != null) {
                    if (result instanceof Listing) {
                        Listing l = (Listing) result;
                        getActivity().supportInvalidateOptionsMenu();
                        if (l.isFavorite()) {
                            Toast.makeText(getActivity(), "Added to favorites", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                        }

                        // btnFavorite is null after onDestroyView's reset, so the icon update is
                        // skipped in that case.
                        if (btnFavorite != null) {
                            btnFavorite.setImageResource(l.isFavorite() ?
                                    R.drawable.ic_star_listing : R.drawable.ic_star_outline_listing);
                        }

                    } else if (result instanceof RequestUnauthorizedException) {
                        login(4676);
                    }
                }
            }
        };
        // Requests the opposite of the current state. For example, a listing that is a favourite
        // is asked to become a non-favourite.
        item.updateFavorite(!item.isFavorite(), favListener);
    }

    @Override
    public Loader<Listing> onCreateLoader(int id, Bundle bundle) {
        return new ThrowableLoader<Listing>(getActivity(), item) {
            @Override
            public Listing loadData() throws Exception {
                Listing listing;
                int listingId = getArguments().getInt("licensee_id", 0);
                if (getArguments() != null && getArguments().containsKey("additional_image_id")) {
                    // Read with getInt, so the argument must have been stored as an int; a value
                    // stored under another type reads as 0.
                    long imageId = getArguments().getInt("additional_image_id");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("image_id", String.valueOf(imageId));
                    listing = Listing.findById(listingId, params);
                } else {
                    listing = Listing.findById(listingId);
                }
                return listing;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Listing> loader, Listing item) {

        super.onLoadFinished(loader, item);
        // The parameter shadows the item field. The views are refilled only for a non-null listing
        // whose id is zero or more.
        if (item != null && item.getId() >= 0) {
            fillInDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and favourite are handled here and report true. Every other id goes to the
        // superclass, whose answer is returned.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_share:
                showShareBottomSheet();
                break;
            case R.id.menu_favourite:
                favouriteButtonTapped();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Returns 0 for every exception, so no message resource is chosen here.
        return 0;
    }


    /**
     * For the three entries other than share_facebook, the body is the description cut to at most
     * 99 characters, or the subtitle when there is no description. For example, a 250-character
     * description sends its first 99 characters, while a 40-character one is sent whole.
     * share_facebook goes to facebookPublishFeedDialog without these values.
     */
    private void showShareBottomSheet() {
        final String body = item.getDescription();
        new BottomSheet.Builder(getActivity()).title("Share").sheet(R.menu.menu_share_list).listener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.share_facebook:
                                facebookPublishFeedDialog();
                                break;
                            case R.id.share_twitter:
                                twitterPublishFeed(item.getTitle(), body != null ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(), null, item.getShortUrl(), item.getImgUrl());
                                break;
                            case R.id.share_google:
                                googleplusPublishFeed(item.getTitle(), body != null ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(), null, item.getShortUrl(), item.getImgUrl());
                                break;
                            case R.id.share_other:
                                shareWithOtherApps(item.getTitle(), body != null ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(), null, item.getShortUrl(), item.getImgUrl());
                                break;
                        }
                    }
                }).grid().show();
    }

    @Override
    protected void shareWithFacebook() {
        String body = item.getDescription();
        showFacebookShareDialog(
                item.getTitle(),
                body != null ? body.substring(0, Math.min(body.length(), 99)) : item.getSubtitle(),
                null,
                item.getShortUrl(),
                item.getImgUrl()
        );
    }


    @Override
    protected void addPhoto(String imagePath) {
        super.addPhoto(imagePath);
        //Send intent to NewPhotoFeedActivity
        Bundle args = new Bundle();
        args.putString("args_name", item.getDirectoryName());
        args.putString("args_address", item.getCompleteAddress());
        args.putString("args_image_path", imagePath);
        args.putInt("listing_id", item.getId());
        Intent intent = new Intent(getActivity(), NewPhotoFeedActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_CODE_ADD_PHOTOFEED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields once the view is gone. Code that runs later, such as the
        // favourite callback, must therefore check them for null.
        ButterKnife.reset(this);
    }

    public void showSuccessPhotofeedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Success!!")
                .setMessage("Go on explore your city some more! It's waiting for you!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so photo events reach this fragment
        // only while it is started.
        E2G2Application.BUS().register(this);
    }

    @Override
    public void onStop() {
        E2G2Application.BUS().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onPhotoAttachedEvent(final PhotoAttachEvent e) {
        switch (e.type) {
            case 1:
                mCurrentPhotoPath = e.path;
                handleBigCameraPhoto();
                break;
            case 2:
                Uri selectedImage = e.selectedImage;
                File file = FileUtils.uriToFile(getActivity(), selectedImage);
                addPhoto(file.getPath());
                break;
        }
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
    }


}
