/*
 * Shows one logo for each neighbourhood affiliation in a horizontal RecyclerView. Each row
 * inflates item_neighbourhood, and its holder caches the iv_image view. Binding loads the
 * affiliation's logo through Picasso, or the list placeholder when there is no logo, then stores
 * the affiliation as the row tag next to the shared click listener. The context and the Picasso
 * tag are held weakly, and binding falls back to other values when either has been collected.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.NeighbourhoodAffiliation;
import com.squareup.picasso.Picasso;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class NeighborhoodHorizontalAdapter extends RecyclerView.Adapter<NeighborhoodHorizontalAdapter.ViewHolder> {
	/**
	 * Fallback Picasso tag, used once the caller's tag object has been collected.
	 */
	private static final String TAG = "LandingHorizontalAdapter";

	/**
	 * Held weakly so the adapter does not keep the context alive. When it is gone,
	 * onBindViewHolder uses the row view's own context.
	 */
	private Reference<Context> mContext;
	private List<NeighbourhoodAffiliation> mDataSet;
	private Reference<Object> mTag;
    private View.OnClickListener mOnClickListener;

	// Holds the logo image view of a neighbourhood item
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final ImageView image;

		public ViewHolder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.iv_image);
		}

		public ImageView getImage() {
			return image;
		}

	}

	public NeighborhoodHorizontalAdapter(Context context, List<NeighbourhoodAffiliation> items, Object tag, View.OnClickListener l) {
		mContext = new WeakReference<Context>(context);
		mDataSet = items;
        mTag = new WeakReference<Object>(tag);
		mOnClickListener = l;
	}

	@Override
	public NeighborhoodHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		// Create a new view.
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_neighbourhood, viewGroup, false);

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		NeighbourhoodAffiliation affiliation = mDataSet.get(position);
		Context context = mContext.get();
		if (context == null) context = holder.itemView.getContext();
		Object tag = mTag.get();
		if (tag == null) tag = TAG;
		// A null logo still goes through Picasso, loading the placeholder drawable under the same
		// tag and with the same fit and centering.
		if (affiliation.getLogo() != null) {
			Picasso.with(context)
					.load(affiliation.getLogo())
					.error(R.drawable.placeholder_image_list)
					.placeholder(R.drawable.placeholder_image_list)
                    .tag(tag).fit()
					.centerInside()
					.into(holder.getImage());
		} else {
			Picasso.with(context)
					.load(R.drawable.placeholder_image_list)
					.tag(tag).fit().centerInside().into(holder.getImage());
		}
        // The affiliation is stored as the tag so the click listener can read which item belongs
        // to the clicked row.
        holder.itemView.setOnClickListener(mOnClickListener);
        holder.itemView.setTag(affiliation);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty (0 rows), so onBindViewHolder is never asked to read from
		// it.
		return mDataSet == null ? 0 : mDataSet.size();
	}

}
