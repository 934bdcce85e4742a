/*
 * Lists categories by name alone in a spinner, using the category row layout for both the closed
 * spinner and the drop-down.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Category;

import java.util.List;

/**
 * The food categories of "What's to eat" in a spinner, by name.
 */
public class WTECategoriesSpinnerAdapter extends ArrayAdapter<Category> {
    public WTECategoriesSpinnerAdapter(Context context, List<Category> categories) {
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is replaced; the layout's root must
        // be a TextView for the cast to hold.
        TextView v = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_category, parent, false));
        v.setText(getItem(position).getName());
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
