/*
 * Gives subclasses a grid backed by a ListAdapter, with taps routed to an overridable
 * onGridItemClick. The adapter is held in mAdapter, outside the view, so it can be set before or
 * after the grid exists and is attached again whenever the view is recreated.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.e2g2.E2G2.R;
import com.squareup.picasso.Picasso;

/**
 * Like a ListFragment, with a grid: the layout's R.id.grid shows mAdapter, and a tap calls
 * onGridItemClick.
 */
public abstract class GridFragment extends BaseFragment {
    /**
     * Kept across view destruction. An adapter set before onViewCreated is attached there.
     */
    protected ListAdapter mAdapter;
    protected Picasso picasso;
    private GridView mGrid;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picasso instance for subclasses, created anew with each view.
        picasso = Picasso.with(getActivity());
        mGrid = (GridView) view.findViewById(R.id.grid);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onGridItemClick((GridView) parent, v, position, id);
            }
        });
        if (mAdapter != null) {
            mGrid.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        // The grid reference is dropped, so setGridAdapter and setGridShown only store or ignore
        // until the next view.
        mGrid = null;
        super.onDestroyView();
    }

    /**
     * Does nothing by default; subclasses override it to react to taps.
     */
    public void onGridItemClick(GridView g, View v, int position, long id) {
    }

    public void setGridAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mGrid != null) {
            mGrid.setAdapter(adapter);
        }
    }

    /**
     * Has no effect while there is no view.
     */
    public void setGridShown(boolean shown) {
        if (mGrid != null) {
            mGrid.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
