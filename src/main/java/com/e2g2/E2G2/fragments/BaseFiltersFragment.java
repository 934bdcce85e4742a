package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.View;

import com.e2g2.E2G2.R;

import butterknife.ButterKnife;

/**
 * Base of the filter screens that hand their choice back in args: binds their views and reads
 * the choices they were opened with.
 */
public abstract class BaseFiltersFragment extends BaseFragment {
    protected Bundle args = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    /**
     * The radio button of the sort (or the free-only flag) the screen was opened with; -1 for
     * none.
     */
    protected int checkSelectedSorter() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return -1;
        }
        if ("true".equals(arguments.getString("free"))) {
            return R.id.rb_freebies;
        }
        String sort = arguments.getString("sort", "");
        switch (sort) {
            case "distance":
                return R.id.rb_distance;
            case "new":
                return R.id.rb_new_daels;
            case "price":
                return R.id.rb_price;
            default:
                return -1;
        }
    }

    protected String getCategoryId() {
        return getArguments() == null ? null : getArguments().getString("category_id");
    }
}
