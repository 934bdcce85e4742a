/*
 * Lets the user pick a sort order, a free-only option, a business type and a category for a deals
 * list. The choices are collected in the args bundle and sent back as a DealsFilterAppliedEvent on
 * the application bus. onViewCreated wires the buttons and spinners and starts one load through
 * getChildCategories, which fills the business type spinner when called with null and the category
 * spinner otherwise. Choosing a business type starts a second load for its child categories. The
 * spinner listeners and Done write into args, which is replaced with an empty bundle at the end of
 * onViewCreated, and Cancel and Clear leave without sending these choices.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CategoriesSpinnerAdapter;
import com.e2g2.E2G2.events.DealsFilterAppliedEvent;
import com.e2g2.E2G2.models.CategoriesWrapper;
import com.e2g2.E2G2.models.Category;
import com.e2g2.views.RippleDrawable;
import com.kevinsawicki.wishlist.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DealsRefineFragment extends BaseFiltersFragment {

    @InjectView(R.id.rg_refine) RadioGroup rg_refine;
    @InjectView(R.id.actionbar_cancel) FrameLayout btn_cancel;
    @InjectView(R.id.actionbar_clear_filter) FrameLayout btn_clear;
    @InjectView(R.id.actionbar_done) FrameLayout btn_done;

    @InjectView(R.id.categories_content)
    LinearLayout categories_content;
    @InjectView(R.id.sp_categories)
    Spinner sp_categories;
    @InjectView(R.id.pb_categories)
    ProgressBar pb_categories;

    @InjectView(R.id.business_type_content)
    LinearLayout business_type_content;
    @InjectView(R.id.sp_businessType)
    Spinner sp_businessType;
    @InjectView(R.id.pb_businessType)
    ProgressBar pb_businessType;

    /**
     * Built in the callback of getChildCategories. The spinner listeners read items from them by
     * position, and they stay null until the matching load has finished.
     */
    CategoriesSpinnerAdapter sp_categoriesAdapter;
    CategoriesSpinnerAdapter sp_businessTypeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deals_refine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RippleDrawable.createRipple(btn_cancel, getResources().getColor(R.color.material_orange));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        RippleDrawable.createRipple(btn_done, getResources().getColor(R.color.material_orange));
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> filters = new ArrayList<String>();
                List<String> sorters = new ArrayList<String>();
                // Only the checked radio button is read, so at most one sort key or the free flag
                // is set. With none checked, the id is -1 and nothing is added.
                switch(rg_refine.getCheckedRadioButtonId()) {
                    case R.id.rb_distance:
                        sorters.add("distance");
                        break;
                    case R.id.rb_new_daels:
                        sorters.add("new");
                        break;
                    case R.id.rb_price:
                        sorters.add("price");
                        break;
                    case R.id.rb_freebies:
                        args.putString("free", "true");
                        break;
                }

                // A single value is stored as it is, and several would be joined with commas, so
                // distance and price would give "distance,price". An empty list leaves any earlier
                // sort key in args untouched.
                if (!sorters.isEmpty())
                    args.putString("sort", sorters.size() > 1 ? TextUtils.join(",", sorters) : sorters.get(0));

                if (!filters.isEmpty())
                    args.putString("filter", filters.size() > 1 ? TextUtils.join(",", filters) : filters.get(0));

                // The pop is requested first. The event is posted about one second later from the
                // Timer's own thread and carries args with everything gathered above.
                getFragmentManager().popBackStack();

                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        E2G2Application.BUS().post(new DealsFilterAppliedEvent(args));
                    }
                }, 1000);

            }
        });

        boolean isShowAll = getArguments().getBoolean("is_show_all", false);

        sp_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Category category = sp_categoriesAdapter.getItem(i);
                // While args is still empty, picking View All stores nothing, so the bundle stays
                // empty. Once args has entries, View All stores null under selectedCategory to
                // clear an earlier pick.
                if (args.isEmpty() && category.isShowAll()) {
                    return;
                }
                else {

                    args.putParcelable("selectedCategory", !category.isShowAll() ? category : null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_businessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Category category = sp_businessTypeAdapter.getItem(i);
                // "View All" for business type hides the category row and drops any title,
                // category or parent already chosen.
                if (category.isShowAll()) {
                    ViewUtils.setGone(categories_content, true);
                    args.remove("title");
                    args.remove("selectedCategory");
                    args.remove("parent_id");
                }
                else {
                    // A real business type becomes both the title and selectedCategory, then loads
                    // its children. That load also records the id as parent_id and shows the
                    // category row when the results arrive.
                    args.putString("title", category.getName());
                    args.putParcelable("selectedCategory", category);
                    getChildCategories(String.valueOf(category.getId()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A result of -1 from checkSelectedSorter means there is no sorter to preselect; any other
        // result is a radio button id in rg_refine to check.
        if (checkSelectedSorter() != -1)
            rg_refine.check(checkSelectedSorter());

        // Clear is shown only when a sorter is preselected and the fragment has non-empty
        // arguments.
        ViewUtils.setGone(btn_clear, checkSelectedSorter() == -1 || getArguments() == null || getArguments().isEmpty());
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();

                // Clear posts the same delayed event as Done, but with an empty bundle, so no
                // choices made on this screen are sent.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        E2G2Application.BUS().post(new DealsFilterAppliedEvent(new Bundle()));
                    }
                }, 1000);

            }
        });

        // In show-all mode the first load is for business types (null id) and only their progress
        // bar shows. Otherwise the category's children load and only the category progress bar
        // shows. Both content rows stay hidden until their load completes.
        getChildCategories(isShowAll ? null : getCategoryId());
        ViewUtils.setGone(categories_content, true);
        ViewUtils.setGone(business_type_content, true);
        ViewUtils.setGone(pb_categories, isShowAll);
        ViewUtils.setGone(pb_businessType, !isShowAll);
        // From here on, args starts empty, so Done passes only the choices made on this screen
        // after this point.
        args = new Bundle();
    }


    /**
     * Queries categories that have offers and shows them, headed by a View All entry, in one of
     * the two spinners. A null id asks for the children of parent "1" and fills the business type
     * spinner. Any other id fills the category spinner, and unless it is "0" it is sent as
     * parent_id and also stored in args. For example, "42" queries parent_id 42 and fills
     * sp_categories.
     */
    protected void getChildCategories(final String categoryId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("with_offers", String.valueOf(true));

        if (categoryId != null && !categoryId.equals("0")) {
            args.putString("parent_id",categoryId);
            params.put("parent_id",categoryId);
        }

        if (categoryId == null) {
            ViewUtils.setGone(categories_content, true);
            ViewUtils.setGone(pb_categories, true);
            params.put("parent_id","1");
        }

        Category.find(100,"",1,params,new TaskListener<CategoriesWrapper>() {
            @Override
            public void taskCompleted(CategoriesWrapper result) {
                // The callback can arrive after the fragment has lost its view. In that case only
                // the progress bar is hidden and no adapter is set.
                if (isDetached() || getView() == null) {
                    pb_categories.setVisibility(View.GONE);
                    return;
                }

                if (getActivity() == null) {
                    pb_categories.setVisibility(View.GONE);
                } else {
                    // The View All entry shows the offer count of a selectedCategory passed in the
                    // fragment arguments, or 0 when there is none.
                    int allCount = 0;
                    if (getArguments() != null && getArguments().containsKey("selectedCategory")) {
                        Category category = getArguments().getParcelable("selectedCategory");
                        allCount = category.getOffers_count();
                    }


                    Category allCategory = new Category("View All");
                    allCategory.setShowAll(true);
                    allCategory.setOffers_count(allCount);

                    List<Category> categoryList = new ArrayList<Category>();
                    categoryList.add(allCategory);
                    // A null result still gives a spinner that holds only View All.
                    if (result != null) {
                        categoryList.addAll(result.getResults());
                    }
                    CategoriesSpinnerAdapter adapter = new CategoriesSpinnerAdapter(getActivity(), categoryList, true);
                    if (categoryId == null) {
                        sp_businessTypeAdapter = adapter;
                        sp_businessType.setAdapter(sp_businessTypeAdapter);
                        pb_businessType.setVisibility(View.GONE);
                        business_type_content.setVisibility(View.VISIBLE);

                    }
                    else {
                        sp_categoriesAdapter = adapter;
                        sp_categories.setAdapter(sp_categoriesAdapter);
                        pb_categories.setVisibility(View.GONE);
                        categories_content.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected String getCategoryId() {
        // The fragment must have arguments. A missing category_id gives null, which
        // getChildCategories treats as the business type load.
        return getArguments().getString("category_id");
    }
}
