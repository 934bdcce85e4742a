/*
 * Fills a spinner with categories, labelling each by name and, unless turned off with
 * setShowCounts, with a count in parentheses taken from offers or from listings as chosen at
 * construction.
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
 * Categories in a spinner, each with its count of offers (withOffers) or of listings.
 */
public class CategoriesSpinnerAdapter extends ArrayAdapter<Category> {
    private final boolean withOffers;
    private boolean showCounts = true;

    public CategoriesSpinnerAdapter(Context context, List<Category> categories, boolean withOffers) {
        super(context, 0, categories);
        this.withOffers = withOffers;
    }

    /**
     * Redraws the spinner so its rows pick up the new label format at once.
     */
    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_category, parent, false));
        Category category = getItem(position);
        // For a category named Food with 12 offers and withOffers true, the label is "Food (12)";
        // without counts it is just "Food".
        int count = withOffers ? category.getOffers_count() : category.getListingCount();
        v.setText(showCounts ? category.getName() + " (" + count + ")" : category.getName());
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
