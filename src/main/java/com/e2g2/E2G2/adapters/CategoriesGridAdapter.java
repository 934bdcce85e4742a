/*
 * Fills a grid of category tiles from a caller-supplied list, one Category per position, reusing
 * the grid's recycled tile when one is offered. A category flagged as show-all becomes a
 * brand-colored tile with a fixed caption and a hidden image. Other categories get a gray tile
 * with their name and an image loaded through the injected Picasso instance. The context and
 * Picasso are held only through weak references, so something else must keep both alive while the
 * grid draws.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Category;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class CategoriesGridAdapter extends BaseAdapter {

    private List<Category> mCategories;
    private WeakReference<Context> weakContext;
    private WeakReference<Picasso> weakPicasso;

    public CategoriesGridAdapter(Context context, List<Category> categories, Picasso picasso) {
        this.weakContext = new WeakReference<>(context);
        this.weakPicasso = new WeakReference<>(picasso);
        this.setCategories(categories);
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the Category itself, not the position, so two entries sharing an id report
        // the same item id.
        return mCategories.get(position).getId();
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new tile is inflated only when no recycled one is offered; everything below rewrites
        // the tile so state from its previous category does not carry over.
        if (v == null) {
            v = LayoutInflater.from(weakContext.get()).inflate(R.layout.item_category_tile, parent, false);
        }

        final Category category = getItem(position);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView title = (TextView) v.findViewById(R.id.title);
        LinearLayout v_titleContainer = (LinearLayout) v.findViewById(R.id.v_titleContainer);

        // Both branches set the tile background, the title-strip background and the image
        // visibility, because a recycled tile may have come from the other kind of category.
        if (category.isShowAll()) {
            v.setBackgroundColor(weakContext.get().getResources().getColor(R.color.e2g2_brand_color));
            v_titleContainer.setBackgroundColor(weakContext.get().getResources().getColor(R.color.transparent));
            image.setVisibility(View.INVISIBLE);
            title.setText("Show All Deals");
        } else {
            v.setBackgroundColor(weakContext.get().getResources().getColor(R.color.lightGray));
            v_titleContainer.setBackgroundColor(weakContext.get().getResources().getColor(R.color.semiTransparent));
            image.setVisibility(View.VISIBLE);
            if (category.getImage_url() != null) {
                weakPicasso.get().load(category.getImage_url())
                        .fit()
                        .centerCrop()
                        .error(R.drawable.square_placeholder)
                        .placeholder(R.drawable.square_placeholder)
                        .into(image);
            }

            title.setText(category.getName());
        }

        TextView tv_count = (TextView) v.findViewById(R.id.tv_offersCount);
        // A count of zero or less hides the badge with GONE so it takes no space; a count of 12
        // shows the text "12".
        if (category.getOffers_count() > 0) {
            tv_count.setText(String.valueOf(category.getOffers_count()));
            tv_count.setVisibility(View.VISIBLE);
        } else {
            tv_count.setVisibility(View.GONE);
        }
        return v;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        // The list is stored by reference, not copied, so changes the caller makes to it show up
        // on the next redraw.
        this.mCategories = categories;
    }
}
