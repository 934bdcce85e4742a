/*
 * Turns a list of highlight objects into pages for a view pager. Each page shows an image and a
 * title, carries its Highlights object as the view tag, and shares one click listener, which can
 * read that tag to learn which highlight was tapped. A page is added to the container when created
 * and removed when destroyed, and the page view itself serves as the key object.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Highlights;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter (swipable) for the landing page
 */
public class DealsHighlightsAdapter extends PagerAdapter {

    private Context context;
    private final List<Highlights> dataObjects;
    private View.OnClickListener onClickListener;

    public DealsHighlightsAdapter(Context context, View.OnClickListener mOnClickListener,
                                  List<Highlights> dataObjects) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.dataObjects = dataObjects != null ? dataObjects : new ArrayList<Highlights>();
        onClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        return dataObjects.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.item_landing, collection, false);
        Highlights dataObject = dataObjects.get(position);

        ImageView iv_navigationImage = (ImageView) rootView.findViewById(R.id.iv_navigationImage);

        String imageUrl = dataObject.getImgUrl();
        // A null or empty URL shows the placeholder scaled to fit inside the page rather than
        // cropped to fill it.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(context)
                .load(imageUrl)
                .error(R.drawable.placeholder_image_rect)
                .fit()
                .centerCrop()
                .into(iv_navigationImage);
        } else {
            Picasso.with(context)
                .load(R.drawable.placeholder_image_rect)
                .fit()
                .centerInside()
                .into(iv_navigationImage);
        }

        TextView tv_navigationTitle = (TextView) rootView.findViewById(R.id.tv_navigationTitle);
        tv_navigationTitle.setText(String.valueOf(dataObject.getTitle()));

        // Without a listener the pages are not made clickable.
        if (onClickListener != null) {
            rootView.setOnClickListener(onClickListener);
        }

        rootView.setTag(dataObject);
        // The pager needs the page inside the container before instantiateItem returns;
        // destroyItem undoes this.
        collection.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is saved, and restoreState ignores whatever it
        // receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable inState, ClassLoader inLoader) {}

}
