/*
 * Builds navigation drawer rows from DrawerItem entries, each giving an icon resource, a title and
 * an id the caller uses to tell which row was picked.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;

import java.util.List;

/**
 * The rows of the navigation drawer: an icon and a title, with the id that picks the action.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerAdapter.DrawerItem> {
    public static class DrawerItem {
        public final int id;
        public final String title;
        public final int iconRes;

        /**
         * Plain values set once; the id is not shown in the row.
         */
        public DrawerItem(int id, String title, int iconRes) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; item_drawer must hold an ImageView with
        // android.R.id.icon and a TextView with android.R.id.text1, both reset for each position.
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_drawer, parent, false);
        DrawerItem item = getItem(position);
        ((ImageView) v.findViewById(android.R.id.icon)).setImageResource(item.iconRes);
        ((TextView) v.findViewById(android.R.id.text1)).setText(item.title);
        return v;
    }
}
