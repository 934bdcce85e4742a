/*
 * Fills list rows for deal offers by inflating item_info_deal. Each row shows an image, title,
 * business name, body, price block, review hearts, an open or closed label and a sponsor label. A
 * ViewHolder is stored under the R.id.viewHolder tag key when a row is inflated, so each getView
 * reads it back and rebinds that row from the Offer at the given position. Rating, open state and
 * sponsor come from the offer's optional Listing; when there is none, those views are hidden.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkersDealsAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's map, so subclasses see the same map instance the
     * caller holds. The map below is handled the same way.
     */
    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    protected Map<E2G2ClusterItem, Offer> markerOfferMap = new HashMap<>();
    private List<Offer> items;
    private Context context;

    public MarkersDealsAdapter(Context context, List<Offer> items, Map<E2G2ClusterItem, Boolean> markerIsClicked, Map<E2G2ClusterItem, Offer> markerOfferMap) {
        super();
        this.items = items;
        this.context = context;
        this.markerOfferMap = markerOfferMap;
        this.markerIsClicked = markerIsClicked;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Offer getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow row order and not offer identity.
        return position;
    }

    /**
     * Caches one row's child views, so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView description;
        public TextView businessName;
        public TextView free;
        public TextView discountedPrice;
        public TextView originalPrice;
        public LinearLayout pricesContainer;
        public ImageView iv_priceRating;
        public TextView tv_sponsor;
        public TextView tv_open;
        public ImageView iv_reviewRating;

        public ViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only freshly inflated rows build a holder; recycled rows already carry one under
        // R.id.viewHolder.
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list.
            convertView = View.inflate(context, R.layout.item_info_deal, null);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.free = (TextView) convertView.findViewById(R.id.free);
            viewHolder.discountedPrice = (TextView) convertView.findViewById(R.id.discountedPrice);
            viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
            // Strike-through is OR'd into the existing paint flags once for each inflated row, and
            // recycled rows keep it. The original price therefore always shows crossed out.
            viewHolder.originalPrice.setPaintFlags(viewHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.pricesContainer = (LinearLayout) convertView.findViewById(R.id.pricesContainer);
            viewHolder.iv_priceRating = (ImageView) convertView.findViewById(R.id.iv_priceRating);
            viewHolder.tv_sponsor = (TextView) convertView.findViewById(R.id.tv_sponsor);
            viewHolder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
            viewHolder.iv_reviewRating = (ImageView) convertView.findViewById(R.id.iv_reviewRating);
            viewHolder.businessName = (TextView) convertView.findViewById(R.id.businessName);
            // Stored under a keyed tag instead of setTag(Object), which leaves the plain tag free.
            convertView.setTag(R.id.viewHolder, viewHolder);
        }

        Offer item = getItem(position);
        // Read back for both new and recycled rows, because the branch above only stores the
        // holder.
        viewHolder = (ViewHolder) convertView.getTag(R.id.viewHolder);
        viewHolder.title.setText((item.getTitle()));
        String businessName = "";
        // Without a listing the business name stays empty text, so a recycled row does not keep
        // the previous row's name.
        if(item.getListing() != null) businessName = item.getListing().getDirectoryName();
        viewHolder.businessName.setText(businessName);
        viewHolder.description.setText((item.getBody()));

        String logoUrl = item.getImgUrl();
        // A null or empty URL skips the load and leaves the image view untouched.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            Picasso.with(context).load(logoUrl)
                    .error(R.drawable.xsmall_placeholder)
                    .placeholder(R.drawable.square_placeholder)
                    .tag(context)
                    .fit().centerCrop().into(viewHolder.image);
        }
        LinearLayout discountContainer = (LinearLayout) convertView.findViewById(R.id.discountContainer);
        boolean isShouldShowDiscount = false;
        // The flag is fixed at false, so the discount container is always gone.
        ViewUtils.setGone(discountContainer, !isShouldShowDiscount);

        // When the original price is above the discounted one, both prices show and the free label
        // is hidden. For example, original 20 with discounted 15 takes this branch, while 20 with
        // 20 falls to the else branch.
        if (item.getOriginalPrice() > item.getDiscountedPrice()) {
            viewHolder.pricesContainer.setVisibility(View.VISIBLE);
            viewHolder.free.setVisibility(View.GONE);
            // Each price text is written only when that price is non-zero.
            if (item.getOriginalPrice() != 0) {
                viewHolder.originalPrice.setText("$" + item.getOriginalPrice());
            }
            if (item.getDiscountedPrice() != 0) {
                viewHolder.discountedPrice.setText("$" + item.getDiscountedPrice());
            }
        } else {
            if (item.getOriginalPrice() > 0) {
                viewHolder.pricesContainer.setVisibility(View.VISIBLE);
                viewHolder.free.setVisibility(View.GONE);
                // Clears the discounted text so a recycled row does not show a second price from
                // an earlier offer.
                viewHolder.discountedPrice.setText("");
                viewHolder.originalPrice.setText("$" + item.getOriginalPrice());
            } else {
                // No discount and an original price of 0 or less counts as free: the price block
                // is gone and the free label shows.
                viewHolder.pricesContainer.setVisibility(View.GONE);
                viewHolder.free.setVisibility(View.VISIBLE);
            }
        }
        Listing listing = item.getListing();
        if (listing != null) {
            // The int cast truncates the average, so 3.7 picks the three-heart image. Values
            // outside 1 to 5 fall back to one heart.
            viewHolder.iv_reviewRating.setImageResource(getReviewRatingImage((int) listing.getAverageRating()));
            // A zero average hides the hearts entirely, so the one-heart fallback for 0 never
            // shows.
            ViewUtils.setGone(viewHolder.iv_reviewRating, listing.getAverageRating() == 0.0);
            // isOpen() is a Boolean, and null means unknown and hides the label. The next line
            // maps null to false only so that unboxing cannot throw.
            ViewUtils.setGone(viewHolder.tv_open, listing.isOpen() == null);
            boolean isOpen = listing.isOpen() != null ? listing.isOpen() : false;
            viewHolder.tv_open.setText(isOpen ? "Open Now" : "Closed");
            Resources r = context.getResources();
            viewHolder.tv_open.setTextColor(isOpen ?
                    r.getColor(R.color.label_open_now) :
                    r.getColor(R.color.label_closed));
            // INVISIBLE instead of GONE keeps the sponsor label's space in the row layout.
            viewHolder.tv_sponsor.setVisibility(listing.isSponsor() ? View.VISIBLE : View.INVISIBLE);
        } else {
            ViewUtils.setGone(viewHolder.iv_reviewRating, true);
            ViewUtils.setGone(viewHolder.tv_open, true);
            viewHolder.tv_sponsor.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Price ratings 1, 2 and 3 map to the second, third and fourth price icons. Any other value,
     * such as 0 or 4, gives the first icon.
     */
    protected int getPriceRatingImage(int priceRating) {
        switch (priceRating) {
            case 1:
                return R.drawable.ic_price_2;
            case 2:
                return R.drawable.ic_price_3;
            case 3:
                return R.drawable.ic_price_4;
            default:
                return R.drawable.ic_price_1;
        }
    }

    protected int getReviewRatingImage(int reviewRating) {
        switch (reviewRating) {
            case 1:
                return R.drawable.ic_heart_1;
            case 2:
                return R.drawable.ic_heart_2;
            case 3:
                return R.drawable.ic_heart_3;
            case 4:
                return R.drawable.ic_heart_4;
            case 5:
                return R.drawable.ic_heart_5;
            default:
                return R.drawable.ic_heart_1;
        }
    }

}
