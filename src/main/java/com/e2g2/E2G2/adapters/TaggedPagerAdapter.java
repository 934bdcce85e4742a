/*
 * Builds one inflated page per item for a ViewPager, with subclasses choosing the image URL, title
 * and subtitle for their item type. instantiateItem fills a page, tags it with its item and adds
 * it to the container; destroyItem removes it, and the page view itself is the key that
 * isViewFromObject matches. Image loads go through Picasso under the shared tag, so a caller
 * holding it can pause or cancel the pager's requests.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A pager of items, one page each with an image, a title and a line below it. Each page is tagged
 * with its item, and a tap hands the page to the listener.
 */
public abstract class TaggedPagerAdapter<T> extends PagerAdapter {
    private final Context mContext;
    private final List<T> mItems;
    private final Object mTag;
    private final View.OnClickListener mListener;

    public TaggedPagerAdapter(Context context, List<T> items, Object tag, View.OnClickListener listener) {
        mContext = context;
        mItems = items;
        mTag = tag;
        mListener = listener;
    }

    protected abstract String getImageUrl(T item);

    protected abstract String getTitle(T item);

    protected abstract String getSubtitle(T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so no page is requested.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_pager_item, container, false);
        T item = mItems.get(position);

        ImageView image = (ImageView) v.findViewById(android.R.id.icon);
        String url = getImageUrl(item);
        // A page whose item has no image URL hides the ImageView and starts no load; a failed load
        // shows the placeholder drawable.
        ViewUtils.setGone(image, TextUtils.isEmpty(url));
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).error(R.drawable.placeholder_image_rect).tag(mTag).into(image);
        }
        ((TextView) v.findViewById(android.R.id.text1)).setText(getTitle(item));
        ((TextView) v.findViewById(android.R.id.text2)).setText(getSubtitle(item));

        // The item is stored on the page so the click listener can get it back with getTag(); the
        // same listener serves every page.
        v.setTag(item);
        v.setOnClickListener(mListener);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
