/*
 * Shows listing rows in a RecyclerView. onCreateViewHolder inflates item_info_listing, and the
 * holder's constructor binds its views through ButterKnife. onBindViewHolder then fills the logo,
 * title, description, read-only rating, open state and sponsor label from the Listing at that
 * position. Each row's itemView carries its Listing as the tag. It also gets the shared click
 * listener once setOnClickListener has supplied one.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.E2G2ClusterItem;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.views.EllipsizingTextView;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkersRecyclerListingsAdapter extends RecyclerView.Adapter<MarkersRecyclerListingsAdapter.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's map, so the caller and any subclass share the
     * same instance. The map below is handled the same way.
     */
    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    protected Map<E2G2ClusterItem, Listing> markerOfferMap = new HashMap<>();
    private Context context;
	private List<Listing> items;
    private View.OnClickListener mOnClickListener;

	public MarkersRecyclerListingsAdapter(Context context, List<Listing> items,
                                          Map<E2G2ClusterItem, Boolean> markerIsClicked,
                                          Map<E2G2ClusterItem, Listing> markerOfferMap) {
		this.items = items;
		this.context = context;
        this.markerOfferMap = markerOfferMap;
        this.markerIsClicked = markerIsClicked;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public Listing getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns the position as the id; RecyclerView only relies on item ids when stable ids are
	 * turned on.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Fields are package-private so the ButterKnife injector in this package can assign them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.image)
        ImageView image;
        @InjectView(R.id.title)
        TextView title;
        @InjectView(R.id.rb_reviewRating)
        RatingBar rbReviewRating;
        @InjectView(R.id.tv_sponsor)
        TextView tvSponsor;
        @InjectView(R.id.tv_open)
        TextView tvOpen;
        @InjectView(R.id.description)
        EllipsizingTextView description;

        public ViewHolder(View view) {
            super(view);
            // Binds the @InjectView fields from the row view; without this call every field stays
            // null and onBindViewHolder would throw.
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_info_listing, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Listing item = getItem(position);
        holder.title.setText((item.getTitle()));
        holder.description.setText((item.getDescription()));
        // Tagging each request with the context lets the caller pause or cancel these Picasso
        // loads together.
        Picasso.with(context).load(item.getLogoUrl())
                .placeholder(R.drawable.xsmall_placeholder)
                .error(R.drawable.xsmall_placeholder)
                .fit()
                .tag(context)
                .into(holder.image);
        // The rating is passed as a float, so 4.5 fills four and a half stars; indicator mode on
        // the next line blocks touch changes.
        holder.rbReviewRating.setRating((float) item.getAverageRating());
        holder.rbReviewRating.setIsIndicator(true);
        // An unknown open state hides the label. The next line turns null into false only so that
        // unboxing cannot throw.
        ViewUtils.setGone(holder.tvOpen, item.isOpen() == null);
        boolean isOpen = item.isOpen() != null ? item.isOpen() : false;
        holder.tvOpen.setText(isOpen ? "Open" : "Closed");
        Resources r = context.getResources();
        holder.tvOpen.setTextColor(isOpen ?
                r.getColor(R.color.label_open_now) :
                r.getColor(R.color.label_closed));
        holder.tvSponsor.setVisibility(item.isSponsor() ? View.VISIBLE : View.INVISIBLE);
        // The Listing goes on the row view so a click handler can read it from the clicked view.
        holder.itemView.setTag(item);
        // The listener is applied only at bind time, so a listener set after rows are bound
        // reaches them when they are bound again.
        if (mOnClickListener != null) {
            holder.itemView.setOnClickListener(mOnClickListener);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
