/*
 * Fetches the current city's councils and shows them in a pull-to-refresh list. The fetched list
 * lives in the councils field, outside the view, and is saved in the instance state. onViewCreated
 * therefore shows what it already has and only calls load() when nothing is held. load() starts
 * GetCouncilsTask; its listener stores the result and calls show(), which reads councils through
 * CouncilAdapter and decides between the rows and the empty/error text. onDestroyView cancels a
 * running fetch and drops all view references, so every callback checks getView() or adapter
 * before touching them.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Council;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCouncilsTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The city's council (page "Council" of City Resources): GetCouncilsTask for the current city,
 * one row per council with its colour and its listing's name; a tap opens the listing. Like
 * DepartmentsListFragment, but on a plain list (Council is not an IItem, so ItemListFragment does
 * not fit).
 */
public class CouncilListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String STATE_COUNCILS = "state_councils";
    /**
     * Passed to GetCouncilsTask as its first argument on every load.
     */
    private static final int LIMIT = 100;

    /**
     * Null means nothing has loaded yet. An empty list means a load succeeded with no councils.
     */
    private ArrayList<Council> councils;
    /**
     * Set by every completed load; it only chooses the text and visibility of tvEmpty in show().
     */
    private boolean loadFailed;
    /**
     * The fetch in progress, or null; load() and onDestroyView cancel it while unfinished.
     */
    private ApiTask task;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView tvEmpty;
    private View progress;
    private CouncilAdapter adapter;

    public CouncilListFragment() {
    }

    public static CouncilListFragment newInstance(Bundle args) {
        CouncilListFragment fragment = new CouncilListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            councils = savedInstanceState.getParcelableArrayList(STATE_COUNCILS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_council_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.council_refresh);
        listView = (ListView) view.findViewById(android.R.id.list);
        tvEmpty = (TextView) view.findViewById(R.id.tv_council_empty);
        progress = view.findViewById(R.id.pb_council);

        adapter = new CouncilAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh1, R.color.refresh2, R.color.refresh3, R.color.refresh4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        // Non-null councils, restored in onCreate or kept while the view was destroyed, are shown
        // without refetching.
        if (councils == null) {
            load();
        } else {
            show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped while nothing has loaded, so a restore leaves councils null and onViewCreated
        // loads again.
        if (councils != null) {
            outState.putParcelableArrayList(STATE_COUNCILS, councils);
        }
    }

    @Override
    public void onDestroyView() {
        // A fetch still running is cancelled so its result does not arrive for views that are
        // going away.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        task = null;
        refreshLayout = null;
        listView = null;
        tvEmpty = null;
        progress = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is null once the view is destroyed, and rows without a licensee have nothing
        // to open.
        Council council = adapter == null ? null : adapter.getItem(position);
        if (council != null && council.getLicensee() != null) {
            showDetails(council.getLicensee());
        }
    }

    private void load() {
        // load() touches the views, so it does nothing once there is no view.
        if (getView() == null) {
            return;
        }
        // An earlier unfinished fetch is cancelled, e.g. on a swipe during the first load, so only
        // the latest result reaches councils.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        tvEmpty.setVisibility(View.GONE);
        // A swipe already shows the refresh spinner, so the centre progress only appears on the
        // first load or on a tap of the empty text.
        if (!refreshLayout.isRefreshing()) {
            progress.setVisibility(View.VISIBLE);
        }
        task = new GetCouncilsTask(LIMIT, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // Cleared first so a later load() does not try to cancel a task that has already
                // finished.
                task = null;
                ArrayList<Council> list = new ArrayList<>();
                // Any result that is not a List counts as a failure. Elements that are not
                // Councils are skipped, e.g. [c1, null, c2] gives two rows.
                loadFailed = !(result instanceof List);
                if (!loadFailed) {
                    for (Object o : (List<?>) result) {
                        if (o instanceof Council) {
                            list.add((Council) o);
                        }
                    }
                    // Only replaced on success, so a failed refresh keeps the rows already shown.
                    councils = list;
                }
                // The data is stored even without a view, so a recreated view shows it through
                // onViewCreated.
                if (getView() == null) {
                    return;
                }
                show();
            }
        });
        task.execute();
    }

    private void show() {
        progress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        boolean empty = adapter.getCount() == 0;
        // tvEmpty doubles as a retry button, so its text says whether the last load failed or
        // simply returned nothing.
        tvEmpty.setText(loadFailed ? R.string.frag_council_load_failed : R.string.frag_council_empty);
        // With no rows the text is visible: the failure text after a first failed load, the empty
        // text after an empty success. After a failed refresh over 3 old rows, the rows stay and
        // the text is hidden.
        tvEmpty.setVisibility(empty || (loadFailed && councils == null) ? View.VISIBLE : View.GONE);
    }

    /**
     * The council colour, e.g. "#1E88E5" or "1E88E5"; the brand colour when missing or unreadable.
     */
    private int parseColor(String color) {
        // Text is trimmed and given a leading '#' when it lacks one. Color.parseColor throws
        // IllegalArgumentException for text it cannot read, e.g. "#12345" with five digits, which
        // falls through to the brand colour.
        if (color != null && !color.trim().isEmpty()) {
            String c = color.trim();
            if (!c.isEmpty() && !c.startsWith("#")) {
                c = "#" + c;
            }
            try {
                return Color.parseColor(c);
            } catch (IllegalArgumentException e) {
                // Falls back to the brand colour below.
            }
        }
        return ContextCompat.getColor(getActivity(), R.color.e2g2_brand_color);
    }

    private class CouncilAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return councils == null ? 0 : councils.size();
        }

        @Override
        public Council getItem(int position) {
            // Out-of-range positions give null instead of throwing, and callers treat null as an
            // empty row.
            return councils == null || position < 0 || position >= councils.size() ? null : councils.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            Council council = getItem(position);
            // Rows without a licensee are disabled, so the ListView does not send them clicks.
            return council != null && council.getLicensee() != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when none is recycled; the holder caches its child views
            // in the row's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frag_council, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Council council = getItem(position);
            Listing listing = council == null ? null : council.getLicensee();

            // Every field is set on each bind, even to null, because a recycled row still shows
            // the previous council.
            holder.color.setBackgroundColor(parseColor(council == null ? null : council.getColor()));
            holder.name.setText(listing == null ? null : listing.getDirectoryName());
            String description = listing == null ? null : listing.getDescription();
            holder.description.setText(description);
            holder.description.setVisibility(description == null || description.trim().isEmpty() ? View.GONE : View.VISIBLE);

            // The logo is preferred; the featured image is used when the logo is null or blank.
            String imageUrl = listing == null ? null : listing.getLogoUrl();
            if (imageUrl == null || imageUrl.trim().isEmpty()) {
                imageUrl = listing == null ? null : listing.getFeaturedImgUrl();
            }
            if (imageUrl == null || imageUrl.trim().isEmpty()) {
                // A pending request for a recycled ImageView is cancelled so a previous row's
                // image cannot land on it after the placeholder.
                Picasso.with(parent.getContext()).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.placeholder_image_list);
            } else {
                // Loads are tagged with this fragment and use the placeholder both while loading
                // and on error.
                Picasso.with(parent.getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder_image_list)
                        .error(R.drawable.placeholder_image_list)
                        .fit()
                        .centerCrop()
                        .tag(CouncilListFragment.this)
                        .into(holder.image);
            }
            return convertView;
        }
    }

    /**
     * Holds the four child views of one row so getView does not look them up again on every bind.
     */
    private static class ViewHolder {
        final View color;
        final ImageView image;
        final TextView name;
        final TextView description;

        ViewHolder(View view) {
            color = view.findViewById(R.id.v_council_color);
            image = (ImageView) view.findViewById(R.id.iv_council_image);
            name = (TextView) view.findViewById(R.id.tv_council_name);
            description = (TextView) view.findViewById(R.id.tv_council_description);
        }
    }
}
