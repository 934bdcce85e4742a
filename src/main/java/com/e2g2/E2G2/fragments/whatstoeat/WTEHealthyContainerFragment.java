/*
 * Shows a horizontal strip of healthy-food subcategory tabs above a child fragment that lists the
 * items for the chosen tab. onCreateView starts a GetNoveltiesTask, and its callback builds two
 * lists, titles and mWteSubcategories, with an "All" entry at index 0 in both. The callback then
 * wires the adapter, selects index 0 and swaps in the matching WTEHealthyFragment, and finally
 * hides the progress view and shows the content. Tab clicks reach onClick through the adapter,
 * which replaces the child fragment for the adapter's selected index. titles, mWteSubcategories,
 * tabsAdapter and layoutManager are set only when that callback receives a non-null result.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.HealthyCategoriesAdapter;
import com.e2g2.E2G2.fragments.BaseFragment;
import com.e2g2.E2G2.models.Novelty;
import com.e2g2.E2G2.models.WTESubcategory;
import com.e2g2.E2G2.tasks.GetNoveltiesTask;
import com.kevinsawicki.wishlist.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WTEHealthyContainerFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @InjectView(android.R.id.progress)
    FrameLayout progress;

    @InjectView(android.R.id.content)
    LinearLayout content;

    HealthyCategoriesAdapter tabsAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * titles[i] and mWteSubcategories.get(i) describe the same tab, and both are indexed by the
     * adapter's selected position.
     */
    private String[] titles;

    private List<WTESubcategory> mWteSubcategories;

    public static WTEHealthyContainerFragment newInstance(Bundle args) {
        WTEHealthyContainerFragment f = new WTEHealthyContainerFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_healthy_container, container, false);
        ButterKnife.inject(this, view);

        GetNoveltiesTask task = new GetNoveltiesTask(Const.NoveltyType.HEALTHY, 20, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // The callback can arrive after the fragment has left the screen, and returning
                // here keeps it from touching views that ButterKnife.reset may have nulled.
                if (isDetached() || !isVisible()) return;
                if (result != null) {
                    Novelty.NoveltyListWrapper wrapper = (Novelty.NoveltyListWrapper) result;
                    List<String> subtypesNames = new ArrayList<String>();
                    List<WTESubcategory> subcategories = new ArrayList<WTESubcategory>();
                    // The extra "All" tab sits at index 0. A response with three subtypes
                    // therefore yields four tabs, 0 to 3, and subtype i becomes tab i+1.
                    subtypesNames.add("All");
                    subcategories.add(new WTESubcategory("All"));
                    // A null subtypes list leaves only the "All" tab.
                    if (wrapper.subtypes != null) {
                        for (WTESubcategory s : wrapper.subtypes) {
                            subtypesNames.add(s.name);
                            subcategories.add(s);
                        }
                    }

                    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerView.setLayoutManager(layoutManager);
                    tabsAdapter = new HealthyCategoriesAdapter(getActivity(), subcategories, WTEHealthyContainerFragment.this);
                    mRecyclerView.setAdapter(tabsAdapter);

                    titles = subtypesNames.toArray(new String[subtypesNames.size()]);
                    mWteSubcategories = subcategories;

                    // Selecting index 0 before loading makes the first list shown the unfiltered
                    // one.
                    tabsAdapter.setSelectedIndex(0);
                    changeHealthyFragment(tabsAdapter.getSelectedIndex());
                }
                // Runs even for a null result, so when nothing was loaded the spinner is still
                // hidden and an empty content area is shown.
                ViewUtils.setGone(progress, true);
                ViewUtils.setGone(content, false);
            }
        });
        task.execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        changeHealthyFragment(tabsAdapter.getSelectedIndex());
        // Scrolls one step past the selection to bring a neighbouring tab into view. If the
        // selected tab is also the first visible one (fv = si = 2), it scrolls to 1. Otherwise (si
        // = 4, fv = 2) it scrolls to 5.
        int fv = layoutManager.findFirstVisibleItemPosition();
        int si = tabsAdapter.getSelectedIndex();
        // The target is -1 when tab 0 is selected and first visible. Any IllegalArgumentException
        // from the scroll is caught, and the strip stays where it is.
        try{
            mRecyclerView.smoothScrollToPosition(si == fv ? tabsAdapter.getSelectedIndex() -1 : tabsAdapter.getSelectedIndex() + 1);
        }catch (IllegalArgumentException e){

        }

    }

    /**
     * Replaces whatever child sits in R.id.healthy_container with a fresh WTEHealthyFragment. The
     * "All" tab passes no subtype_id, so the child requests without a filter. Any other tab passes
     * its subcategory id as a string, so id 7 becomes "7".
     */
    private void changeHealthyFragment(int position){
        Bundle args = new Bundle();
        // The test goes by title, ignoring case, so a real subtype whose name is "all" in any case
        // would also get no filter.
        if(!titles[position].equalsIgnoreCase("All")){
            args.putString("subtype_id", String.valueOf(mWteSubcategories.get(position).id));
        }
        Fragment f = WTEHealthyFragment.newInstance(args);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tag carries the tab title, for example "fragment_healthy_All".
        ft.replace(R.id.healthy_container, f, "fragment_healthy_" + titles[position]);
        ft.commit();
    }
}
