/*
 * Runs the Discover screen as a two-step load. loadCity fetches the current city with GetCityTask,
 * and on success showCity fills the tile pager, the page indicator and the highlights strip before
 * loadOffers fetches that city's deals. The fields city, offers and currentPage are the state
 * every show method reads. They are kept in the saved-instance bundle, so a recreated fragment
 * whose city still matches getCityId redraws without a request. Each task listener clears its own
 * task field and then returns early when the view is gone, because onDestroyView nulls every view
 * reference. Pull-to-refresh, the retry button and city-change events all go through loadCity.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.LandingHorizontalAdapter;
import com.e2g2.E2G2.adapters.LandingItemsAdapter;
import com.e2g2.E2G2.adapters.TodaysOffersPagerAdapter;
import com.e2g2.E2G2.events.CityChangedEvent;
import com.e2g2.E2G2.models.City;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.NavigationScreen;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCityTask;
import com.e2g2.E2G2.tasks.GetOffersTask;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Discover tab. Loads the current city and shows:
 * <ul>
 * <li>its navigation screens as a pager of tiles (LandingItemsAdapter); a tile opens the
 * navigation screen;</li>
 * <li>the highlights (references) of the tile shown, as a horizontal strip
 * (LandingHorizontalAdapter); a highlight goes through handleOnHighlightClick;</li>
 * <li>today's offers (daily deals of the city) as a pager (TodaysOffersPagerAdapter); an offer
 * opens the deal.</li>
 * </ul>
 * Args: "city_id" (int), used only when no city is stored in the preferences. Reloads when the
 * city changes (CityChangedEvent, or another stored city on resume).
 */
public class LandingFragment extends BaseFragment {

    /**
     * Keys for the state read back in onCreate. City and offers are written only when non-null, so
     * a missing key comes back as null and leads to a reload.
     */
    private static final String STATE_CITY = "state_landing_city";
    private static final String STATE_OFFERS = "state_landing_offers";
    private static final String STATE_PAGE = "state_landing_page";
    /**
     * Given to GetOffersTask in loadOffers, which makes one request for page 1 and never asks for
     * a later page.
     */
    private static final int OFFERS_LIMIT = 10;

    /**
     * Null until a city has loaded or been restored. In loadCity's failure branch, null chooses
     * the full error view over a toast.
     */
    private City city;
    private ArrayList<Offer> offers;
    /**
     * Index of the tile on display. The pager listener keeps it current, and it is reset to 0 on a
     * city change or when a new city has fewer screens.
     */
    private int currentPage;

    /**
     * Running requests, or null once their listener has run. onResume reads cityTask being null so
     * that it does not start a second city load.
     */
    private ApiTask cityTask;
    private ApiTask offersTask;

    /**
     * Valid only between onViewCreated and onDestroyView. Every show method checks getView() or
     * one of these fields before using them.
     */
    private SwipeRefreshLayout refreshLayout;
    private View content;
    private View progress;
    private View errorView;
    private TextView tvCity;
    private TextView tvChangeCity;
    private ViewPager vpNavigation;
    private TextView tvPageIndicator;
    private TextView tvNoScreens;
    private View highlightsContainer;
    private RecyclerView rvHighlights;
    private View offersContainer;
    private ViewPager vpOffers;

    /**
     * One listener for every tile: the views are tagged with what they show.
     */
    private final View.OnClickListener tileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getString and the navigation helpers need an attached fragment, so a click that
            // arrives after detach is dropped.
            if (getActivity() == null) {
                return;
            }
            // An untagged view, or a tag of any other type, matches no branch and does nothing.
            Object tag = v.getTag();
            if (tag instanceof NavigationScreen) {
                NavigationScreen navigationScreen = (NavigationScreen) tag;
                String title = navigationScreen.getTitle();
                // A blank or whitespace-only title, such as "  ", falls back to the generic
                // Discover string.
                if (title == null || title.trim().isEmpty()) {
                    title = getString(R.string.frag_landing_discover);
                }
                showNavigationScreen(navigationScreen, title);
            } else if (tag instanceof Highlights) {
                handleOnHighlightClick(tag);
            } else if (tag instanceof Offer) {
                Offer offer = (Offer) tag;
                showDealsDetails(offer.getId(), offer.getTitle());
            }
        }
    };

    public LandingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the shared state before the view exists, so onViewCreated can choose between
        // redrawing from it and reloading.
        if (savedInstanceState != null) {
            city = savedInstanceState.getParcelable(STATE_CITY);
            offers = savedInstanceState.getParcelableArrayList(STATE_OFFERS);
            currentPage = savedInstanceState.getInt(STATE_PAGE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_landing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.landing_refresh);
        content = view.findViewById(R.id.landing_content);
        progress = view.findViewById(R.id.pb_landing);
        errorView = view.findViewById(R.id.landing_error);
        tvCity = (TextView) view.findViewById(R.id.tv_landing_city);
        tvChangeCity = (TextView) view.findViewById(R.id.tv_landing_change_city);
        vpNavigation = (ViewPager) view.findViewById(R.id.vp_landing_navigation);
        tvPageIndicator = (TextView) view.findViewById(R.id.tv_landing_page_indicator);
        tvNoScreens = (TextView) view.findViewById(R.id.tv_landing_no_screens);
        highlightsContainer = view.findViewById(R.id.landing_highlights_container);
        rvHighlights = (RecyclerView) view.findViewById(R.id.rv_landing_highlights);
        offersContainer = view.findViewById(R.id.landing_offers_container);
        vpOffers = (ViewPager) view.findViewById(R.id.vp_landing_offers);

        // Highlights scroll sideways. The layout manager must be in place before showHighlights
        // attaches an adapter.
        rvHighlights.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        refreshLayout.setColorSchemeResources(R.color.refresh1, R.color.refresh2, R.color.refresh3, R.color.refresh4);
        // A pull keeps the swipe spinner instead of the centre progress view. The spinner is
        // stopped either by loadCity's failure branch or by loadOffers' listener after a success.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCity();
            }
        });

        view.findViewById(R.id.btn_landing_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCity();
            }
        });

        // The change-city link is shown only when the resource flag allows it and the host is a
        // HomeActivity, whose showChangeCity the click calls.
        boolean canChangeCity = getResources().getBoolean(R.bool.canChangeCity) && getActivity() instanceof HomeActivity;
        tvChangeCity.setVisibility(canChangeCity ? View.VISIBLE : View.GONE);
        tvChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showChangeCity();
                }
            }
        });

        // currentPage is updated first because showPageIndicator and showHighlights both read it
        // to pick the screen.
        vpNavigation.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                showPageIndicator();
                showHighlights();
            }
        });

        // A restored city is reused only if it is still the current one. For example, a saved city
        // 5 with stored id now 7 goes to loadCity. A restored city with no saved offers fetches
        // only the offers.
        if (city != null && city.getId() == getCityId()) {
            showCity();
            if (offers != null) {
                showOffers();
            } else {
                loadOffers();
            }
        } else {
            loadCity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so onCityChanged receives events only while the
        // fragment is resumed.
        E2G2Application.BUS().register(this);
        // The city may have been changed while this tab was not listening.
        if (getView() != null && city != null && city.getId() != getCityId() && cityTask == null) {
            // city != null leaves a first load to onViewCreated. cityTask == null avoids
            // restarting a city load that is already running.
            loadCity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        E2G2Application.BUS().unregister(this);
    }

    @Subscribe
    public void onCityChanged(CityChangedEvent event) {
        // The old page index belongs to the previous city's screens, so it goes back to the first
        // tile. With no view, the reload is left to onViewCreated, which compares ids.
        if (getView() != null) {
            currentPage = 0;
            loadCity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are optional. A null city or null offers leaves the key out, and onCreate then
        // reads null.
        if (city != null) {
            outState.putParcelable(STATE_CITY, city);
        }
        if (offers != null) {
            outState.putParcelableArrayList(STATE_OFFERS, offers);
        }
        outState.putInt(STATE_PAGE, currentPage);
    }

    @Override
    public void onDestroyView() {
        // Requests still running are cancelled. Any listener that runs afterwards sees getView()
        // null and touches none of the fields nulled below.
        cancel(cityTask);
        cancel(offersTask);
        cityTask = null;
        offersTask = null;
        refreshLayout = null;
        content = null;
        progress = null;
        errorView = null;
        tvCity = null;
        tvChangeCity = null;
        vpNavigation = null;
        tvPageIndicator = null;
        tvNoScreens = null;
        highlightsContainer = null;
        rvHighlights = null;
        offersContainer = null;
        vpOffers = null;
        super.onDestroyView();
    }

    /**
     * The stored city, or the "city_id" argument when none is stored yet.
     */
    private int getCityId() {
        // 0 means no stored city. For example, stored 0 with argument 12 gives 12. With neither
        // present, 0 is returned and passed to GetCityTask.
        int cityId = E2G2Application.getInstance().getCityId();
        if (cityId == 0 && getArguments() != null) {
            cityId = getArguments().getInt("city_id", 0);
        }
        return cityId;
    }

    private static void cancel(ApiTask task) {
        // Finished tasks are left alone. cancel(true) also interrupts the worker thread if it is
        // running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    private void loadCity() {
        if (getView() == null) {
            return;
        }
        // Any city or offers request in flight is cancelled before the new city request starts.
        // offersTask is cleared because a new offers request follows only a successful city load.
        cancel(cityTask);
        cancel(offersTask);
        offersTask = null;
        errorView.setVisibility(View.GONE);
        // During a pull-to-refresh the swipe spinner is already showing, so the centre progress
        // view stays hidden.
        if (!refreshLayout.isRefreshing()) {
            progress.setVisibility(View.VISIBLE);
        }
        // The id is read when the request starts, so a stored city that changed since the last
        // load is the one fetched.
        cityTask = new GetCityTask(getActivity().getApplicationContext(), getCityId(), new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // Cleared before the view check, so onResume's cityTask == null test holds even
                // when the answer arrived with no view.
                cityTask = null;
                if (getView() == null) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // Any result that is not a City counts as failure, including null.
                if (result instanceof City) {
                    city = (City) result;
                    // Clamps an index the new city does not have. For example, page 3 of a city
                    // with 2 screens goes back to 0.
                    if (currentPage >= getNavigationScreens().size()) {
                        currentPage = 0;
                    }
                    showCity();
                    // The refresh spinner keeps turning here, and loadOffers' listener stops it.
                    loadOffers();
                } else {
                    refreshLayout.setRefreshing(false);
                    // With no earlier city to keep, the content is made INVISIBLE (it keeps its
                    // layout space) and the retry view appears.
                    if (city == null) {
                        content.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        // Keep what is shown, and tell the user the refresh failed.
                        Toast.makeText(getActivity(), R.string.frag_landing_load_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        cityTask.execute();
    }

    private void loadOffers() {
        // The request needs the city's id, so it runs only after a city has loaded or been
        // restored.
        if (getView() == null || city == null) {
            return;
        }
        cancel(offersTask);
        // Filters built from the city just set. They go to GetOffersTask together with the limit
        // and page 1.
        HashMap<String, String> params = new HashMap<>();
        params.put("daily_deal", "1");
        params.put("city_id", String.valueOf(city.getId()));
        offersTask = new GetOffersTask(OFFERS_LIMIT, 1, params, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                offersTask = null;
                if (getView() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // A failed request gives a non-List result and so an empty list. That hides the
                // offers section instead of showing an error.
                ArrayList<Offer> list = new ArrayList<>();
                if (result instanceof List) {
                    for (Object o : (List<?>) result) {
                        // The pager reads the offer's listing unguarded.
                        if (o instanceof Offer && ((Offer) o).getListing() != null) {
                            list.add((Offer) o);
                        }
                    }
                }
                // The list is replaced, not appended to, so saved state holds only the latest
                // city's offers.
                offers = list;
                showOffers();
            }
        });
        offersTask.execute();
    }

    private List<NavigationScreen> getNavigationScreens() {
        // Never returns null. A missing city or screen list becomes an empty list, so callers can
        // use size() and isEmpty() directly.
        if (city == null || city.getNavigation_screens() == null) {
            return Collections.emptyList();
        }
        return city.getNavigation_screens();
    }

    private void showCity() {
        if (getView() == null || city == null) {
            return;
        }
        content.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        String name = city.getName();
        // A blank city name falls back to the Discover string.
        tvCity.setText(name != null && !name.trim().isEmpty() ? name : getString(R.string.frag_landing_discover));

        List<NavigationScreen> screens = getNavigationScreens();
        if (screens.isEmpty()) {
            // With no screens the adapter is removed as well as hidden, and the placeholder text
            // is shown.
            vpNavigation.setAdapter(null);
            vpNavigation.setVisibility(View.GONE);
            tvPageIndicator.setVisibility(View.GONE);
            tvNoScreens.setVisibility(View.VISIBLE);
        } else {
            vpNavigation.setVisibility(View.VISIBLE);
            tvNoScreens.setVisibility(View.GONE);
            vpNavigation.setAdapter(new LandingItemsAdapter(getActivity(), tileClickListener, city, this));
            // Restores the remembered tile without animation. If this fires onPageSelected, the
            // listener writes back the same index.
            vpNavigation.setCurrentItem(currentPage, false);
        }
        // Called in both branches so that the indicator and the strip match the new screen list,
        // whether it is empty or not.
        showPageIndicator();
        showHighlights();
    }

    private void showPageIndicator() {
        // The pager listener can also call this. A null field means there is no view to update.
        if (tvPageIndicator == null) {
            return;
        }
        int count = getNavigationScreens().size();
        // A single screen gets no indicator. For example, index 1 of 4 screens formats the string
        // with 2 and 4.
        if (count > 1) {
            tvPageIndicator.setVisibility(View.VISIBLE);
            tvPageIndicator.setText(getString(R.string.frag_landing_page_indicator, currentPage + 1, count));
        } else {
            tvPageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * The highlights strip shows the references of the navigation screen on display.
     */
    private void showHighlights() {
        if (rvHighlights == null) {
            return;
        }
        List<NavigationScreen> screens = getNavigationScreens();
        List<Highlights> highlights = null;
        String label = null;
        // The bounds check covers an index left from an earlier city and an empty list. Out of
        // range hides the strip.
        if (currentPage >= 0 && currentPage < screens.size()) {
            NavigationScreen screen = screens.get(currentPage);
            highlights = screen.getReferences();
            label = screen.getReferenceTitle();
        }
        if (highlights == null || highlights.isEmpty()) {
            highlightsContainer.setVisibility(View.GONE);
            // The adapter is removed so the hidden strip keeps no items from the previous screen.
            rvHighlights.setAdapter(null);
            return;
        }
        TextView tvLabel = (TextView) highlightsContainer.findViewById(R.id.tv_landing_highlights_label);
        // Falls back to the default heading when the screen gives no usable reference title.
        tvLabel.setText(label != null && !label.trim().isEmpty() ? label : getString(R.string.frag_landing_highlights));
        // A new adapter on each page change. Taps reach tileClickListener, which handles them
        // through their Highlights tag.
        LandingHorizontalAdapter adapter = new LandingHorizontalAdapter(getActivity(), highlights, this);
        adapter.setOnClickListener(tileClickListener);
        rvHighlights.setAdapter(adapter);
        highlightsContainer.setVisibility(View.VISIBLE);
    }

    private void showOffers() {
        // A null vpOffers means the view is gone, so there is nothing to fill.
        if (vpOffers == null) {
            return;
        }
        // Whether no offers came back or the request failed, the whole section is hidden.
        if (offers == null || offers.isEmpty()) {
            offersContainer.setVisibility(View.GONE);
            vpOffers.setAdapter(null);
        } else {
            vpOffers.setAdapter(new TodaysOffersPagerAdapter(getActivity(), offers, this, tileClickListener));
            offersContainer.setVisibility(View.VISIBLE);
        }
    }
}
