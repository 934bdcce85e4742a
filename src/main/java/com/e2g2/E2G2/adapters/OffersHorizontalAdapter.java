/*
 * Feeds a horizontal RecyclerView with offers, each row showing the offer's logo, its listing's
 * title and the offer's own title as the description. The holder looks up its three views once by
 * id, and onBindViewHolder fills them for each position. The context and the Picasso request tag
 * are held only through weak references. Both image branches tag their request with that object,
 * so the requests can be paused or cancelled together through it.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Offer;
import com.squareup.picasso.Picasso;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class OffersHorizontalAdapter extends RecyclerView.Adapter<OffersHorizontalAdapter.ViewHolder> {

    private static final String TAG = "OffersHorizontalAdapter";
    private List<Offer> mDataSet;
    private Reference<Context> mContext;
    private Reference<Object> mTag;
    private View.OnClickListener mOnClickListener;

    public OffersHorizontalAdapter(Context context, List<Offer> dataObjectList, Object tag, View.OnClickListener onClickListener) {
        // Weak references keep the adapter from holding the context or tag alive; get() returns
        // null once either has been collected.
        this.mContext = new WeakReference<>(context);
        this.mDataSet = dataObjectList;
        this.mTag = new WeakReference<>(tag);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public OffersHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_offer_horizontal, viewGroup, false);

        OffersHorizontalAdapter.ViewHolder vh = new OffersHorizontalAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Offer offer = mDataSet.get(position);

        // Without a logo the placeholder is loaded directly; with one, the placeholder also serves
        // as the loading and error image.
        if (offer.getLogo() != null) {
            Picasso.with(mContext.get())
                    .load(offer.getLogo())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .tag(mTag.get())
                    .fit().centerInside()
                    .into(holder.getImage());
        } else {
            Picasso.with(mContext.get())
                    .load(R.drawable.placeholder_image_list)
                    .tag(mTag.get())
                    .fit().centerInside()
                    .into(holder.getImage());
        }

        holder.title.setText(offer.getListing().getTitle());
        holder.description.setText(offer.getTitle());

        // One listener serves every row; the offer in the view's tag tells it which row was
        // clicked.
        holder.itemView.setOnClickListener(mOnClickListener);
        holder.itemView.setTag(offer);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataSet == null ? 0 : mDataSet.size();
    }


    /**
     * Looks up its views with findViewById once in the constructor; a field stays null if its id
     * is absent from the row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;
        private final TextView description;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.iv_image);
            title = (TextView) v.findViewById(R.id.tv_title);
            description = (TextView) v.findViewById(R.id.tv_description);
        }

        public ImageView getImage() {
            return image;
        }


        public TextView getTitle() {
            return title;
        }

        public TextView getDescription() {
            return description;
        }
    }
}
