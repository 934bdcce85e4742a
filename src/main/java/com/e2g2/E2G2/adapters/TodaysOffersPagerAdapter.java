/*
 * Builds one ViewPager page per Offer, showing the business logo and name, the offer image and
 * title and, when the device location is known, the straight-line distance to the business.
 * instantiateItem inflates a page, binds its views through ViewHolder and fills them. It then tags
 * the page with its Offer for the shared click listener and adds it to the container; destroyItem
 * removes it again. The page view itself is the key object the pager tracks. The location comes
 * from the application instance, and a missing location hides the distance line.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.views.RoundedTransformation;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

public class TodaysOffersPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Offer> mItems;
    private Object mTag;
    private View.OnClickListener mOnClickListener;
    public TodaysOffersPagerAdapter(Context context, List<Offer> items, Object tag, View.OnClickListener l) {
        mContext = context;
        mItems = items;
        mTag = tag;
        mOnClickListener = l;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_pager_todays_deals, container, false);
        // Replaces the inflated layout params so the page fills the pager in both directions.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewHolder vh = new ViewHolder(v);

        Offer offer = getItem(position);
        // Unlike the offer image, the business logo load carries no tag, so pausing or cancelling
        // requests by mTag leaves it alone.
        Picasso.with(mContext).load(offer.getListing().getLogoUrl()).fit().into(vh.ivBusinessLogo);

        String offerImage = offer.getLogo();
        Picasso.with(mContext).load(offerImage) .tag(mTag)
                .transform(new RoundedTransformation(12, 0)).fit().centerCrop().into(vh.vpOfferImage);

        vh.tvBusinessName.setText(offer.getListing().getDirectoryName());
        vh.tvOfferName.setText(offer.getTitle());
        try {
            Address address = offer.getListing().getAddress();
            // Without an address the distance view keeps whatever visibility the layout gives it;
            // a known location shows it and a null location hides it.
            if (address != null) {
                Location myLoc = E2G2Application.getInstance().getLocation();
                if (myLoc != null) {
                    // SphericalUtil returns the great-circle distance in meters between the device
                    // and the business coordinates.
                    double dis = SphericalUtil.computeDistanceBetween(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), new LatLng(address.getLatitude(), address.getLongitude()));
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);

                    // meters to miles
                    vh.tvDistance.setText(numberFormat.format((dis * 0.00062137119)) + " Miles away");

                    ViewUtils.setGone(vh.tvDistance, false);
                } else {
                   ViewUtils.setGone(vh.tvDistance, true);
                }
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
            ViewUtils.setGone(vh.tvDistance, true);
        }
        v.setTag(offer);
        v.setOnClickListener(mOnClickListener);
        container.addView(v);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        return mItems.indexOf(object);
    }

    public Offer getItem(int position) {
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

    /**
     * Holds the five views of one page, bound by ButterKnife.inject through the ViewInjector class
     * for this holder; instantiateItem builds a new holder for each page.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_businessName)
        TextView tvBusinessName;
        @InjectView(R.id.iv_businessLogo)
        ImageView ivBusinessLogo;
        @InjectView(R.id.vp_offerImage)
        ImageView vpOfferImage;
        @InjectView(R.id.tv_offerName)
        TextView tvOfferName;
        @InjectView(R.id.tv_distance)
        TextView tvDistance;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
