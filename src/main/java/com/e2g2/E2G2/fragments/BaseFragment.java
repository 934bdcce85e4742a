/*
 * Shared base for the app's screens: it saves and restores annotated fields through Icepick,
 * reports each resumed screen to the analytics tracker, and pauses, resumes and cancels Picasso
 * requests tagged with the fragment in step with its lifecycle. Most other methods build an
 * argument Bundle and hand a new fragment to the host activity's replaceFragment, so the host must
 * be a BaseActivity, or a HomeActivity on the paths that cast to it. handleOnHighlightClick turns
 * a clicked Highlights tile into such a navigation by mapping its type string through
 * highlightsTypeFromString and its featured type to a list or detail screen. generateViewId
 * supplies view IDs both below and from API 17.
 */
package com.e2g2.E2G2.fragments;

import Util.Utility;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.core.CityHighlightsType;
import com.e2g2.E2G2.enums.EHighlightType;
import com.e2g2.E2G2.models.DiscoverParams;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.NavigationScreen;
import com.e2g2.E2G2.models.Offer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import icepick.Icepick;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Android re-creates fragments through a public no-argument constructor, so subclasses pass
     * data in argument Bundles rather than constructor parameters.
     */
    public BaseFragment() {
    }

    /**
     * Matching ignores case, so "Offers" and "OFFERS" both give OFFERS; any unmatched string gives
     * UNKNOWN. The singular "event" maps to EVENTS_ITEM while the plural "events" maps to EVENTS.
     * typeStr must not be null because equalsIgnoreCase is called on it.
     */
    @NonNull
    public static CityHighlightsType highlightsTypeFromString(@NonNull String typeStr) {
        CityHighlightsType highlightsType = CityHighlightsType.UNKNOWN;
        if (typeStr.equalsIgnoreCase("listings")) {
            highlightsType = CityHighlightsType.LISTINGS;
        } else if (typeStr.equalsIgnoreCase("offers")) {
            highlightsType = CityHighlightsType.OFFERS;
        } else if (typeStr.equalsIgnoreCase("news")) {
            highlightsType = CityHighlightsType.NEWS;
        } else if (typeStr.equalsIgnoreCase("events")) {
            highlightsType = CityHighlightsType.EVENTS;
        } else if (typeStr.equalsIgnoreCase("event")) {
            highlightsType = CityHighlightsType.EVENTS_ITEM;
        } else if (typeStr.equalsIgnoreCase("volunteer_opportunities")) {
            highlightsType = CityHighlightsType.VOLUNTEER_OPPORTUNITIES;
        } else if (typeStr.equalsIgnoreCase("jobs")) {
            highlightsType = CityHighlightsType.JOBS;
        } else if (typeStr.equalsIgnoreCase("what_to_eat")) {
            highlightsType = CityHighlightsType.WHAT_TO_EAT;
        } else if (typeStr.equalsIgnoreCase("city_resources")) {
            highlightsType = CityHighlightsType.CITY_RESOURCES;
        }

        return highlightsType;
    }

    /**
     * super runs first so the framework's own state is written before Icepick adds the fields
     * annotated for saving.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring right after super.onCreate puts saved fields back before subclasses build
        // their views from them.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Send screen tracking information
        Tracker t = E2G2Application.getInstance().getTracker(E2G2Application.TrackerName.APP_TRACKER);

        // The hit is sent under the fully qualified class name; the tracker then keeps the simple
        // name as its current screen for any later hits that do not set one.
        t.setScreenName(getClass().getName());
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(getClass().getSimpleName());

        // Paired with pauseTag in onPause and cancelTag in onDestroyView, so image loads tagged
        // with this fragment run only while it is visible and stop once its views are gone.
        Picasso.with(getActivity()).resumeTag(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Picasso.with(getActivity()).pauseTag(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Picasso.with(getActivity()).cancelTag(this);
    }

    /**
     * Open Login activity
     */
    public void login(int requestCode) {
        // The same code is passed back with the result.
        startActivityForResult(BaseActivity.loginIntent(getActivity(), requestCode), requestCode);

    }

    /**
     * Process highlight tile clicks
     * @param obj The Highlights object
     */
    protected void handleOnHighlightClick(Object obj) {
        // obj must be a Highlights or the cast throws; a null obj or a Highlights without params
        // leaves the method without navigating.
        Bundle args = new Bundle();
        Fragment fragment = null;
        String title = null;
        if (obj != null) {
            Highlights highlights = (Highlights) obj;
            DiscoverParams params = highlights.getParams();
            if (params != null) {
                // The reference title is preferred and the plain title is the fallback; this value
                // goes into the "title" argument and is also the default action-bar title.
                title = highlights.getReferenceTitle();
                if (title == null) {
                    title = highlights.getTitle();
                }
                args.putString("title", title);
                // Marks that the screen was opened from a highlight tile.
                args.putBoolean("extras_opened_from_tile", true);
                CityHighlightsType highlightType = highlightsTypeFromString(highlights.getType());
                // Some extra arguments to be passed depending on the highlight type.
                if (highlights.getFeaturedType() != EHighlightType.UNKNOWN) {
                    // GROUP tiles add highlight_id as a string only when it is positive;
                    // INDIVIDUAL tiles add linked_id as an int. Other featured types add neither.
                    switch (highlights.getFeaturedType()) {
                        case GROUP:
                            if (highlights.getParams().getHighlightId() > 0) {
                                args.putString("highlight_id", String.valueOf(highlights.getParams().getHighlightId()));
                            }
                            break;
                        case INDIVIDUAL:
                            args.putInt("linked_id", highlights.getParams().getLinkedId());
                            break;
                    }
                }
                // Every destination gets the application's current city, converted to a string
                // like the other filter arguments.
                args.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
                // Each list filter is added only when non-empty, flattened to one parameter string
                // by Utility.listToParamsString; a missing key means no filter of that kind.
                if (params.getCategory_ids() != null && params.getCategory_ids().size() > 0) {
                    String categoryIdsParam = Utility.listToParamsString(params.getCategory_ids());
                    args.putString("category_ids", categoryIdsParam);
                }
                if (params.getParent_category_ids() != null && params.getParent_category_ids().size() > 0) {
                    String parentCategoryIdsParam = Utility.listToParamsString(params.getParent_category_ids());
                    args.putString("parent_category_ids", parentCategoryIdsParam);
                }
                if (params.getLicensee_ids() != null && params.getLicensee_ids().size() > 0) {
                    String licensee_ids = Utility.listToParamsString(params.getLicensee_ids());
                    args.putString("licensee_ids", licensee_ids);
                }
                if (params.getOffer_ids() != null && params.getOffer_ids().size() > 0) {
                    String offer_ids = Utility.listToParamsString(params.getOffer_ids());
                    args.putString("offer_ids", offer_ids);
                }

                if (params.getSort() != null) {
                    args.putString("sort", params.getSort());
                }
                if (params.getDistance() != null) {
                    args.putString("distance", params.getDistance());
                }
                if (params.getOrder() != null) {
                    args.putString("order", params.getOrder());
                }
                if (highlights.getDescription() != null) {
                    args.putString("highlight_message", highlights.getDescription());
                }
                // Example: type "offers", featured GROUP and offer_ids [3, 7] reaches the OFFERS
                // branch below, which opens DealsResultListFragment with those ids and retitles it
                // with highlights.getName().
                switch (highlightType) {
                    // WHAT_TO_EAT and CITY_RESOURCES ignore the Bundle built above, use fixed tags
                    // and titles on the HomeActivity, and return before the shared replaceFragment
                    // call.
                    case WHAT_TO_EAT:
                        fragment = WhatsToEatFragment.newInstance(null);
                        ((HomeActivity) getActivity()).replaceFragment(fragment, "fragment_whats_to_eat", "What's To Eat", true, true);
                        return;
                    case CITY_RESOURCES:
                        fragment = CityResourcesFragment.newInstance(null);
                        ((HomeActivity) getActivity()).replaceFragment(fragment, "fragment_city_resources", "City Resources", true, true);
                        return;
                    case LISTINGS:
                        EHighlightType highlightFeaturedType = highlights.getFeaturedType();
                        switch (highlightFeaturedType) {
                            case GROUP:
                                fragment = ListingsResultListFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                // The listing screen reads its id from licensee_id, so the linked
                                // id is copied under that key as well as linked_id.
                                args.putInt("licensee_id", highlights.getParams().getLinkedId());
                                fragment = ListingFragment.newInstance(args);
                                break;
                            default:
                                break;
                        }
                        break;
                    case OFFERS:
                        highlightFeaturedType = highlights.getFeaturedType();
                        switch (highlightFeaturedType) {
                            case GROUP:
                                // A group offer tile with explicit offer ids opens the deals list
                                // for those ids; without them it opens the categories browser
                                // titled "Categories".
                                if (params.getOffer_ids() != null && params.getOffer_ids().size() > 0) {
                                    title = highlights.getName();
                                    fragment = DealsResultListFragment.newInstance(args);
                                } else {
                                    title = "Categories";
                                    fragment = CategoriesFragment.newInstance(args);
                                }
                                break;
                            case INDIVIDUAL:
                                // The single-deal screen expects its id under "_id", the same key
                                // showDealsDetails uses.
                                args.putInt("_id", highlights.getParams().getLinkedId());
                                fragment = DealPopularFragment.newInstance(args);
                                break;
                            default:
                                break;
                        }
                        break;
                    case EVENTS:
                        highlightFeaturedType = highlights.getFeaturedType();
                        switch (highlightFeaturedType) {
                            case GROUP:
                                fragment = EventsListFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                args.putInt("event_id", highlights.getParams().getLinkedId());
                                fragment = EventFragment.newInstance(args);
                                break;
                            default:
                                break;
                        }
                        break;
                    case NEWS:
                        highlightFeaturedType = highlights.getFeaturedType();
                        switch (highlightFeaturedType) {
                            case GROUP:
                                fragment = NewsRecyclerFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                args.putInt("news_id", highlights.getParams().getLinkedId());
                                fragment = NewsFragment.newInstance(args);
                                break;
                            default:
                                break;
                        }
                        break;
                    // The item types pass the Bundle unchanged, with no extra id key added here.
                    case LISTING_ITEM:
                        fragment = ListingFragment.newInstance(args);
                        break;
                    case OFFER_ITEM:
                        fragment = DealPopularFragment.newInstance(args);
                        break;
                    case JOBS:
                        highlightFeaturedType = highlights.getFeaturedType();
                        switch (highlightFeaturedType) {
                            case GROUP:
                                // Jobs and volunteer opportunities share NewsListFragment, told
                                // apart only by article_type; single items open NewsFragment by
                                // news_id.
                                args.putString("article_type", "JOBS");
                                fragment = NewsListFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                args.putInt("news_id", highlights.getParams().getLinkedId());
                                fragment = NewsFragment.newInstance(args);
                                break;
                            default:
                                break;
                        }
                        break;
                    case VOLUNTEER_OPPORTUNITIES:
                        highlightFeaturedType = highlights.getFeaturedType();
                        switch (highlightFeaturedType) {
                            case GROUP:
                                args.putString("article_type", "VOLUNTEER_OPPORTUNITIES");
                                fragment = NewsListFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                args.putInt("news_id", highlights.getParams().getLinkedId());
                                fragment = NewsFragment.newInstance(args);
                                break;
                            default:
                                break;
                        }
                        break;
                    // UNKNOWN, EVENTS_ITEM and any other type return without navigating.
                    default:
                        return;
                }
                ((BaseActivity) getActivity()).replaceFragment(fragment, null, title, true, true);
            }
        }
    }

    /**
     * Shows listing details.
     *
     * @param id    The listing ID
     * @param title The listing title
     */
    protected void showDetails(int id, String title) {
        // licensee_id is the same key the highlight path uses for ListingFragment, so both routes
        // open the same screen.
        Bundle args = new Bundle();
        args.putInt("licensee_id", id);
        args.putString("title", title);
        ((BaseActivity) getActivity()).replaceFragment(ListingFragment.newInstance(args), "fragment_listing_details", title, true, true);
    }

    /**
     * The fragment is built directly with setArguments; the offer travels as a Parcelable under
     * "offer".
     */
    protected void showSubscription(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        String title = "Subscribe!";
        args.putString("title", title);
        Fragment fragment = new SubscriptionFragment();
        fragment.setArguments(args);
        ((BaseActivity) getActivity()).replaceFragment(fragment, "fragment_subscription", title, true, true);
    }

    /**
     * Shows listing details.
     *
     * @param listing The listing
     */
    protected void showDetails(Listing listing) {
        // listing must not be null; its id is sent as licensee_id and its directory name serves as
        // both the argument title and the action-bar title.
        Bundle args = new Bundle();
        args.putParcelable("arg_listing", listing);
        args.putInt("licensee_id", listing.getId());
        args.putString("title", listing.getDirectoryName());
        ((BaseActivity) getActivity()).replaceFragment(ListingFragment.newInstance(args), "fragment_listing_details", listing.getDirectoryName(), true, true);
    }

    /**
     * Only the event id goes into the arguments; title is used only for the activity's title.
     */
    protected void showEventDetails(int eventId, String title) {
        Bundle args = new Bundle();
        args.putInt("event_id", eventId);
        ((BaseActivity) getActivity()).replaceFragment(EventFragment.newInstance(args), "fragment_event_details", title, true, true);
    }

    /**
     * As with events, the title is passed to replaceFragment and not stored in the arguments.
     */
    protected void showNewsDetails(int newsId, String title) {
        Bundle args = new Bundle();
        args.putInt("news_id", newsId);
        ((BaseActivity) getActivity()).replaceFragment(NewsFragment.newInstance(args), "fragment_news_details", title, true, true);
    }

    /**
     * "_id" is the key DealPopularFragment is given on every path in this class.
     */
    protected void showDealsDetails(int offer_id, String title) {
        Bundle args = new Bundle();
        args.putInt("_id", offer_id);
        args.putString("title",title);
        ((BaseActivity) getActivity()).replaceFragment(DealPopularFragment.newInstance(args), "fragment_offer_details", title, true, true);
    }

    /**
     * Needs a HomeActivity host and a non-null screen; both its id and the whole Parcelable are
     * passed.
     */
    protected void showNavigationScreen(NavigationScreen n, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("arg_navigation_screen_id", n.getId());
        args.putParcelable("arg_navigation_screen", n);
        ((HomeActivity) getActivity()).replaceFragment(NavigationScreenFragment.newInstance(args), "fragment_navigation_screen", title, true, true);
    }

    /**
     * Show or hide keyboard.
     *
     * @param editText The EditText to be focused in order to show the keyboard
     * @param show     whether to show or hide
     */
    protected void showKeyboard(EditText editText, boolean show) {
        // Showing needs the EditText so the input method can target it; hiding uses its window
        // token, so the view must be attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Static, so one counter serves every fragment and thread; it starts at 1 so 0 is never handed
     * out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in setId(int). This value will not collide with ID values
     * generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    protected static int generateViewId() {
        // From API 17 the platform method is used; below it, the compare-and-set loop keeps IDs
        // unique across threads by retrying whenever another thread moved the counter between get
        // and compareAndSet.
        if (Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                // Example: when result is 0x00FFFFFF, newValue would be 0x01000000, so the counter
                // wraps to 1 and 0x00FFFFFF is still returned.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
