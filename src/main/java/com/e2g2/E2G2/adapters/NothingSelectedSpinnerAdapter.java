/*
 * Puts a placeholder row ahead of another spinner adapter's rows, shifting every position by one
 * and passing all other calls through to the wrapped adapter. The placeholder has its own layouts
 * for the closed spinner and for the drop-down, and carries a null item and id -1. Data-change
 * observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the spinner
 * and the count is recomputed from it.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner's adapter with a placeholder row at position 0 that is shown until the user
 * picks; item i of the wrapped adapter stands at position i + 1.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter {
    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final int nothingSelectedDropdownLayout;
    private final LayoutInflater inflater;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout,
                                         int nothingSelectedDropdownLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflater.inflate(nothingSelectedLayout, parent, false);
        }
        // Views are not recycled between the placeholder and the wrapped rows.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflater.inflate(nothingSelectedDropdownLayout, parent, false);
        }
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // With no wrapped items the count stays 0, so the placeholder never appears alone; 3 items
        // give 4 positions, the placeholder at 0 and the items at 1 to 3.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields null, so a spinner still on the placeholder has no selected item.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    /**
     * A single view type is reported for both kinds of row; since convertView is never passed on,
     * a placeholder view never reaches the wrapped adapter.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
