/*
 * A directory filter screen that starts a listings search from a tap on its buttons container
 * instead of from the inherited done button. onCreateView inflates its own layout and lets
 * initViews bind the shared views. It then switches off the done button and installs the
 * container's click handler. That handler refuses to search until a business type is chosen, then
 * opens ListingsResultListFragment with the shared args bundle.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.kevinsawicki.wishlist.Toaster;

public class DirectoryFiltersFragment extends DynamicFiltersFragment {
    @InjectView(R.id.buttons_container)
    RelativeLayout buttonsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_directory_filters, container, false);
        initViews(v);

        // The done button is disabled so that the buttons container is the only way to start the
        // search.
        btn_done.setOnClickListener(null);
        btn_done.setClickable(false);

        buttonsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner position 0 counts as no choice; the user gets a toast and no search is
                // made.
                if (sp_businessType.getSelectedItemPosition() == 0) {
                    Toaster.showLong(getActivity(), "Please, select what are you looking for");
                    return;
                }

                ListingsResultListFragment f = new ListingsResultListFragment();
                // The same args bundle is then passed to the result fragment and also supplies its
                // title.
                args.putBoolean("hide_filters", true);
                // parent_id is removed from args only when this fragment's own arguments carried
                // one.
                if (getArguments() != null && getArguments().containsKey("parent_id")) {
                    args.remove("parent_id");
                }

                f.setArguments(args);
                ((HomeActivity)getActivity()).replaceFragment(f, "fragment_listings_result", args.getString("title"), true, true);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
