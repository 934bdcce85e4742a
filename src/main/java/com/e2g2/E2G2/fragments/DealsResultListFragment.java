/*
 * Shows a deals list for one category or a show-all view, with a map view and a filter panel
 * opened on top. The newInstance variants fill the argument bundle. onViewCreated wires a Filter
 * button, which opens DynamicFiltersFragment with this fragment as its listener, and a Clear
 * button, which drops additionalParams. refresh keeps both buttons in step with additionalParams
 * before reloading. The fragment stays registered on the application bus from onCreate until
 * onDestroy.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.models.Category;
import com.kevinsawicki.wishlist.ViewUtils;

import java.util.ArrayList;

public class DealsResultListFragment extends DealsListFragment {

    public static DealsResultListFragment newInstance(Bundle b) {
        DealsResultListFragment f = new DealsResultListFragment();
        f.setArguments(b);
        return f;
    }

    public static DealsResultListFragment newInstance(int position) {
        DealsResultListFragment f = new DealsResultListFragment();

        Bundle b = new Bundle();
        b.putInt("position", position);

        f.setArguments(b);

        return f;
    }

    /**
     * Builds arguments for one category: its name as title, its id and parent id as strings,
     * is_show_all false, and is_has_subcategories true only when it has at least one child.
     */
    public static DealsResultListFragment newInstance(Category category){
        DealsResultListFragment f = new DealsResultListFragment();

        Bundle b = new Bundle();
        b.putString("title", category.getName());
        b.putString("category_id", String.valueOf(category.getId()));
        b.putString("parent_category_id", String.valueOf(category.getParent_id()));
        b.putBoolean("is_show_all", false);
        b.putBoolean("is_has_subcategories", category.getChildrenCount() > 0);

        f.setArguments(b);

        return f;
    }

    /**
     * Show-all variant: no category_id is set, only the parent id and title, with is_show_all
     * true.
     */
    public static DealsResultListFragment newInstance(String parentCategoryId, String title){
        DealsResultListFragment f = new DealsResultListFragment();
        Bundle b = new Bundle();
        b.putBoolean("is_show_all", true);
        b.putString("parent_category_id", parentCategoryId);
        b.putString("title", title);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // This registration is matched by unregister in onDestroy, so the fragment receives bus
        // events for its whole lifetime, including while its view is gone.
        E2G2Application.BUS().register(this);

    }

    @Override
    public void onDestroy() {
        E2G2Application.BUS().unregister(this);
        btn_filter_clear = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_deals_result, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_map:
                Bundle bundle = new Bundle();
                // The current list items are copied into a new list and passed to the map fragment
                // under results_list.
                bundle.putParcelableArrayList("results_list", new ArrayList<Parcelable>(objects));
                ((HomeActivity)getActivity()).replaceFlipFragment(DealsMapFragment.newInstance(bundle), "fragment_map",getTitle(), true, true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private Button btn_filter_clear;
    private Button btn_filter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout v_filter = (RelativeLayout) view.findViewById(R.id.v_filter);

        btn_filter_clear = (Button) v_filter.findViewById(R.id.btn_filter_clear);

        btn_filter_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping additionalParams and refreshing hides this button again and clears the
                // Filter button's selected state.
                additionalParams = null;
                refresh();
            }
        });

        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());

        btn_filter = (Button) v_filter.findViewById(R.id.btn_filter);

        btn_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicFiltersFragment f = new DynamicFiltersFragment();
                    f.setListener(DealsResultListFragment.this);

                    Bundle args = new Bundle();
                    args.putBoolean("show_subcategories_filter", true);
                    if (filters != null)
                        args.putParcelableArrayList("filters_list", new ArrayList<Parcelable>(filters));

                    if (getArguments().containsKey("category_id")) {
                        args.putString("parent_id", getArguments().getString("category_id"));
                    }

                    if (additionalParams != null) {
                        // additionalParams is merged last, so its keys override parent_id and the
                        // other keys set above. For example, an active parent_id filter replaces
                        // the one taken from category_id.
                        args.putAll(additionalParams);
                    }

                    f.setArguments(args);
                ((HomeActivity) getActivity()).addFromTopFragment(f, "fragment_deals_filters", "Filter", true, true);
            }
        });

        // The selected state shows that non-empty additionalParams are in effect.
        btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());

    }

    @Override
    public void refresh() {
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
        // The null check lets refresh run before onViewCreated has assigned btn_filter.
        if (btn_filter != null)
            btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
        // Both buttons are updated before the reload in super.refresh.
        super.refresh();
    }

}
