/*
 * Lists directory categories page by page and leads from a category into its filters or listings.
 * getPage passes the parent_id and category_id arguments, when present, to Category.find. A tap on
 * a category with children opens DirectoryFiltersFragment for it. A tap on a category with no
 * children but with listings opens its listings, and any other category does nothing. The fragment
 * is registered on the app's event bus only while resumed and refreshes when the city changes.
 * getCityId, getDistance and getOrder each read the activity's intent, first as a plain extra and
 * then inside an "app_data" bundle.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.events.CityChangedEvent;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.tasks.ApiTask;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class DirectoryFragment extends ItemListFragment<Category> {

    public static DirectoryFragment newInstance(Bundle extras) {
        DirectoryFragment f = new DirectoryFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the filter menu is added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the two calls paired, so city
        // events arrive only while the fragment is resumed.
        E2G2Application.BUS().register(this);
    }

    @Override
    public void onPause() {
        E2G2Application.BUS().unregister(this);
        super.onPause();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        return view;
    }

    @Nullable
    private String getParentId() {
        // Returns null if the fragment was created without arguments, since newInstance sets
        // arguments only for non-null extras.
        Bundle args = getArguments();
        return args != null ? args.getString("parent_id", null) : null;
    }

    /**
     * Prefers the intent's "city_id" extra and otherwise falls back to the "app_data" bundle. For
     * example, with no extra and app_data holding "7" it returns "7", and with neither it returns
     * null. getActivity() must not be null, so call this only while the fragment is attached.
     */
    @Nullable
    protected String getCityId() {
        String cityId = null;

        cityId = getActivity().getIntent().getStringExtra("city_id");
        if (cityId == null) {
            Bundle b = getActivity().getIntent().getBundleExtra("app_data");
            if (b != null && b.getString("city_id") != null) {
                cityId = b.getString("city_id");
            }
        }

        return cityId;
    }

    @Nullable
    protected String getCategoryId() {
        Bundle args = getArguments();
        return args != null ? args.getString("category_id", null) : null;
    }

    @Nullable
    protected String getDistance() {
        String distance = null;

        // Same two-step lookup as getCityId: the plain "distance" extra first, then app_data, else
        // null.
        distance = getActivity().getIntent().getStringExtra("distance");
        if (distance == null) {
            Bundle b = getActivity().getIntent().getBundleExtra("app_data");
            if (b != null && b.getString("distance") != null) {
                distance = b.getString("distance");
            }
        }

        return distance;
    }

    @Nullable
    protected String getOrder() {
        String order = null;

        // Same two-step lookup again, this time for the "order" value.
        order = getActivity().getIntent().getStringExtra("order");
        if (order == null) {
            Bundle b = getActivity().getIntent().getBundleExtra("app_data");
            if (b != null && b.getString("order") != null) {
                order = b.getString("order");
            }
        }

        return order;
    }

    @Override
    protected ApiTask getPage(int page, @NonNull TaskListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // A key is added only when its argument is set, so a fragment created without arguments
        // sends an empty filter map.
        if (getParentId() != null) {
            params.put("parent_id", getParentId());
        }
        if (getCategoryId() != null) {
            params.put("category_id", getCategoryId());
        }

        return Category.find(20, "", page, params, listener);
    }

    @Nullable
    @Override
    protected View getView(@NonNull Category item, @Nullable View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params; the list adds the row itself.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_directory, parent, false);

            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.category_icon = (ImageView)convertView.findViewById(R.id.category_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getName());
        holder.description.setText(item.getDescription());
        // The listing count is shown as text, so 12 becomes "12".
        holder.count.setText(Integer.toString(item.getListingCount()));

        // Clearing first stops a recycled row from keeping the last category's icon when this item
        // has no icon and no load starts.
        holder.category_icon.setImageDrawable(null);
        if (item.getIcon() != null && !item.getIcon().isEmpty()) {
            Picasso.with(getActivity())
                    .load(item.getIcon())
                    .fit()
                    .centerInside()
                    .tag(getActivity())
                    .into(holder.category_icon);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Bundle args = new Bundle();
        Category category = adapter.getItem(position);
        args.putParcelable("arg_category", category);
        args.putBoolean("filterable", category.isFilterable());
        // A category with children leads to its filter screen. parent_id, title and the category's
        // filters go along, and the filters are copied into an ArrayList because the Bundle call
        // needs that type.
        if (category.getChildrenCount() > 0) {
            args.putString("parent_id", Integer.toString(category.getId()));
            args.putString("title", category.getName());
            args.putParcelableArrayList("filters_list", new ArrayList<>(category.getFilters()));

            DirectoryFiltersFragment f = new DirectoryFiltersFragment();
            f.setArguments(args);

            ((HomeActivity)getActivity()).replaceFragment(f, "fragment_directory_filters", category.getName(), true,true);
        } else if (category.getListingCount() > 0) {
            // A category with no children but with listings opens its listings directly. One with
            // neither children nor listings ignores the tap.
            args.putString("title", category.getName());
            args.putString("parent_id", Integer.toString(category.getId()));
            showListingsList(args, category.getName());
        }
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_category;
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onCityChangedEvent(CityChangedEvent ev) {
        // Reloads the list when the bus reports a city change, which only happens while the
        // fragment is resumed.
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_filters, menu);
    }

    /**
     * Filled by plain findViewById calls once per newly inflated row, then kept in the row's tag.
     */
    static class ViewHolder {
        TextView title;
        TextView description;
        TextView count;
        ImageView category_icon;
    }

}
