/*
 * Shows three pages (Categories, New, Healthy) in a ViewPager under a tab strip. newInstance
 * attaches arguments only when some are given. onViewCreated styles the strip and gives the pager
 * an adapter built on the child fragment manager, so the pages belong to this fragment.
 * PagesAdapter creates each page with a fresh Bundle and takes its titles and page count from the
 * array it is given.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyContainerFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTENewEateriesFragment;

/**
 * What's To Eat: a pager with the pages Categories (WTECategoriesFragment), New
 * (WTENewEateriesFragment) and Healthy (WTEHealthyContainerFragment), under a tab strip. Opened by
 * a what_to_eat highlight (BaseFragment.handleOnHighlightClick).
 */
public class WhatsToEatFragment extends BaseFragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public WhatsToEatFragment() {
    }

    public static Fragment newInstance(Bundle args) {
        WhatsToEatFragment fragment = new WhatsToEatFragment();
        // With null args the fragment keeps no arguments, so getArguments() returns null.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_whats_to_eat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_whats_to_eat);
        PagerTabStrip tabStrip = (PagerTabStrip) view.findViewById(R.id.pts_whats_to_eat);
        tabStrip.setTabIndicatorColor(Color.WHITE);
        tabStrip.setDrawFullUnderline(true);

        // The order of the titles must match the cases in getItem: index 0 is Categories, 1 is New
        // and 2 is Healthy.
        viewPager.setAdapter(new PagesAdapter(getChildFragmentManager(), new String[]{
                getString(R.string.frag_wte_categories),
                getString(R.string.frag_wte_new),
                getString(R.string.frag_wte_healthy)}));
    }

    static class PagesAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        PagesAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own (empty) arguments: the list pages read getArguments()
            // unguarded (ItemListFragment.getIsShouldHideFilters).
            Bundle args = new Bundle();
            // Every position other than 0 and 1 gets the Healthy page.
            switch (position) {
                case 0:
                    return WTECategoriesFragment.newInstance(args);
                case 1:
                    return WTENewEateriesFragment.newInstance(args);
                default:
                    return WTEHealthyContainerFragment.newInstance(args);
            }
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, so a fourth title without a new case would
            // show a second Healthy page.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is expected to be within 0 to getCount() - 1.
            return titles[position];
        }
    }
}
