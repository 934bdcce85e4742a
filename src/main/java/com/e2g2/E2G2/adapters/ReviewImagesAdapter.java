/*
 * Shows Image items as thumbnails, each loaded through Picasso with the given tag. A tap opens
 * ImageViewActivity with the medium URLs of all items and the position of the tapped one.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.models.Image;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReviewImagesAdapter extends BaseAdapter {

    private Context mContext;
    private List<Image> mItems;
    private Object mTag;

    public ReviewImagesAdapter(Context context,
                               List<Image> items, Object tag) {
        mContext = context;
        mItems = items;
        mTag = tag;
    }

    @Override
    public int getCount() {
        // The list is stored as given, so the count and order are the caller's.
        return mItems.size();
    }

    @Override
    public Image getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the images' own ids.
        return mItems.get(position).getId();
    }

    /**
     * Finds the position by equals, giving -1 when the item is not in the list.
     */
    protected int getItemPosition(Image item) {
        int pos = mItems.indexOf(item);
        return pos;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_image_review, parent, false);
        Image image = getItem(position);
        ImageView iv_image = (ImageView) v.findViewById(R.id.image);
        Picasso.with(mContext)
                .load(image.getSquare())
                .error(R.drawable.placeholder_image_list)
                .noFade()
                .noPlaceholder()
                .tag(mTag)
                .into(iv_image);
        v.setTag(image);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(@NonNull View v) {
                // URLs are collected in list order, so selected_position indexes straight into
                // image_urls.
                ArrayList<String> urlsList = new ArrayList<>();
                for (Image i : mItems) {
                    urlsList.add(i.getMedium());
                }
                // The tapped row's tag holds its Image.
                Image tag = (Image) v.getTag();
                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls", urlsList);
                intent.putExtra("selected_position", getItemPosition(tag));
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return v;
    }
}
