/*
 * Supplies one WTEHealthyFragment per title to a fragment pager, with the page count and the page
 * titles taken from the titles array.
 */
package com.e2g2.E2G2.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyFragment;
import com.e2g2.E2G2.models.WTESubcategory;

import java.util.List;

public class WTEHealthyFragmentsAdapter extends FragmentPagerAdapter {
    private String[] TITLES;
    private int mCount;
    private List<WTESubcategory> mWteSubcategories;

    public WTEHealthyFragmentsAdapter(String[] titles, List<WTESubcategory> subcategories, FragmentManager fm) {
        super(fm);
        TITLES = titles;
        mCount = titles.length;
        mWteSubcategories = subcategories;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // A title equal to "All" in any case gets empty arguments; any other title at position p
        // uses subcategory p - 1, so "All" must come first and the subcategories must follow the
        // remaining titles in order. Example: with titles {"All", "Salads"}, position 1 passes
        // subcategory 0's id as subtype_id.
        if (!TITLES[position].equalsIgnoreCase("All")) {
            //Index -1 because "All" does not appear in WTE Subcategories
            args.putString("subtype_id", String.valueOf(mWteSubcategories.get(position - 1).id));
        }
        return WTEHealthyFragment.newInstance(args);

    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position % TITLES.length];
    }
}
