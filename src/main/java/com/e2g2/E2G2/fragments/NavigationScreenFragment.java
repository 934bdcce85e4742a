/*
 * Shows one navigation screen. A loader fetches the screen by the id in the fragment's arguments.
 * When loading finishes, the first result decides which detail child fragment goes into the
 * container and which reference rows are stacked beneath it. Views are bound in onViewCreated, and
 * fillLayout needs mContainer bound before it runs. Child fragments are added under fixed tags,
 * and addPhoto and onActivityResult later find the listing child by that same tag to forward
 * photo, favourite and photo-feed results to it.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.CityHighlightsType;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.fragments.simple.SimpleDealFragment;
import com.e2g2.E2G2.fragments.simple.SimpleEventFragment;
import com.e2g2.E2G2.fragments.simple.SimpleListingFragment;
import com.e2g2.E2G2.fragments.simple.SimpleNewsFragment;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.NavigationScreenNew;
import com.e2g2.E2G2.tasks.NavigationScreenWrapper;

import icepick.Icepick;

import java.util.List;

public class NavigationScreenFragment extends ItemFragment<NavigationScreenWrapper> {

    /**
     * Holds the reference rows built by fillLayout; it is emptied and refilled on every fill.
     */
    @InjectView(R.id.container_content_stacking)
    LinearLayout mContainer;

    /**
     * Arguments must carry arg_navigation_screen_id for the loader; Bundle.getInt yields 0 when
     * that key is absent.
     */
    public static NavigationScreenFragment newInstance(Bundle args) {
        NavigationScreenFragment fragment = new NavigationScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores Icepick-annotated state after the base class restores its own; it reads the
        // same bundle that onSaveInstanceState writes through Icepick.saveInstanceState.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_navigation_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds mContainer; fillLayout dereferences it, so results must not be filled before this
        // runs.
        ButterKnife.inject(this, view);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public Loader<NavigationScreenWrapper> onCreateLoader(final int id,
                                                          Bundle args) {
        // The loader is built with the current item. Its loadData declares throws Exception, so
        // any failure of the lookup is left to ThrowableLoader.
        return new ThrowableLoader<NavigationScreenWrapper>(getActivity(),
                item) {

            public NavigationScreenWrapper loadData() throws Exception {
                // This local id shadows the loader id parameter; the screen id comes only from the
                // fragment arguments.
                int id = getArguments().getInt("arg_navigation_screen_id");
                return NavigationScreenNew.findNavigationScreen(id);
            }

        };
    }

    @Override
    public void onLoadFinished(Loader<NavigationScreenWrapper> loader,
                               NavigationScreenWrapper item) {
        // super runs first. fillLayout then reads the inherited item field, not this parameter,
        // and is skipped for a null result.
        super.onLoadFinished(loader,item);
        if (item != null) {
            fillLayout();
        }
    }

    /**
     * Builds the screen from only the first NavigationScreenNew in item.results; a null or empty
     * list leaves the layout as it was.
     */
    private void fillLayout() {
        if (item != null) {
            List<NavigationScreenNew> navigationScreens = item.results;
            NavigationScreenNew ns;
            if (navigationScreens != null && navigationScreens.size() > 0) {
                ns = navigationScreens.get(0);

                // Display Fragment
                Fragment fragment = null;
                String tag = "";
                Bundle args = new Bundle();
                // ns is element 0, so indexOf returns 0 and this stores false under
                // arg_show_toolbar.
                args.putBoolean("arg_show_toolbar", navigationScreens.indexOf(ns) != 0);
                int type;
                // The string type is first mapped to a code, e.g. "events" gives 2. Any other
                // string gives -1, which matches no case below, so no child fragment is shown but
                // the reference rows are still built.
                switch (ns.type) {
                    case "offers":
                        type = 0;
                        break;
                    case "listings":
                        type = 1;
                        break;
                    case "events":
                        type = 2;
                        break;
                    case "news":
                        type = 3;
                        break;
                    default:
                        type = -1;
                }
                // Each case puts the subject under the argument key its child fragment reads and
                // picks the tag used for later lookups; the listing tag must match the one
                // addPhoto and onActivityResult search for.
                switch (type) {
                    case 0:
                        args.putParcelable("offer", ns.getSubjectAsOffer());
                        fragment = SimpleDealFragment.newInstance(args);
                        tag = "fragment_simple_offer";
                        break;
                    case 1:
                        args.putParcelable("arg_listing", ns.getSubjectAsListing());
                        fragment = SimpleListingFragment.newInstance(args);
                        tag = "fragment_simple_listing";
                        break;
                    case 2:
                        args.putParcelable("arg_event", ns.getSubjectAsEvent());
                        fragment = SimpleEventFragment.newInstance(args);
                        tag = "fragment_simple_event";
                        break;
                    case 3:
                        args.putParcelable("arg_news_article", ns.getSubjectAsNewsArticle());
                        fragment = SimpleNewsFragment.newInstance(args);
                        tag = "fragment_simple_news_article";
                        break;
                }
                if (fragment != null) {
                    // replace swaps out any child already in R.id.container, so a reload shows one
                    // child instead of stacking them.
                    getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
                }


                // Fill references list
                mContainer.removeAllViews();
                // mContainer was cleared just above so a repeated load does not append duplicate
                // rows; each Highlights entry then becomes one row.
                List<Highlights> references = ns.getReferences();
                if (references != null && references.size() > 0 && mContainer != null) {
                    for (Highlights h : references) {
                        // With a null parent the row's root layout attributes are not applied;
                        // addView later gives it mContainer's default layout params.
                        FrameLayout stackingItem = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.button_content_stacking, null, false);
                        TextView tv = (TextView) stackingItem.findViewById(R.id.btn_cs);
                        tv.setText(h.getTitle());
                        // The Highlights object rides on the view tag so the one click handler can
                        // hand back the entry that was tapped.
                        tv.setTag(h);
                        // The left icon follows the highlight type and the right one is always the
                        // chevron; a 0 id from getDrawableForHighlights means no left icon.
                        tv.setCompoundDrawablesWithIntrinsicBounds(getDrawableForHighlights(h), 0,
                                R.drawable.ic_chevron_right_big, 0);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleOnHighlightClick(v.getTag());
                            }
                        });
                        mContainer.addView(stackingItem);
                    }
                }
            }
        }
    }

    /**
     * Maps a highlight's type string, through highlightsTypeFromString, to its white-circle icon.
     * For example, a type resolving to JOBS gives ic_jobs_icon_white_circle, and a type without a
     * case gives 0.
     */
    private int getDrawableForHighlights(Highlights highlights) {
        int res;
        CityHighlightsType highlightType = highlightsTypeFromString(highlights.getType());

        switch (highlightType) {
            case LISTINGS:
                res = R.drawable.ic_business_icon_white_circle;
                break;
            case OFFERS:
                res = R.drawable.ic_deals_icon_white_circle;
                break;
            case EVENTS:
                res = R.drawable.ic_events_icon_white_circle;
                break;
            case NEWS:
                res = R.drawable.ic_news_icon_white_circle;
                break;
            case JOBS:
                res = R.drawable.ic_jobs_icon_white_circle;
                break;
            case VOLUNTEER_OPPORTUNITIES:
                res = R.drawable.ic_volunteer_icon_white_circle;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void addPhoto(String imagePath) {
        // Forwards a picked photo path to the listing child found by tag; with any other child, or
        // none, the path is dropped.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("fragment_simple_listing");
        if (fragment != null) {
            SimpleListingFragment listingFragment = (SimpleListingFragment) fragment;
            listingFragment.addPhoto(imagePath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SimpleListingFragment listingFragment;
        // Every request code below is delivered only when the listing child is present, since the
        // lookup is by its tag; the child hands them on here.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("fragment_simple_listing");
        // The literal request codes and ListingFragment's photo-feed constant are matched here.
        // Each action runs only on RESULT_OK, except the refresh.
        switch (requestCode) {
            case 4729:
                if (fragment != null) {
                    listingFragment = (SimpleListingFragment) fragment;
                    if (resultCode == Activity.RESULT_OK) {
                        // Simulates a tap on the listing child's upload photo container.
                        listingFragment.uploadPhotoContainer.callOnClick();
                    }
                }
                break;
            case 4676:
                if (fragment != null) {
                    listingFragment = (SimpleListingFragment) fragment;
                    if (resultCode == Activity.RESULT_OK) {
                        // Repeats the favourite action on the listing child.
                        listingFragment.favouriteButtonTapped();
                    }
                }
                break;
            case ListingFragment.REQUEST_CODE_ADD_PHOTOFEED:
                if (fragment != null) {
                    SimpleListingFragment simpleListingFragment = (SimpleListingFragment) fragment;
                    if (resultCode == Activity.RESULT_OK) {
                        simpleListingFragment.showSuccessPhotofeedDialog();
                    }
                    // Runs whenever the listing child exists, whatever the result code, so the
                    // screen reloads even when adding to the photo feed was cancelled.
                    refresh();
                }
                break;
            default:
                break;
        }
    }

}
