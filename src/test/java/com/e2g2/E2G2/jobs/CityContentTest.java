/*
 * Drives HomeActivity under Robolectric against a backend test server whose JSON state tests edit
 * before opening screens, then taps from Discover's highlights into events, news, city resources
 * and What's To Eat and checks rows, counts and launched intents. The @Before step sets the device
 * location and city 1 before any activity is built. fromDiscover and top build the activity, wait
 * for the landing fragment, switch its navigation pager and tap a highlight, then return the
 * fragment once it is on top with a view. The list helpers unwrap header adapters and offset
 * positions by the header count, so positions match adapter data. Steps wait through waitFor until
 * the UI has settled, so each step sees the previous one's result.
 */
package com.e2g2.E2G2.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.fragments.*;
import com.e2g2.E2G2.fragments.whatstoeat.*;
import com.e2g2.E2G2.adapters.NewsRecyclerAdapter;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.Event;
import com.e2g2.E2G2.models.Listing;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.e2g2.backend.BackendServer;
import com.e2g2.views.paging.listview.PagingListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static com.e2g2.E2G2.jobs.DiscoverTest.click;
import static com.e2g2.E2G2.jobs.DiscoverTest.layout;
import static com.e2g2.E2G2.jobs.DiscoverTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events, news, city resources and What's To Eat, as a user reaches them from the Discover tab.
 */
public class CityContentTest extends BackendTestCase {
    /**
     * Set by fromDiscover or directly by a test when it builds the activity; top and started read
     * it, so they work only after that.
     */
    private HomeActivity home;

    /**
     * Runs before each test, so location and city are in place before any HomeActivity exists; the
     * What's To Eat test moves the device again before building its own.
     */
    @Before
    public void openHome() {
        locateDevice(39.78, -89.65);
        chooseCity(1);
    }

    /**
     * Appends the parsed value to the named array of the backend state, so screens opened
     * afterwards receive it.
     */
    private void add(String collection, String json) {
        backend.state().getAsJsonArray(collection).add(JsonParser.parseString(json));
    }

    /** Opens the home screen and taps the first highlight of the given navigation screen. */
    private <F extends Fragment> F fromDiscover(int page, Class<F> type) {
        // setup() drives the activity through create, start and resume, so it is showing before
        // the waits begin.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The landing fragment's view exists only after its transaction runs; without this wait
        // the findViewById below would be called on a null view.
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        ViewPager screens = (ViewPager) home.getTopFragment().getView().findViewById(R.id.vp_landing_navigation);
        // setCurrentItem needs the adapter's pages, so this waits for the adapter first; false
        // skips the scroll animation so the switch takes effect at once.
        waitFor(() -> screens.getAdapter() != null);
        screens.setCurrentItem(page, false);
        // The strip is looked up from the current top fragment after the page switch, and its tile
        // 0 is tapped.
        click((RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights), 0);
        return top(type);
    }

    /**
     * Polls until the top fragment is of the wanted class and has a view, then casts it, so
     * callers can read getView() on the result at once.
     */
    private <F extends Fragment> F top(Class<F> type) {
        waitFor(() -> type.isInstance(home.getTopFragment()) && home.getTopFragment().getView() != null);
        return type.cast(home.getTopFragment());
    }

    /**
     * A list with header views wraps its data in a HeaderViewListAdapter; unwrapping makes
     * getCount() count data rows only, leaving out a header such as the promotions pager. Returns
     * null before any adapter is set, which callers check first.
     */
    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * The raw adapter's count includes header and footer rows, so the selection lands on the very
     * last row; the layout afterwards lets a paging list notice that its end is shown and ask for
     * the next page.
     */
    private static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(list);
    }

    /**
     * Waits for the loaded condition, then lays the list out so rows exist as children. The data
     * position becomes a list position by adding the header count, and a child index by
     * subtracting the first visible position. Example: data row 1 with one header is list position
     * 2, child 2 when the list starts at position 0.
     */
    private static void clickRow(ListView list, BooleanSupplier loaded, int position) {
        waitFor(loaded);
        layout(list);
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, 0);
    }

    /**
     * Drains Robolectric's queue of started intents until one names the given class, skipping
     * intents without a component. Each call consumes every intent it passes, so checks must
     * follow the order the taps launched them. Returns null when none matches.
     */
    private String started(Class<?> activity) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (intent != null && !activity.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        return intent == null ? null : String.valueOf(intent.getExtras());
    }

    /** Taps the filter's date row with this title and sets the date in the picker it opens (month from 0). */
    private static void pickDate(DynamicFiltersFragment filters, String title, int year, int month, int day) {
        // The filter rows are the children of the view with id android.R.id.content, and each
        // row's title is in its text1 child.
        ViewGroup rows = (ViewGroup) filters.getView().findViewById(android.R.id.content);
        // The loop does not stop at a match, so a title shown on two rows would get both rows
        // clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i).findViewById(android.R.id.text1), title)) {
                rows.getChildAt(i).performClick();
            }
        }
        // Idling the main looper runs the work the click posted, so the date picker exists before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The most recent dialog is taken to be the picker; the cast fails if the row opened
        // anything else.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the positive button's date callback reaches the filter before the caller
        // taps done.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of the
     * type, the root included, or null when there is none. The share check uses it to reach the
     * list inside a dialog's decor view.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eventsListFiltersAndPagesAndAnEventOpensItsLinksMediaAndShare() {
        // Adds 22 events for city 1 with ids 900 to 921; the first three carry category 1085 and
        // the others carry 13.
        for (int i = 0; i < 22; i++) {
            add("events", "{\"id\": " + (900 + i) + ", \"city_id\": 1, \"title\": \"Concert " + i + "\", \"type\": \"event\", \"start_at\": \"2031-01-01T10:00:00Z\", \"end_at\": \"2031-01-01T12:00:00Z\", \"category_ids\": [" + (i < 3 ? 1085 : 13) + "]}");
        }
        // Index 0 precedes the appended events, and the video code and document given to it here
        // are what the event screen opened below must show.
        JsonObject fair = backend.state().getAsJsonArray("events").get(0).getAsJsonObject();
        fair.addProperty("youtube_video_code", "fair01");
        fair.add("documents", JsonParser.parseString("[{\"name\": \"Map\", \"url\": \"https://springfield.example/fair.pdf\"}]"));

        EventsListFragment events = fromDiscover(2, EventsListFragment.class);
        ListView list = (ListView) events.getView().findViewById(android.R.id.list);
        // The first page stops at 20 rows although more events match, so the list must page.
        waitFor(() -> items(list) != null && items(list).getCount() == 20);
        // The promotions pager is a header inside the list, so it is found through the list
        // itself.
        ViewPager promotions = (ViewPager) list.findViewById(R.id.pager);
        assertEquals(1, promotions.getAdapter().getCount());
        scrollToEnd(list);
        // Scrolling again on each poll keeps requesting pages until the last one has arrived; 25
        // is the 22 added here plus 3 more served for the city.
        waitFor(() -> {
            scrollToEnd(list);
            return items(list).getCount() == 25;
        });

        events.getView().findViewById(R.id.btn_filter).performClick();
        DynamicFiltersFragment filters = top(DynamicFiltersFragment.class);
        android.widget.Spinner types = (android.widget.Spinner) filters.getView().findViewById(R.id.sp_businessType);
        // The loop below starts at index 1 and never reads the first entry as a Category, so the
        // wait needs at least one more entry.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        // Selects the entry with category id 1084; if no entry has that id, nothing is selected
        // and the wait for 3 rows cannot pass.
        for (int i = 1; i < types.getAdapter().getCount(); i++) {
            if (((Category) types.getAdapter().getItem(i)).getId() == 1084) {
                types.setSelection(i);
            }
        }
        // Lets the selection listener run before done is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Done returns to the list, which reloads with the filter applied and shrinks to 3 rows.
        filters.getView().findViewById(R.id.actionbar_done).performClick();
        waitFor(() -> items(list).getCount() == 3);
        // Clearing brings back the unfiltered first page of 20.
        events.getView().findViewById(R.id.btn_filter_clear).performClick();
        waitFor(() -> items(list).getCount() == 20);
        events.getView().findViewById(R.id.btn_filter).performClick();
        DynamicFiltersFragment dates = top(DynamicFiltersFragment.class);
        // Picker months count from 0, so 6 is the seventh month, and the two calls set a range
        // from its 1st to its 31st.
        pickDate(dates, "Start date", 2030, 6, 1);
        pickDate(dates, "End date", 2030, 6, 31);
        dates.getView().findViewById(R.id.actionbar_done).performClick();
        // of June's, July's and August's events and January's concerts, only the fair on July 4
        waitFor(() -> items(list).getCount() == 1 && ((Event) items(list).getItem(0)).getId() == 201);
        // After clearing, taps data row 1, the second row, which opens the event given the video
        // and document above.
        events.getView().findViewById(R.id.btn_filter_clear).performClick();
        clickRow(list, () -> items(list).getCount() == 20, 1);
        EventFragment event = top(EventFragment.class);
        View v = event.getView();
        // The event's content loads after the fragment is on top, so its title is awaited before
        // any tap.
        waitFor(() -> shows(v, "Springfield Street Fair"));
        v.findViewById(R.id.logo).performClick();
        assertTrue(started(ImageViewActivity.class).contains("event-201.png"));
        v.findViewById(R.id.youtube_container).performClick();
        assertTrue(started(VideoPlayerActivity.class).contains("youtube_code=fair01"));
        ViewPager documents = (ViewPager) v.findViewById(R.id.vp_documents);
        // The document pager has child pages only once its adapter has filled, so a child is
        // awaited before tapping.
        waitFor(() -> documents.getChildCount() > 0);
        documents.getChildAt(0).performClick();
        assertTrue(started(PDFViewerActivity.class).contains("https://springfield.example/fair.pdf"));
        // The share menu item opens a dialog whose list of targets is found by type in its decor
        // view.
        shadowOf(home).clickMenuItem(R.id.menu_share);
        AbsListView sheet = (AbsListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class);
        // Taps target 3 with no row view; the started intent carries the send intent in
        // EXTRA_INTENT, as a chooser does, so the text is read from that inner intent.
        sheet.performItemClick(null, 3, 0);
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://e2g2.example/e/201"));
        // The author line opens the organiser's listing, with licensee_id 1 in the fragment's
        // arguments.
        v.findViewById(R.id.author).performClick();
        ListingFragment listing = top(ListingFragment.class);
        assertEquals(1, listing.getArguments().getInt("licensee_id"));
    }

    @Test
    public void newsGridShowsAShortFirstPageAndLoadsMoreAndJobsOpenTheirArticle() {
        // Adds highlight 30 of type jobs and puts its id on navigation screen 3's reference list,
        // giving the tile that is opened at the end of the test.
        add("highlights", "{\"id\": 30, \"city_id\": 1, \"type\": \"jobs\", \"name\": \"Jobs\", \"featured_type\": \"group\", \"params\": {}}");
        backend.state().getAsJsonArray("navigation_screens").get(3).getAsJsonObject().getAsJsonArray("reference_ids").add(30);

        // Screen 3's first highlight opens the news grid, which holds 2 items before any news is
        // added.
        NewsRecyclerFragment news = fromDiscover(3, NewsRecyclerFragment.class);
        UltimateRecyclerView grid = (UltimateRecyclerView) news.getView().findViewById(android.R.id.list);
        waitFor(() -> grid.getAdapter() != null && ((NewsRecyclerAdapter) grid.getAdapter()).getAdapterItemCount() == 2);
        // The 22 news items are added after the grid has loaded, so only a reloaded grid can show
        // them.
        for (int i = 0; i < 22; i++) {
            add("news", "{\"id\": " + (950 + i) + ", \"city_id\": 1, \"kind\": \"news\", \"category_ids\": [1085], \"title\": \"Notice " + i
                    + "\", \"author\": \"City Hall\", \"created_at\": \"2024-01-01T09:00:00Z\"}");
        }
        // Going back and tapping the same highlight loads the grid again, now with the added news.
        home.getSupportFragmentManager().popBackStack();
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        click((RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights), 0);
        UltimateRecyclerView grid2 = (UltimateRecyclerView) top(NewsRecyclerFragment.class).getView().findViewById(android.R.id.list);
        waitFor(() -> grid2.getAdapter() != null);
        NewsRecyclerAdapter adapter = (NewsRecyclerAdapter) grid2.getAdapter();
        // 24 is the earlier 2 items plus the 22 added; scrolling to the last item on each poll
        // requests further pages until all have arrived.
        waitFor(() -> {
            grid2.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            layout(grid2);
            return adapter.getAdapterItemCount() == 24;
        });

        // Taps item 1 of the inner RecyclerView, opening an article whose author line leads to
        // listing 5.
        click(grid2.mRecyclerView, 1);
        NewsFragment article = top(NewsFragment.class);
        waitFor(() -> shows(article.getView(), "City Hall extends summer hours"));
        article.getView().findViewById(R.id.tv_author).performClick();
        assertEquals(5, top(ListingFragment.class).getArguments().getInt("licensee_id"));

        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack,
        // leaving the landing fragment on top.
        home.getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        // Highlight 1 opens a news list; its one row is tapped once it has loaded.
        click((RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights), 1);
        NewsListFragment jobs = top(NewsListFragment.class);
        ListView list = (ListView) jobs.getView().findViewById(android.R.id.list);
        clickRow(list, () -> items(list) != null && items(list).getCount() == 1, 0);
        // The row's article replaces the list on top and shows the job's text.
        waitFor(() -> home.getTopFragment() instanceof NewsFragment && shows(home.getTopFragment().getView(), "Part-time, mornings."));
    }

    /**
     * Switches the resources pager without animation, then polls the child fragments for one of
     * exactly the given class that is the selected page and has a view, until its list holds count
     * data rows. getUserVisibleHint picks the selected page over neighbours the pager keeps alive,
     * which matters where two pages share a class, as NewsListFragment does at 2 and 3. The
     * one-element array lets the lambda hand out the list, and the last match in the loop wins.
     */
    private static ListView page(CityResourcesFragment resources, int index, Class<?> type, int count) {
        ((ViewPager) resources.getView().findViewById(R.id.vp_city_resources)).setCurrentItem(index, false);
        ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment page : resources.getChildFragmentManager().getFragments()) {
                if (page != null && page.getClass() == type && page.getUserVisibleHint() && page.getView() != null) {
                    list[0] = (ListView) page.getView().findViewById(android.R.id.list);
                }
            }
            return list[0] != null && items(list[0]) != null && items(list[0]).getCount() == count;
        });
        // Lays the list out so its rows are children for the text and row checks.
        layout(list[0]);
        return list[0];
    }

    @Test
    public void cityResourcesPageTheCouncilDepartmentsAlertsAndGovernmentNewsAndEvents() {
        // Adds an event for city 1 under licensee 5, for the fourth resources page to list.
        add("events", "{\"id\": 990, \"city_id\": 1, \"licensee_id\": 5, \"title\": \"Town hall meeting\", \"type\": \"event\", \"category_ids\": [1085], "
                + "\"start_at\": \"2031-02-01T18:00:00Z\", \"end_at\": \"2031-02-01T20:00:00Z\"}");
        // Builds the activity directly; highlight 1 of the default landing screen opens city
        // resources.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        click((RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights), 1);
        CityResourcesFragment resources = top(CityResourcesFragment.class);

        // Pages are visited in the order 0, 2, 3, 4 and finally 1, so each switch must find its
        // own selected page rather than the last one used.
        assertTrue(shows(page(resources, 0, CouncilListFragment.class, 1), "Springfield City Council"));
        ListView alerts = page(resources, 2, NewsListFragment.class, 1);
        assertTrue(shows(alerts, "Water main repair on Elm St"));
        ListView news = page(resources, 3, NewsListFragment.class, 2);
        assertTrue(shows(news, "Police community meeting"));
        ListView events = page(resources, 4, EventsListFragment.class, 1);
        assertTrue(shows(events, "Town hall meeting"));
        // The departments list has loaded by the time page returns, so the loaded check is just
        // true; its data row 1 opens listing 7.
        clickRow(page(resources, 1, DepartmentsListFragment.class, 2), () -> true, 1);
        assertEquals(7, top(ListingFragment.class).getArguments().getInt("licensee_id"));
    }

    @Test
    public void whatsToEatListsCategoriesOnListAndMapNewEateriesAndHealthyPicks() {
        // Subcategories 14 and 15 hang under parent 11 and 16 under parent 12; listings 0 and 1
        // are given 14 and 15.
        add("categories", "{\"id\": 14, \"name\": \"Deep dish\", \"parent_id\": 11}");
        add("categories", "{\"id\": 15, \"name\": \"Thin crust\", \"parent_id\": 11}");
        add("categories", "{\"id\": 16, \"name\": \"Vegan\", \"parent_id\": 12}");
        backend.state().getAsJsonArray("listings").get(0).getAsJsonObject().add("category_ids", JsonParser.parseString("[14]"));
        backend.state().getAsJsonArray("listings").get(1).getAsJsonObject().add("category_ids", JsonParser.parseString("[15]"));
        // The listing at index 3 is marked as recently opened.
        backend.state().getAsJsonArray("listings").get(3).getAsJsonObject().addProperty("recently_opened", 1);
        // Puts reference 7 on screen 0, whose strip is tapped at index 2 below.
        backend.state().getAsJsonArray("navigation_screens").get(0).getAsJsonObject().getAsJsonArray("reference_ids").add(7);
        // the city lies just south of the equator, as Quito does, and its eateries are pinned all the same
        locateDevice(39.78 - 40, -89.65);
        // Each listing's latitude moves by the same 40 degrees as the device, so their distances
        // stay close to before; for example 39.78 becomes -0.22.
        for (JsonElement listing : backend.state().getAsJsonArray("listings")) {
            JsonObject address = listing.getAsJsonObject().getAsJsonObject("address");
            address.addProperty("latitude", address.get("latitude").getAsDouble() - 40);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        click((RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights), 2);
        WhatsToEatFragment food = top(WhatsToEatFragment.class);
        // The categories page is a child fragment of What's To Eat, found by class through pageOf.
        WTECategoriesFragment categories = (WTECategoriesFragment) pageOf(food, WTECategoriesFragment.class);
        ListView list = (ListView) categories.getView().findViewById(android.R.id.list);
        waitFor(() -> items(list) != null && items(list).getCount() > 0);
        android.widget.Spinner pizza = (android.widget.Spinner) categories.getView().findViewById(R.id.sp_category_1);
        // Selecting entry 1 of the first category spinner narrows the list to a single listing.
        pizza.setSelection(1);
        waitFor(() -> items(list).getCount() == 1 && shows(list, "Green Bowl"));
        // Back at entry 0 the list holds one listing, id 1, whose row opens the listing screen
        // with licensee_id 1.
        pizza.setSelection(0);
        clickRow(list, () -> items(list).getCount() == 1 && ((Listing) items(list).getItem(0)).getId() == 1, 0);
        assertEquals(1, top(ListingFragment.class).getArguments().getInt("licensee_id"));
        // After popping, the categories page is looked up again from the new top fragment before
        // the map button is tapped.
        home.getSupportFragmentManager().popBackStack();
        WTECategoriesFragment again = (WTECategoriesFragment) pageOf(top(WhatsToEatFragment.class), WTECategoriesFragment.class);
        again.getView().findViewById(R.id.btn_map).performClick();
        // The map button puts a SupportMapFragment tagged fragment_gmap among the page's children;
        // getMapAsync hands the map to the reference, and the wait checks for one marker.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) again.getChildFragmentManager().findFragmentByTag("fragment_gmap")).getMapAsync(map::set);
        waitFor(() -> map.get() != null && map.get().getMarkers().size() == 1);

        ViewPager pages = (ViewPager) top(WhatsToEatFragment.class).getView().findViewById(R.id.vp_whats_to_eat);
        // The new eateries page is found by class among the host's children after the switch.
        pages.setCurrentItem(1, false);
        ListView eateries = (ListView) pageOf(top(WhatsToEatFragment.class), WTENewEateriesFragment.class).getView().findViewById(android.R.id.list);
        // the recently opened eateries: Green Bowl and Bean There, not Luigi's
        waitFor(() -> items(eateries) != null && items(eateries).getCount() == 2);
        // Page 2 holds the healthy picks, whose RecyclerView lists 3 subtypes.
        pages.setCurrentItem(2, false);
        Fragment healthy = pageOf(top(WhatsToEatFragment.class), WTEHealthyContainerFragment.class);
        RecyclerView subtypes = (RecyclerView) healthy.getView().findViewById(R.id.recyclerView);
        waitFor(() -> subtypes.getAdapter() != null && subtypes.getAdapter().getItemCount() == 3);
        // Tapping subtype 1 adds a child fragment tagged with the subtype's name.
        click(subtypes, 1);
        waitFor(() -> healthy.getChildFragmentManager().findFragmentByTag("fragment_healthy_Vegan") != null);
        // pageOf searches the healthy container's own children here, not those of the outer pager.
        WTEHealthyFragment vegan = (WTEHealthyFragment) pageOf(healthy, WTEHealthyFragment.class);
        ListView picks = (ListView) vegan.getView().findViewById(android.R.id.list);
        // Both the one-row list and the visible top banner must be ready before the banner text is
        // read.
        waitFor(() -> items(picks) != null && items(picks).getCount() == 1 && vegan.getView().findViewById(R.id.v_topBanner).getVisibility() == View.VISIBLE);
        assertTrue(shows(vegan.getView().findViewById(R.id.v_topBanner), "Eat well this summer"));
        clickRow(picks, () -> true, 0);
        assertEquals(2, top(ListingFragment.class).getArguments().getInt("licensee_id"));
    }

    /**
     * Polls the host's child fragments for an instance of the type that has a view; the last match
     * in list order wins, and the array carries the result out of the lambda. Unlike page, it does
     * not check which page is selected.
     */
    private static Fragment pageOf(Fragment host, Class<?> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getView() != null) {
                    found[0] = page;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void anEventsListThatFailedToLoadShowsTheEventsOnRefresh() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() instanceof LandingFragment && home.getTopFragment().getView() != null);
        ViewPager screens = (ViewPager) home.getTopFragment().getView().findViewById(R.id.vp_landing_navigation);
        waitFor(() -> screens.getAdapter() != null);
        // The screen is chosen while the backend is still running; stopping it afterwards means
        // only the events list's own load fails.
        screens.setCurrentItem(2, false);
        backend.stop();
        click((RecyclerView) home.getTopFragment().getView().findViewById(R.id.rv_landing_highlights), 0);
        EventsListFragment events = top(EventsListFragment.class);
        PagingListView list = (PagingListView) events.getView().findViewById(android.R.id.list);
        // isLoading turning false marks the failed first load as finished.
        waitFor(() -> !list.isLoading());

        // Starts a new server on the same port with the seed data named by the backend.data
        // property, so the app reaches it at the same address.
        backend = BackendServer.start(backend.port(), System.getProperty("backend.data"));
        // onRefresh reloads the list directly, and the 3 events served for city 1 appear.
        events.onRefresh();
        waitFor(() -> items(list).getCount() == 3);
    }
}
