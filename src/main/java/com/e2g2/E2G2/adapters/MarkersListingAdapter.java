/*
 * Lists business listings in rows of item_info_listing. Each row shows a logo, title, description,
 * a read-only star rating, an open or closed label and a sponsor label. A view holder is built
 * when a row is inflated and kept under the R.id.viewHolder tag key, then read back for recycled
 * rows. getView then rebinds the holder from the Listing at that position. The two marker maps
 * come from the caller through the constructor.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.e2g2.E2G2.models.Listing;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkersListingAdapter extends BaseAdapter {

    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    protected Map<E2G2ClusterItem, Listing> markerOfferMap = new HashMap<>();
    private List<Listing> items;
    private Context context;

    public MarkersListingAdapter(Context context, List<Listing> items, Map<E2G2ClusterItem, Boolean> markerIsClicked, Map<E2G2ClusterItem, Listing> markerOfferMap) {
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
    public Listing getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflating against the parent with attachToRoot false resolves the row's layout
            // params from the list, while leaving attachment to the list itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_listing, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.rb_reviewRating = (RatingBar) convertView.findViewById(R.id.rb_reviewRating);
            viewHolder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
            viewHolder.tv_sponsor = (TextView) convertView.findViewById(R.id.tv_sponsor);

            convertView.setTag(R.id.viewHolder, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.viewHolder);
        }

        Listing item = getItem(position);
        viewHolder.title.setText((item.getTitle()));
        viewHolder.description.setText((item.getDescription()));
        for (E2G2ClusterItem m : this.markerOfferMap.keySet()) {
            if (this.markerOfferMap.get(m).getId() == item.getId()) {
                break;
            }
        }
        // The logo loads on every bind, and the placeholder shows while loading and on error.
        // Tagging each request with the context lets the caller pause or cancel all of them
        // together through Picasso.
        Picasso.with(context).load(item.getLogoUrl())
                .placeholder(R.drawable.xsmall_placeholder)
                .error(R.drawable.xsmall_placeholder)
                .fit()
                .tag(context)
                .into(viewHolder.image);
        // The average rating goes straight to the bar as a float, so 3.5 fills three and a half
        // stars.
        viewHolder.rb_reviewRating.setRating((float) item.getAverageRating());
        // Indicator mode stops the user from changing the stars by touch.
        viewHolder.rb_reviewRating.setIsIndicator(true);
        // An unknown open state hides the label. Mapping null to false on the next line only keeps
        // unboxing from throwing.
        ViewUtils.setGone(viewHolder.tv_open, item.isOpen() == null);
        boolean isOpen = item.isOpen() != null ? item.isOpen() : false;
        viewHolder.tv_open.setText(isOpen ? "Open" : "Closed");
        Resources r = context.getResources();
        viewHolder.tv_open.setTextColor(isOpen ?
                r.getColor(R.color.label_open_now) :
                r.getColor(R.color.label_closed));
        // INVISIBLE keeps the sponsor label's space, so rows line up whether or not the listing is
        // a sponsor.
        viewHolder.tv_sponsor.setVisibility(item.isSponsor() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
        public RatingBar rb_reviewRating;
        public TextView description;
        public TextView tv_sponsor;
        public TextView tv_open;
    }

}
