/*
 * Shows a paged list of departments where each row is drawn from the department's licensee: its
 * image, title, description and open state. getPage builds the request from the filter values in
 * additionalParams, each turned into a string, plus an optional "query" argument sent as "q". The
 * filter button opens a DynamicFiltersFragment with this fragment as its listener and the current
 * filters as its starting point. The clear button drops the filters and refreshes, so the next
 * getPage call sends none. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.models.Department;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.EllipsizingTextView;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

@SuppressWarnings("unused")
public class DepartmentsListFragment extends ItemListFragment<Department> {

    public static DepartmentsListFragment newInstance(Bundle extras) {
        DepartmentsListFragment f = new DepartmentsListFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Zero divider height removes the separator lines between department rows.
        mListView.setDividerHeight(0);

        RelativeLayout v_filter = (RelativeLayout)view.findViewById(R.id.v_filter);
        // Hides the whole filter bar, while its two buttons below are still found and wired.
        ViewUtils.setGone(v_filter, true);

        btn_filter = (Button)v_filter.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final com.e2g2.E2G2.fragments.DynamicFiltersFragment f = new com.e2g2.E2G2.fragments.DynamicFiltersFragment();
                f.setListener(DepartmentsListFragment.this);

                // Copies the current filters into a new bundle so the filter screen opens with
                // them, then adds the two flags for that screen.
                Bundle params = new Bundle();
                if (additionalParams != null) params.putAll(additionalParams);
                params.putBoolean("args_filters_news", true);
                params.putBoolean("show_subcategories_filter", true);

                f.setArguments(params);

                ((HomeActivity)getActivity()).addFromTopFragment(f, "fragment_news_filter", "Filter", true, true);
            }
        });
        // The selected state marks the button while any filter is active; a null map and an empty
        // map both count as no filters.
        btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());

        btn_filter_clear = (Button)v_filter.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null means no filters, so the refresh that follows reloads the pages without
                // extra parameters.
                additionalParams = null;
                refresh();
            }
        });
        // The clear button is hidden whenever there is nothing to clear.
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens details for the row's licensee, not for the department object itself.
        showDetails(((Department) mListView.getAdapter().getItem(position)).getLicensee());
    }

    @Override
    protected View getView(Department item, View convertView, ViewGroup parent)
    {
        ViewHolder holder;



        // A null convertView means a fresh row, so it is inflated and its holder is bound once;
        // recycled rows reuse the holder from their tag.
        if (convertView == null)  {
            convertView = LayoutInflater.from(getBaseActivity()).inflate(getItemViewId(), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // into() on a recycled ImageView replaces that view's earlier request, so a reused row
        // never ends up with the previous item's image. The placeholder shows while loading and on
        // failure. Tagging with this fragment groups all its image requests under one tag.
        Picasso.with(getBaseActivity())
                .load(item.getLicensee().getFeaturedImgUrl())
                .placeholder(R.drawable.placeholder_image_list)
                .error(R.drawable.placeholder_image_list)
                .fit()
                .centerCrop()
                .tag(this)
                .into(holder.image);

        holder.title.setText(item.getLicensee().getTitle());
        holder.description.setText(item.getLicensee().getDescription());

        // isOpen is three-state: null hides the label but keeps its space, true shows "Open Now"
        // and false shows "Closed". The text line repeats the null check because unboxing a null
        // Boolean would throw.
        ViewUtils.setInvisible(holder.tvOpen, item.getLicensee().isOpen() == null);
        holder.tvOpen.setText(item.getLicensee().isOpen() != null && item.getLicensee().isOpen() ? "Open Now" : "Closed");

        return convertView;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_department;
    }

    /**
     * Its fields are filled by ButterKnife through the generated injector when the constructor
     * runs.
     */
    static class ViewHolder {
        @InjectView(R.id.image)
        ImageView image;
        @InjectView(R.id.title)
        EllipsizingTextView title;
        @InjectView(R.id.description)
        EllipsizingTextView description;
        @InjectView(R.id.tv_open)
        TextView tvOpen;


        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    @Nullable
    protected ApiTask getPage(int page, @NonNull TaskListener listener) {

        // The task itself asks for the current city; the extra filters and query go with the page.
        String cityId = "city_id=" + E2G2Application.getInstance().getCityId();

        // Each filter value is turned into text with String.valueOf, so an integer 5 is sent as
        // "5" and a null value as "null".
        HashMap<String, String> params = new HashMap<>();
        if (additionalParams != null) {
            for (String key : additionalParams.keySet()) {
                params.put(key, String.valueOf(additionalParams.get(key)));
            }
        }

        Bundle b = getArguments();
        // Put after the filter loop, so a "query" argument replaces any filter that is also keyed
        // "q".
        if (b != null && b.containsKey("query")) {
            params.put("q", b.getString("query"));
        }

        return Department.find(page, params, listener);
    }

}
