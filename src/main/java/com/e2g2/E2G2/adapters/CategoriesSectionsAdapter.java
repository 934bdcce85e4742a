/*
 * Feeds a list that mixes section headings with category rows. Headings are appended as Category
 * objects built from a title, and their indexes are kept in a sorted set. getItemViewType checks
 * that set, isEnabled uses it to keep headings unclickable, and getView picks one of three
 * layouts: heading, featured daily-deal banner, or plain row with name, description and deal
 * count. Rows and headings share one list, so the order of addItems and addSectionHeaderItem calls
 * decides where each heading appears.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Category;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** An adapter that shows sections in the list */
public class CategoriesSectionsAdapter extends BaseAdapter {

    // The list
    private List<Category> mCategories = new ArrayList<>();
    /**
     * Indexes into mCategories that hold headings; adding a heading when the list already has 3
     * items stores 3.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private WeakReference<Context> weakContext;

    public CategoriesSectionsAdapter(Context context) {
        this.weakContext = new WeakReference<>(context);
    }

    public CategoriesSectionsAdapter(Context context, List<Category> categories) {
        this.weakContext = new WeakReference<>(context);
        this.setCategories(categories);
    }


    /**
     * Items go after any existing rows and headings, so recorded heading indexes stay valid
     * because nothing is inserted before them.
     */
    public void addItems(List<Category> items) {
        this.mCategories.addAll(items);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(String title) {
        // save separator position
        this.mCategories.add(new Category(title));
        // The index is taken after the add, so size() already counts the new heading and size() -
        // 1 points at it.
        sectionHeader.add(mCategories.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, 0 and 1 here, since the
     * list sizes its view recycling from it.
     */
    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headings report as disabled, so the list neither highlights them nor delivers clicks for
        // them.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mCategories.get(position).getId();
    }

    @Nullable
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        final Category category = getItem(position);
        int rowType = getItemViewType(position);
        // convertView is never read, so each call inflates a fresh layout; featured and plain rows
        // share TYPE_ITEM yet never receive each other's views.
        if (rowType == TYPE_SEPARATOR) {
            v = LayoutInflater.from(weakContext.get())
                    .inflate(R.layout.item_deal_section, parent, false);
            TextView title = (TextView)v.findViewById(android.R.id.text1);
            title.setText(category.getName());
        } else if (category.getParams() != null && category.getParams().containsKey("daily_deal")) {
            v = LayoutInflater.from(weakContext.get())
                    .inflate(R.layout.item_category_featured, parent, false);
            ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
            if (category.getImage() != null) {
                Picasso.with(weakContext.get())
                        .load(category.getImage().getMedium())
                        .fit()
                        .centerCrop()
                        .noFade()
                        .into(iv_image);
            } else {
                // Without an image the featured row still loads through Picasso, from a bundled
                // drawable, so it is sized and cropped the same way as a real image.
                Picasso.with(weakContext.get())
                        .load(R.drawable.placeholder_category_featured)
                        .fit()
                        .centerCrop()
                        .noFade()
                        .into(iv_image);
            }
        } else {
            v = LayoutInflater.from(weakContext.get())
                    .inflate(R.layout.item_category, parent, false);

            TextView title = (TextView) v.findViewById(R.id.title);
            TextView description = (TextView) v.findViewById(R.id.description);
            TextView count = (TextView) v.findViewById(R.id.count);

            // Show-all rows get a fixed label instead of their own name.
            title.setText(category.isShowAll() ? "View All" : category.getName());

            // The description is hidden when null or empty; setText still runs, and a TextView
            // shows null as empty text.
            ViewUtils.setGone(description, category.getDescription() == null || category.getDescription().isEmpty());
            description.setText(category.getDescription());

            if (category.getOffers_count() > 0) {
                // With 4 offers this shows "4 Deals"; a count of zero or less hides the field
                // entirely.
                count.setText(String.valueOf(category.getOffers_count()) + " Deals");
                count.setVisibility(View.VISIBLE);
            } else {
                count.setVisibility(View.GONE);
            }
        }
        return v;
    }


    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        // When a list already exists its contents are replaced in place, so getCategories keeps
        // returning the same list object and the caller's list is copied rather than kept.
        if (this.mCategories != null) {
            this.mCategories.clear();
            this.mCategories.addAll(categories);
        } else {
            this.mCategories = categories;
        }
    }
}
