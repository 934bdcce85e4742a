/*
 * Lists events page by page in a paging list whose header holds a pager of promotional highlights
 * and a count text. getPage merges the filter parameters and the fragment's arguments into one
 * query and requests 20 events per page. Each response refreshes the promotions pager and the
 * filter data before the events go to the list. A filter button opens a filter screen that reports
 * back to this fragment, and a clear button drops the filters and reloads. The promotions list is
 * saved in the instance state and restored in onCreate so the pager can be rebuilt.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.models.Event;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Image;
import com.e2g2.E2G2.models.ResponseWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.paging.listview.PagingListView;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventsListFragment extends ItemListFragment<Event> implements OnClickListener {

    /**
     * pager, header and tv_count are created in onCreateView, so they are null before the view
     * exists.
     */
    protected ViewPager pager;
    protected LinearLayout header;
    protected TextView tv_count;
    /**
     * The last non-empty promotions list received or restored; onSaveInstanceState stores this
     * list.
     */
    protected List<Highlights> promotionals;

    public static EventsListFragment newInstance(Bundle args) {
        EventsListFragment f = new EventsListFragment();

        // A null args bundle leaves the arguments unset, which getPage and the filter bar treat as
        // having no query, no isGov key and no extra parameters.
        if (args != null)
            f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restoring here, before the view is built, lets onViewCreated set the highlights adapter
        // straight away.
        if(savedInstanceState != null && savedInstanceState.containsKey("promotionals_items")) {
            promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(promotionals != null) {
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));
        }
        // The pager is hidden unless promotions exist, so a restored empty list shows nothing.
        boolean hasPromotions = ((promotionals != null) && (!promotionals.isEmpty()));
        ViewUtils.setGone(pager, !hasPromotions);
        mListView.setDividerHeight(0);

        RelativeLayout v_filter = (RelativeLayout) view.findViewById(R.id.v_filter);
        // The filter bar is hidden when the arguments contain isGov, whatever its value; only the
        // key is checked.
        ViewUtils.setGone(v_filter, (getArguments() != null && getArguments().containsKey("isGov")));
        btn_filter = (Button) v_filter.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen gets a copy of the current additionalParams plus two flags and
                // reports back through this fragment as its listener; the cast requires the host
                // to be HomeActivity.
                DynamicFiltersFragment f = new DynamicFiltersFragment();
                f.setListener(EventsListFragment.this);
                Bundle params = new Bundle();
                if(additionalParams!= null) {
                    params.putAll(additionalParams);
                }
                params.putBoolean("args_filters_events", true);
                params.putBoolean("show_subcategories_filter", true);
                f.setArguments(params);
                ((HomeActivity) getActivity()).addFromTopFragment(f, "fragment_events_filter", "Filter", true, true);
            }
        });

        // The filter button shows as selected only while at least one filter parameter is set.
        btn_filter.setSelected(additionalParams != null && additionalParams.isEmpty() == false);

        btn_filter_clear = (Button) v_filter.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets additionalParams to null; refresh then updates both buttons before
                // reloading.
                additionalParams = null;
                refresh();
            }
        });
        ViewUtils.setGone(btn_filter_clear, (additionalParams == null || additionalParams.isEmpty()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        PagingListView pagingListView = (PagingListView) v.findViewById(android.R.id.list);
        header = (LinearLayout) View.inflate(getActivity(), R.layout.view_parent_listings_header, null);
        tv_count = (TextView) header.findViewById(R.id.tv_count);
        pager = (ViewPager) header.findViewById(R.id.pager);
        // Added as a non-selectable header, so list positions include it.
        pagingListView.addHeaderView(header, null, false);
        return v;
    }

    @Nullable
    @Override
    protected ApiTask getPage(int page, @NonNull final TaskListener listener) {
        // Merge order matters: additionalParams are copied first, and argument keys written
        // afterwards replace any same-named filter. For example, filters {city=3} with arguments
        // {query=jazz} give {city=3, q=jazz}. An isGov argument adds parent_category_id with a
        // fixed value, and every other argument value is turned into text with String.valueOf.
        final HashMap<String, String> params = new HashMap<>();
        if(additionalParams != null)
            for(String param : additionalParams.keySet()) {
                params.put(param, String.valueOf(additionalParams.get(param)));
            }

        Bundle arguments = getArguments();
        if(arguments != null) {
            for (String param : arguments.keySet()) {
                if("query".equals(param)) {
                    params.put("q", arguments.getString("query"));
                }
                else if("isGov".equals(param)) {
                    params.put("parent_category_id", "1084");
                }
                else {
                    params.put(param, String.valueOf(arguments.get(param)));
                }
            }
        }

        // Requests 20 events for the given page number with the merged parameters.
        return Event.find(20, page, params, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // A null result ends the load, so a later refresh can run.
                if(result == null) {
                    listener.taskCompleted(null);
                    return;
                }
                final ResponseWrapper<Event> wrapper = (ResponseWrapper<Event>) result;
                List<Highlights> promotions = wrapper.getPromotionals();
                // An empty promotions list only hides the pager; the promotionals field keeps its
                // previous list, so saved state can still hold it.
                boolean hasPromotions = !promotions.isEmpty();
                ViewUtils.setGone(pager, !hasPromotions);
                if(hasPromotions) {
                    promotionals = promotions;
                    pager.setAdapter(new DealsHighlightsAdapter(getActivity(), EventsListFragment.this, promotions));
                }
                // Filters from the response are stored and the filter section is refreshed before
                // the results reach the caller's listener.
                filters = wrapper.getAdditional().getFilters();
                checkFiltersSection();
                listener.taskCompleted(wrapper.getResults());
            }
        });
    }

    @Override
    protected View getView(Event item, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Row views are recycled: a new row caches its child views in a ViewHolder stored as its
        // tag, and a recycled row reads them back instead of searching again.
        if (view == null) {
            view = LayoutInflater.from(getBaseActivity()).inflate(getItemViewId(), null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) view.findViewById(R.id.tv_description);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_author = (TextView) view.findViewById(R.id.tv_author);

            holder.tv_category = (TextView) view.findViewById(R.id.tv_category);

            holder.tv_likes = (TextView) view.findViewById(R.id.tv_likes);
            holder.tv_comments = (TextView) view.findViewById(R.id.tv_comments);
            holder.category_container = (ViewGroup) view.findViewById(R.id.category_container);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the first image's medium URL is used, and only when it is non-empty; otherwise the
        // placeholder drawable is loaded so a recycled row does not keep a previous event's
        // picture.
        String image_url = null;
        if (item.getImages() != null && item.getImages().size() > 0) {
            Image image = item.getImages().get(0);
            if (image.getMedium() != null && !image.getMedium().isEmpty()) {
                image_url = image.getMedium();
            }
        }

        //load image here
        if (image_url != null) {
            Picasso.with(getBaseActivity()).load(image_url).placeholder(R.drawable.placeholder_image_list).error(R.drawable.placeholder_image_list).fit().centerInside().tag(this).into(holder.iv_image);
        } else
            Picasso.with(getActivity()).load(R.drawable.placeholder_image_list).tag(getActivity()).into(holder.iv_image);

        holder.tv_title.setText(item.getTitle());
        // The description line shows the event's start-to-end range, with date and time
        // abbreviated, formatted from the millisecond timestamps.
        holder.tv_description.setText(DateUtils.formatDateRange(getActivity(), item.getStartDateMillis(), item.getEndDateMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        holder.tv_author.setText(item.getAuthor());

        holder.tv_likes.setText(String.valueOf(item.getVotesCount()));
        holder.tv_comments.setText(String.valueOf(item.getCommentsCount()));

        // Rows without a badge hide the category strip; a badge's color string goes through
        // Color.parseColor, which throws on a format it does not accept.
        ViewUtils.setGone(holder.category_container, (item.getBadge() == null));
        if (item.getBadge() != null) {
            holder.tv_category.setText(item.getBadge().getTitle());
            holder.category_container.setBackgroundColor(Color.parseColor(item.getBadge().getColor()));
        }

        return view;
    }

    static class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_date;
        TextView tv_description;
        TextView tv_author;

        TextView tv_category;

        ViewGroup category_container;

        TextView tv_comments;
        TextView tv_likes;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_events;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asks the list for its adapter, which with a header added counts the header row, so the
        // position maps to the right event.
        Event event = (Event) mListView.getAdapter().getItem(position);
        showEventDetails(event.getId(), event.getTitle());
    }

    @Override
    public void refresh() {
        // The buttons are updated before super reloads; btn_filter is checked for null because it
        // is assigned in onViewCreated.
        ViewUtils.setGone(btn_filter_clear, (additionalParams == null || additionalParams.isEmpty()));
        if(btn_filter != null)
            btn_filter.setSelected(additionalParams != null && additionalParams.isEmpty() == false);
        super.refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_events, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The calendar item is consumed without any action.
        if (item.getItemId() == R.id.menu_calendar) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Clicks on highlight pages arrive here because this fragment is passed to
        // DealsHighlightsAdapter as its listener; the clicked view's tag must be the Highlights it
        // shows.
        Highlights highlights = (Highlights) v.getTag();
        handleOnHighlightClick(highlights);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Copies the list into a new ArrayList because putParcelableArrayList accepts only an
        // ArrayList of Parcelable items; nothing is written while promotionals is null.
        if (promotionals != null) {
            outState.putParcelableArrayList("promotionals_items", new ArrayList(promotionals));
        }
        super.onSaveInstanceState(outState);
    }
}
