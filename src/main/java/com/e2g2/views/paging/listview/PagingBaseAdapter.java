package com.e2g2.views.paging.listview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for a {@link PagingListView}: it holds the loaded items in {@link #items} and can
 * append a further page or be emptied. The list passed to the constructor is copied, so later
 * changes to the caller's list do not affect the adapter (and the adapter never writes into it).
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public PagingBaseAdapter(List<T> items) {
        this.items = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Appends {@code newItems} (if any) and refreshes the list. */
    public void addMoreItems(List<T> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Removes every item and refreshes the list. */
    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
