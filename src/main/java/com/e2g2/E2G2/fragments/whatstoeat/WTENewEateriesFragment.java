/*
 * Shows a list of eateries returned by Listing.findEateriesListings. Each row has the logo, the
 * first image, the name, the first category, an offers badge and the distance from the device. It
 * extends ItemListFragment, which calls getPage to load data, getView to build each row from
 * item_pager_todays_deals, and onItemClick on taps. getPage forwards only the licensees from the
 * response, and a tap opens that listing through showDetails.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.RoundedTransformation;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

public class WTENewEateriesFragment extends ItemListFragment<Listing> {

    public static WTENewEateriesFragment newInstance(Bundle args) {
        WTENewEateriesFragment f = new WTENewEateriesFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setDividerHeight(0);
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener listener) {
        // On a null result the wrapped listener is not called; otherwise only the licensees list
        // is passed on.
        return Listing.findEateriesListings(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if (result != null) {
                    Listing.ListingsListWrapper wrapper = (Listing.ListingsListWrapper) result;
                    listener.taskCompleted(wrapper.licensees);
                }
            }
        });
    }

    @Override
    protected View getView(Listing item, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Picasso.with(getActivity())
                .load(item.getLogoUrl())
                .fit()
                .centerInside()
                .transform(new RoundedTransformation(12, 0))
                .into(vh.ivBusinessLogo);

        // Uses the big-square version of the first image. With a null or empty image list,
        // listingImage stays null, and that null is what Picasso is given.
        String listingImage = null;
        if (item.getImages() != null && item.getImages().size() > 0) {
            listingImage = item.getImages().get(0).getBigSquare();
        }

        Picasso.with(getActivity())
                .load(listingImage)
                .transform(new RoundedTransformation(10, 0))
                .fit()
                .centerCrop()
                .into(vh.vpOfferImage);

        vh.tvBusinessName.setText(item.getDirectoryName());

        List<Category> categories = item.getCategories();
        // Shows the first category's name, and clears the text when there is none so that a
        // recycled row does not keep an old category.
        if (categories != null && !categories.isEmpty()) {
            vh.tvOfferName.setText(item.getCategories().get(0).getName());
        } else {
            vh.tvOfferName.setText(null);
        }

        // The price rating is hidden on every row.
        ViewUtils.setGone(vh.ivPriceRating, true);

        // The savings drawable goes to the left of the business name only when the listing has at
        // least one offer. Resource id 0 removes it, which clears it from recycled rows.
        vh.tvBusinessName.setCompoundDrawablesWithIntrinsicBounds(item.getOffers() != null && !item.getOffers().isEmpty() ? R.drawable.ic_savings_pig_icon : 0, 0, 0, 0);

        // The distance view is hidden when there is no address, when there is no location, or when
        // getLocation throws LocationUnavailableException.
        try {
            Address address = item.getAddress();
            if (address != null) {
                Location location = E2G2Application.getInstance().getLocation();
                if (location != null) {
                    // Great-circle distance in metres between the device location and the
                    // listing's address.
                    double dis = SphericalUtil.computeDistanceBetween(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(address.getLatitude(), address.getLongitude()));
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    // Converts metres to miles with at most one decimal. For example, 2500 m times
                    // 0.00062137119 is about 1.553, shown as "1.6 Miles away" in a locale that
                    // uses a decimal point.
                    vh.tvDistance.setText(numberFormat.format(dis * 0.00062137119) + " Miles away");
                    ViewUtils.setGone(vh.tvDistance, false);
                } else {
                    ViewUtils.setGone(vh.tvDistance, true);
                }
            } else {
                ViewUtils.setGone(vh.tvDistance, true);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
            ViewUtils.setGone(vh.tvDistance, true);
        }

        return convertView;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_pager_todays_deals;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // After the superclass has handled the click, the listing at the tapped position is taken
        // from the adapter and its details are opened.
        Listing item = adapter.getItem(position);
        showDetails(item);
    }

    /**
     * Holds one row's views, bound when the row is created. The row's tag carries the holder
     * between getView calls.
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
        @InjectView(R.id.iv_priceRating)
        ImageView ivPriceRating;
        @InjectView(R.id.tv_distance)
        TextView tvDistance;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
