/*
 * Feeds a horizontal RecyclerView with photo feed entries, each row showing a rounded background
 * photo, the poster's first name and avatar, and the entry's title as the message. Rows come from
 * item_listing_photofeed, and ButterKnife fills their fields in the holder's constructor.
 * onBindViewHolder then loads each row's images with Picasso. The context and request tag are held
 * through weak references, and every image request carries that tag so the requests can be paused
 * or cancelled together.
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
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.E2G2.models.User;
import com.e2g2.views.RoundedTransformation;
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class PhotofeedHorizontalAdapter extends RecyclerView.Adapter<PhotofeedHorizontalAdapter.ViewHolder> {

    private static final String TAG = "LandingHorizontalAdapter";
    private List<PhotoFeed> mDataSet;
    private Reference<Context> mContext;
    private Reference<Object> mTag;
    private View.OnClickListener mOnClickListener;

    public PhotofeedHorizontalAdapter(Context context, List<PhotoFeed> dataObjectList, Object tag, View.OnClickListener onClickListener) {
        // Weak references keep the context and the tag from being held alive; once either is
        // collected, get() yields null.
        this.mContext = new WeakReference<>(context);
        this.mDataSet = dataObjectList;
        this.mTag = new WeakReference<>(tag);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public PhotofeedHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_listing_photofeed, viewGroup, false);

        PhotofeedHorizontalAdapter.ViewHolder vh = new PhotofeedHorizontalAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PhotofeedHorizontalAdapter.ViewHolder holder, final int position) {
        PhotoFeed photoFeed = mDataSet.get(position);

        // With an image, the full-size URL is cropped to fill and rounded with radius 10 and
        // margin 0; without one, the placeholder is scaled inside the view without rounding.
        if (photoFeed.getImage() != null) {
            Picasso.with(mContext.get())
                    .load(photoFeed.getImage().getFull())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .transform(new RoundedTransformation(10, 0))
                    .tag(mTag.get())
                    .fit().centerCrop()
                    .into(holder.ivBackground);
        } else {
            Picasso.with(mContext.get())
                    .load(R.drawable.placeholder_image_list)
                    .tag(mTag.get())
                    .fit().centerInside()
                    .into(holder.ivBackground);
        }
        holder.itemView.setOnClickListener(mOnClickListener);
        // The entry in the tag lets the shared click listener tell which row was clicked.
        holder.itemView.setTag(photoFeed);

        holder.tvMessage.setText(photoFeed.getTitle());

        // set user info
        User user = photoFeed.getUser();
        // Name and avatar are set only when the entry has a user.
        if (user != null) {
            holder.tvUserName.setText(user.getFirstName());

            if (user.getAvatar() != null) {
                // noFade shows the small avatar at once, without Picasso's fade-in, and no fit is
                // applied here, unlike the placeholder branch.
                Picasso.with(mContext.get())
                        .load(user.getAvatar().getSmall())
                        .tag(mTag.get())
                        .noFade()
                        .into(holder.ivUserImage);
            } else {
                Picasso.with(mContext.get())
                        .load(R.drawable.placeholder_user)
                        .tag(mTag.get())
                        .fit().centerInside()
                        .into(holder.ivUserImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * Fields are package-private because the injector class in this package assigns them directly
     * when ButterKnife.inject runs in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_background)
        ImageView ivBackground;
        @InjectView(R.id.iv_userImage)
        CustomShapeImageView ivUserImage;
        @InjectView(R.id.tv_userName)
        TextView tvUserName;
        @InjectView(R.id.tv_message)
        TextView tvMessage;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

    }
}
