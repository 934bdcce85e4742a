/*
 * A list screen of offer categories for the current city: each time its view is created it
 * requests categories through Category.find, puts a synthetic "view all" row carrying the total
 * offer count before the returned results, and shows any popular categories ahead of them in a
 * CategoriesSectionsAdapter. Clicking a row opens a DealsParentFragment in the HomeActivity. The
 * running request is kept in mLoadCategoriesTask so onDestroyView can cancel it.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.CategoriesSectionsAdapter;
import com.e2g2.E2G2.models.CategoriesWrapper;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.tasks.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoriesFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Total offer count from the latest response, shown on the "view all" row.
     */
    private int viewAllCount;

    /**
     * Reference to current task list
     */
    private ApiTask mLoadCategoriesTask;

    /**
     * With null args no arguments are set, so reload finds no parent_id and requests categories
     * without a parent filter.
     */
    public static CategoriesFragment newInstance(Bundle args) {
        CategoriesFragment fragment = new CategoriesFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The parent id is stored as a string under parent_id, which reload reads when called without
     * a parent category.
     */
    public static CategoriesFragment newInstance(String parentId, String title) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putString("parent_id", parentId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list loads from the requested parent, or the top level, each time the view is created.
        reload(null);
    }

    @Override
    public void onDestroyView() {
        // Cancel currently running tasks if any
        if (mLoadCategoriesTask != null && mLoadCategoriesTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadCategoriesTask.cancel(true);
        }
        mLoadCategoriesTask = null;

        super.onDestroyView();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked position is used directly as an index into the adapter's getCategories list.
        List<Category> categories = ((CategoriesSectionsAdapter) getListAdapter()).getCategories();
        if (categories != null) {
            Category category = categories.get(position);
            onCategorySelected(category);
        }
    }

    /**
     * The parent comes from the parentCategory argument first, then the parent_id fragment
     * argument, otherwise none. Example: newInstance("12", "Food") followed by reload(null) sends
     * parent_id "12". with_offers, city_id and level are sent on every request.
     */
    public void reload(Category parentCategory) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (parentCategory != null) {
            params.put("parent_id", String.valueOf(parentCategory.getId()));
        } else if (getArguments() != null && getArguments().getString("parent_id") != null) {
            params.put("parent_id", getArguments().getString("parent_id"));
        }
        params.put("with_offers", String.valueOf(true));
        params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
        params.put("level", "1");

        findCategories(params, parentCategory);
    }

    @Override
    public void onRefresh() {
        reload(null);
    }

    /**
     * The "view all" row (id 0) opens DealsParentFragment by id "0" and name, titled with
     * label_all_deals; any other row passes the Category object itself.
     */
    public void onCategorySelected(Category category) {

        Fragment fragment;
        if (!category.isShowAll()) {
            fragment = DealsParentFragment.newInstance(category);
        } else {
            fragment = DealsParentFragment.newInstance(String.valueOf(category.getId()), category.getName());
        }

        // Add to active fragment
        ((HomeActivity)getActivity()).replaceFragment(fragment, "fragment_categories", category.isShowAll() ? getString(R.string.label_all_deals) : category.getName(), true, true);
    }

   /**
    * Retrieves the list of child categories.
    * @param params The params to send to the server
    * @param parentCategory The parent category's node
    */
    private void findCategories(HashMap<String, String> params, final Category parentCategory) {

        // The task is stored so onDestroyView can cancel it; the callback replaces the whole
        // adapter, so each reload rebuilds the list.
        mLoadCategoriesTask = Category.find(50, "", 1, params, new TaskListener<CategoriesWrapper>() {
            @Override
            public void taskCompleted(CategoriesWrapper result) {
                // The count is stored before the detach check; getString and getActivity below are
                // used only while the fragment is still attached.
                viewAllCount = result.getTotalOffers();
                if (!isDetached()) {

                    List<Category> categories = new ArrayList<Category>();

                    // The synthetic row has id 0 and the show-all flag, which onCategorySelected
                    // uses to pick the "all deals" path.
                    Category category = new Category(getString(R.string.label_view_all));
                    category.setId(0);
                    category.setShowAll(true);
                    category.setOffers_count(viewAllCount);
                    categories.add(category);
                    categories.addAll(result.getResults());

                    CategoriesSectionsAdapter adapter = new CategoriesSectionsAdapter(getActivity());

                    if (result.getPopular() != null && !result.getPopular().isEmpty()) {
                        // Popular categories, when present, are added before the "view all" row
                        // and the regular results.
                        adapter.addItems(result.getPopular());
                    }

                    adapter.addItems(categories);

                    setListAdapter(adapter);
                }
            }
        });
    }
}
