/*
 * Builds the five pages of a city resources pager, one fragment per tab title. Pages 0 and 1 are
 * council and department lists created without arguments. Pages 3 and 4 are news and events lists
 * flagged with isGov. Any other position, which among the five is only page 2, becomes a news list
 * of alert articles.
 */
package com.e2g2.E2G2.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.e2g2.E2G2.fragments.CouncilListFragment;
import com.e2g2.E2G2.fragments.DepartmentsListFragment;
import com.e2g2.E2G2.fragments.EventsListFragment;
import com.e2g2.E2G2.fragments.NewsListFragment;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask;

public class CityResourcesFragmentsAdapter extends FragmentPagerAdapter {
    /**
     * The order must match the switch in getItem: index 2, "Alerts", is handled by the default
     * branch.
     */
    protected static final String[] TITLES = new String[]{"Council", "Departments", "Alerts", "News", "Events"};

    private int mCount = TITLES.length;

    public CityResourcesFragmentsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment;
        switch (position) {
            case 0:
                return CouncilListFragment.newInstance(null);
            case 1:
                return DepartmentsListFragment.newInstance(null);
            case 3:
                args.putBoolean("isGov", true);
                fragment = NewsListFragment.newInstance(args);
                break;
            case 4:
                args.putBoolean("isGov", true);
                fragment = EventsListFragment.newInstance(args);
                break;

            default:
                // The article type is stored as the enum constant's name string.
                args.putString("article_type", GetNewsArticlesTask.ArticleType.ALERTS.name());
                fragment = NewsListFragment.newInstance(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps out-of-range positions, so 7 gives "Alerts"; for positions 0 to 4 it is
        // the plain index.
        return TITLES[position % TITLES.length];
    }
}
