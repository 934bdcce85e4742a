/*
 * Binds a list of highlights into RecyclerView cards, each showing the highlight's name and the
 * medium-size version of its first image. The context and the Picasso tag are held weakly, so the
 * adapter does not keep them alive. One click listener, supplied through the setter, is attached
 * to every card. Each card carries its Highlights object as a tag for that listener to read.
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
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Image;
import com.squareup.picasso.Picasso;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class LandingHorizontalAdapter extends RecyclerView.Adapter<LandingHorizontalAdapter.ViewHolder> {

    private static final String TAG = "LandingHorizontalAdapter";
    private Reference<Context> mContext;
    private List<Highlights> mDataSet;
    /**
     * Passed to Picasso so the caller can group this adapter's image loads.
     */
    private Reference<Object> mTag;
    
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        
        private final TextView title;
        private final ImageView image;
        
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.landing_item_text);
            image = (ImageView) v.findViewById(R.id.landing_item_background);
        }

        public TextView getTitle() {
            return title;
        }

        public ImageView getImage() {
            return image;
        }
    }
    
    public LandingHorizontalAdapter(Context context, List<Highlights> items, Object tag) {
        mContext = new WeakReference<>(context);
        mDataSet = items;
        mTag = new WeakReference<Object>(tag);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_landing_simple, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Highlights highlights = mDataSet.get(position);
        holder.getTitle().setText(highlights.getName());
        List<Image> images = highlights.getImages();
        // Only the first image is used; a null list, an empty list or a null first entry goes to
        // the else branch.
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            Image image = images.get(0);
            String imgUrl = image.getMedium();
            Picasso.with(mContext.get())
                    .load(imgUrl)
                    .fit()
                    .centerCrop()
                    .tag(mTag.get())
                    .into(holder.getImage());
        } else {
            // Clearing the drawable keeps a recycled card from showing the previous highlight's
            // image.
            holder.image.setImageDrawable(null);
        }
        // The listener is read at bind time, so setting it later only reaches cards bound
        // afterwards.
        holder.itemView.setOnClickListener(mOnClickListener);
        holder.itemView.setTag(highlights);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }
}
