/*
 * Shows the city-resources pages as swipeable tabs. The layout is inflated in onCreateView, and
 * onViewCreated then finds the pager and its tab strip, styles the strip and attaches the page
 * adapter. The fragment keeps no state of its own, so the pager is set up again each time the view
 * is created.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.adapters.CityResourcesFragmentsAdapter;

/**
 * City Resources: a pager over CityResourcesFragmentsAdapter (Council, Departments, Alerts, News,
 * Events) under a tab strip. Opened by a city_resources highlight
 * (BaseFragment.handleOnHighlightClick).
 */
public class CityResourcesFragment extends BaseFragment {

    public CityResourcesFragment() {
    }

    public static Fragment newInstance(Bundle args) {
        CityResourcesFragment fragment = new CityResourcesFragment();
        // Arguments are only attached when given, so getArguments() stays null for a null bundle.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_resources, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_city_resources);
        PagerTabStrip tabStrip = (PagerTabStrip) view.findViewById(R.id.pts_city_resources);
        // White indicator plus a full-width underline under the strip; both are set before the
        // adapter so the first draw already uses them.
        tabStrip.setTabIndicatorColor(Color.WHITE);
        tabStrip.setDrawFullUnderline(true);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one, so they follow this fragment's lifecycle rather than the activity's.
        viewPager.setAdapter(new CityResourcesFragmentsAdapter(getChildFragmentManager()));
    }
}
