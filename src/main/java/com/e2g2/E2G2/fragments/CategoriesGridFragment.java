/*
 * Shows a grid of deal categories for the current city, loaded in two chained API requests. A
 * request without a parent first totals the offers of the category whose id is 1, then asks again
 * for that category's children. The second answer is shown with a "View All" tile in front that
 * carries the total. onViewCreated and pull-to-refresh both start this through reload(null), and a
 * tap opens DealsParentFragment in HomeActivity. viewAllCount and the progress bar's visibility
 * are state shared between the two passes, so the second pass must follow the first.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.CategoriesGridAdapter;
import com.e2g2.E2G2.models.CategoriesWrapper;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.tasks.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CategoriesGridFragment extends GridFragment implements SwipeRefreshLayout.OnRefreshListener {


	private SwipeRefreshLayout mSwipeRefreshLayout;
    public Stack<CategoriesWrapper> categoriesStack;
	private ApiTask mLoadCategoriesTask;
    /**
     * Summed by the first pass and read by the second, so it keeps the last total across a reload
     * that passes a parent category.
     */
    private int viewAllCount;

    private ProgressBar progressBar;

	/**
	 * A null bundle leaves the fragment with no arguments at all rather than an empty set.
	 */
	public static CategoriesGridFragment newInstance(Bundle bundle) {
		CategoriesGridFragment mainFragment = new CategoriesGridFragment();
		if (bundle != null) mainFragment.setArguments(bundle);
		return mainFragment;
	}

    public static CategoriesGridFragment newInstance(String id, String title) {
        CategoriesGridFragment fragment = new CategoriesGridFragment();
        Bundle args = new Bundle();
        args.putString("parent_id", id);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_categories, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		mSwipeRefreshLayout.setColorScheme(R.color.refresh_light, R.color.refresh_normal, R.color.refresh_dark, R.color.refresh_darkslategray);
		mSwipeRefreshLayout.setOnRefreshListener(this);

        categoriesStack = new Stack<CategoriesWrapper>();
        // Starting the load here, and not in onCreateView, means the progress bar and refresh
        // layout already exist when the request begins.
        reload(null);
	}

    @Override
    public void onDestroyView() {
        // Only a running task is cancelled, and the view references are dropped so a late callback
        // finds null fields instead of stale views.
        if(mLoadCategoriesTask != null && mLoadCategoriesTask.getStatus() == AsyncTask.Status.RUNNING){
            mLoadCategoriesTask.cancel(true);
        }
        mLoadCategoriesTask = null;
        progressBar = null;
        mSwipeRefreshLayout = null;
        if(categoriesStack != null && !categoriesStack.empty())
            categoriesStack.clear();
        categoriesStack = null;
        super.onDestroyView();
    }

    @Override

    public void onGridItemClick(GridView g, View v, int position, long id) {
        super.onGridItemClick(g, v, position, id);
        // Position 0 is always the synthetic "View All" tile, because the second pass puts it
        // before the server results.
        List<Category> categories = ((CategoriesGridAdapter) mAdapter).getCategories();
        if (categories != null) {
            Category category = categories.get(position);
            onCategorySelected(category);
        }
    }

    /**
     * With a parent category the request already has parent_id, so the callback skips the first
     * pass and goes straight to building the grid.
     */
    public void reload(Category parentCategory) {
        toggleProgressBar();
        HashMap<String, String> params = new HashMap<>();
        if(parentCategory != null)
            params.put("parent_id", String.valueOf(parentCategory.getId()));
        params.put("with_offers", String.valueOf(true));
        params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
        findCategories(params, parentCategory);
    }

    /**
     * Flips the bar and shows the grid exactly when the bar was visible, so calls must come in
     * pairs: reload turns it on (GONE to VISIBLE, grid hidden) and the second pass turns it off
     * again.
     */
    private void toggleProgressBar(){
        if(progressBar != null){
            boolean isVisible = progressBar.getVisibility() == View.VISIBLE;
            progressBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            setGridShown(isVisible);
        }

    }

	@Override
	public void onRefresh() {
		// The spinner is switched off by the second pass once the children arrive.
		mSwipeRefreshLayout.setRefreshing(true);
        reload(null);
	}
	
    public void onCategorySelected(Category category) {
        Fragment fragment;
        // The "View All" tile opens deals by id and name and is titled "All Deals"; every other
        // tile hands over the Category object itself.
        if(!category.isShowAll())
            fragment = DealsParentFragment.newInstance(category);
        else
            fragment = DealsParentFragment.newInstance(String.valueOf(category.getId()), category.getName());
        ((HomeActivity) getActivity()).replaceFragment(fragment, "categories_fragment",  category.isShowAll() ? "All Deals" : category.getName(), true, true);
	}

    private void findCategories(final HashMap<String, String> params, final Category parentCategory) {
        // The returned task is kept so onDestroyView can cancel it; the second request replaces
        // the first one's reference.
        mLoadCategoriesTask = Category.find(50,
                "", 1, params, new TaskListener<CategoriesWrapper>() {

                    @Override
                    public void taskCompleted(CategoriesWrapper resultWrapper) {
                        // First pass: sum the offers of category 1 for the "View All" tile, then load its children
                        if(!params.containsKey("parent_id")) {
                            viewAllCount = 0;
                            for(Category c : resultWrapper.getResults()){
                                if(c.getId() == 1)
                                    viewAllCount += c.getOffers_count();
                            }

                            // A copy is made so the caller's map stays without parent_id, while
                            // the new map adds parent_id "1" to the same city and offer filters.
                            HashMap<String, String> newParams = new HashMap<String, String>();
                            newParams.putAll(params);
                            newParams.put("parent_id", "1");
                            findCategories(newParams, parentCategory);
                        }
                        else {

                            if (mSwipeRefreshLayout.isRefreshing())
                                mSwipeRefreshLayout.setRefreshing(false);
                            if (!isDetached()) {
                                List<Category> categories = new ArrayList<>();
                                Category category = new Category("View All");
                                // The tile takes its id from the request's parent_id, which is 1
                                // after a first pass or the chosen parent's id otherwise.
                                category.setId(Integer.parseInt(params.get("parent_id")));
                                category.setShowAll(true);
                                category.setOffers_count(viewAllCount);
                                categories.add(category);
                                categories.addAll(resultWrapper.getResults());


                                // An existing adapter is reused and invalidated so a refresh
                                // replaces the grid's contents in place.
                                if(mAdapter != null){
                                    ((CategoriesGridAdapter)mAdapter).setCategories(categories);
                                    ((CategoriesGridAdapter)mAdapter).notifyDataSetInvalidated();
                                }
                                else {
                                    CategoriesGridAdapter adapter = new CategoriesGridAdapter(getActivity(), categories, picasso);
                                    setGridAdapter(adapter);
                                }
                                // Hides the bar that reload showed, completing the pair.
                                toggleProgressBar();
                            }
                        }
                    }
                });
    }
}
