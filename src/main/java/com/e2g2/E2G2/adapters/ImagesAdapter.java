/*
 * Pages through a list of images in a view pager, each page loading an image's medium-size URL
 * through Picasso under a caller-supplied tag. Tapping a page gathers the medium URLs of every
 * image, finds the tapped image's index, and opens ImageViewActivity with both. The page view is
 * the pager's key object, and the tap handler recovers the image from that view's tag.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.models.Image;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends PagerAdapter {

    private Context mContext;
    private List<Image> mItems;
    /**
     * Passed to every Picasso request so the caller can pause or cancel this pager's loads as a
     * group.
     */
    private Object mTag;

    public ImagesAdapter(Context context, List<Image> items, Object tag) {
        this.mContext = context;
        this.mItems = items;
        this.mTag = tag;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_image, container, false);
        // This replaces the inflated layout params so each page fills the pager.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Image image = getItem(position);

        ImageView iv_image = (ImageView) v.findViewById(R.id.image);
        // With no placeholder and no fade, the page stays empty until the image arrives, and falls
        // back to a bundled drawable on error.
        Picasso.with(mContext)
                .load(image.getMedium())
                .error(R.drawable.placeholder_image_list)
                .noFade()
                .noPlaceholder()
                .tag(mTag)
                .into(iv_image);
        v.setTag(image);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL list is rebuilt on each tap, so it follows the current contents of
                // mItems.
                ArrayList<String> urlsList = new ArrayList<>();
                for (Image i : mItems) {
                    urlsList.add(i.getMedium());
                }
                Image tag = (Image) v.getTag();
                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls", urlsList);
                // The index comes from indexOf, so it uses Image equality and returns the first
                // equal entry.
                intent.putExtra("selected_position", getItemPosition(tag));
                // Starting an activity from a context that is not an Activity requires the
                // new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        container.addView(v);

        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // The pager also calls this after notifyDataSetChanged to place its existing pages.
        return mItems.indexOf(object);
    }

    public Image getItem(int position) {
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
        // Each page view is its own key, as returned by instantiateItem.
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
