/*
 * Supplies a ViewPager with one page per highlight, each page showing the highlight's image, its
 * title and a fixed default profile icon. instantiateItem adds the inflated view to the container
 * and returns that same view as the page key. isViewFromObject therefore matches by identity, and
 * destroyItem removes the view again. A shared click listener gets the clicked page, whose tag
 * holds its Highlights object.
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
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsHighlightsAdapter extends PagerAdapter {

    private final List<Highlights> dataObjects;
    private Context context;
    private View.OnClickListener onClickListener;

    public NewsHighlightsAdapter(Context context, View.OnClickListener onClickListener, List<Highlights> dataObjects) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing; a non-null
        // list is kept as passed, not copied.
        this.dataObjects = dataObjects == null ? new ArrayList<Highlights>() : dataObjects;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return dataObjects.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Inflated with attachToRoot false so the pager's layout params apply, while the view is
        // added only once, explicitly, just before returning.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_news_hightlight, collection, false);
        Highlights dataObject = dataObjects.get(position);

        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_image);
        String url = dataObject.getImgUrl();
        // A null or empty URL gets the placeholder scaled inside the view; a real URL is cropped
        // to fill and falls back to the same placeholder on error.
        if (url != null && !url.isEmpty()) {
            Picasso.with(context)
                    .load(url)
                    .error(R.drawable.placeholder_image_rect)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(R.drawable.placeholder_image_rect)
                    .fit()
                    .centerInside()
                    .into(imageView);
        }

        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        tvTitle.setText(String.valueOf(dataObject.getTitle()));

        CustomShapeImageView ivUserImage = (CustomShapeImageView) layout.findViewById(R.id.iv_userImage);
        ivUserImage.setImageResource(R.drawable.profile_icon_default);

        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        layout.setTag(dataObject);

        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
