/*
 * Shows subcategories in a RecyclerView, each with a name and an optional image, and tracks a
 * single selected row. A tap stores the row's position as selectedIndex and redraws the whole list
 * so only that row is marked selected. It then passes the tapped view, whose tag is its
 * subcategory, to the outside click listener. The first row counts as selected until something
 * changes selectedIndex.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.WTESubcategory;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for displaying healthy category names
 */
public class HealthyCategoriesAdapter extends RecyclerView.Adapter<HealthyCategoriesAdapter.ViewHolder> {


    private List<WTESubcategory> items;
    private Context context;
    private View.OnClickListener mOnClickListener;
    private int selectedIndex = 0;

    public HealthyCategoriesAdapter(Context context, List<WTESubcategory> items, View.OnClickListener l) {
        this.items = items;
        this.context = context;
        this.mOnClickListener = l;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public WTESubcategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_wte_subcategory, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        WTESubcategory item = getItem(position);
        holder.title.setText(item.name);
        // Rows without an image hide the icon with GONE, so the title takes its space.
        ViewUtils.setGone(holder.icon, item.image == null);
        if (item.image != null) {
            Picasso.with(context)
                    .load(item.image.getFull())
                    .fit()
                    .centerInside()
                    .tag(context)
                    .into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position used is the one captured when this row was bound.
                selectedIndex = position;
                // A full refresh rebinds both the old and the new selected rows so their selected
                // state updates.
                notifyDataSetChanged();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        // This is applied on every bind, so a recycled row loses a stale selected mark.
        holder.itemView.setSelected(position == selectedIndex);
        // Click listeners read the subcategory from this tag.
        holder.itemView.setTag(item);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public int getSelectedIndex () {
        return selectedIndex;
    }

    public void setSelectedIndex(int i) {
        // This only stores the index; rows show the change once they are next bound.
        selectedIndex = i;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(android.R.id.icon) ImageView icon;
        @InjectView(android.R.id.title) TextView title;


        public ViewHolder(View view) {
            super(view);
            // Fills icon and title through the matching ViewInjector class.
            ButterKnife.inject(this, view);
        }
    }
}
