/*
 * Builds one ViewPager page per Review, showing the reviewer's name, avatar, body, star rating and
 * any review photos over a blurred copy of the listing's map image. The pager calls
 * instantiateItem to inflate, fill and add a page to the container, and destroyItem to remove it.
 * The page view itself is the key object, which isViewFromObject matches by equality. Image loads
 * carry the shared tag so the caller can pause or cancel them as a group through Picasso. A click
 * on any page goes to the single listener given at construction.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Review;
import com.e2g2.views.RoundedTransformation;
import com.e2g2.views.StackBlurTransformation;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReviewsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Review> mItems;
    private Listing mListing;
    private Object mTag;
    private View.OnClickListener mOnClickListener;

    public ReviewsPagerAdapter(Context context, List<Review> items, Listing listing, Object tag, View.OnClickListener listener) {
        mContext = context;
        mItems = items;
        mTag = tag;
        mOnClickListener = listener;
        mListing = listing;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_listing_review, container, false);

        Review item = getItem(position);
        ImageView iv_background = (ImageView) v.findViewById(R.id.iv_background);
        // Every page uses the same listing map image as its backdrop, blurred with radius 5; if
        // the load fails, the list placeholder is shown instead.
        Picasso.with(mContext).load(mListing.getMapImage().getMedium()).error(R.drawable.placeholder_image_list)
                .fit().centerCrop()
                .transform(new StackBlurTransformation(5))
                .noFade().noPlaceholder().tag(mTag).into(iv_background);
        ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        // With no avatar the icon keeps whatever the layout gives it; when one is present it is
        // drawn with rounded corners.
        if (item.getUserAvatar() != null) {
            Picasso.with(mContext).load(item.getUserAvatar().getSquare()).error(R.drawable.placeholder_image_list)
                    .transform(new RoundedTransformation(20, 0)).fit().centerInside()
                    .noFade().noPlaceholder().tag(mTag).into(iv_icon);
        }

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(item.getUserName());

        TextView tv_body = (TextView) v.findViewById(R.id.tv_body);
        tv_body.setText(item.getBody());

        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.rb_reviewRating);
        ratingBar.setRating(item.getRating());

        GridView gl_photos = (GridView) v.findViewById(R.id.gl_photos);
        // A null list and an empty list both hide the grid, so a ReviewImagesAdapter is only
        // created when there is at least one photo.
        boolean hasPhotos = item.getImages() != null && !item.getImages().isEmpty();
        ViewUtils.setGone(gl_photos, !hasPhotos);
        if (hasPhotos)
            gl_photos.setAdapter(new ReviewImagesAdapter(mContext, item.getImages(), mTag));

        // The Review is stored as the view tag so the shared click listener can tell which review
        // was tapped.
        v.setTag(item);
        v.setOnClickListener(mOnClickListener);
        // The view must be added here because the inflate call above did not attach it to the
        // container.
        container.addView(v);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        return mItems.indexOf(object);
    }

    public Review getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }
}
