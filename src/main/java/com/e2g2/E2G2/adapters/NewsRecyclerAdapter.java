/*
 * Feeds a RecyclerView with news cards through the UltimateViewAdapter base class; the selection
 * overrides only forward to it. onCreateViewHolder inflates a card and injects its fields through
 * ButterKnife. onBindViewHolder then fills the card from the NewsArticle at the matching list
 * index, loading images with Picasso. insert, remove, clear and swapPositions change the shared
 * article list through inherited helpers, and drag moves and swipe dismissals reach it through
 * onItemMove and onItemDismiss. Each card's tag carries its article for the shared click listener.
 */
package com.e2g2.E2G2.adapters;

import Util.Utility;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Image;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.views.EllipsizingTextView;
import com.e2g2.views.RoundedTransformation;
import com.kevinsawicki.wishlist.ViewUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NewsRecyclerAdapter extends UltimateViewAdapter<NewsRecyclerAdapter.NewsViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_ITEM = 1;
    private List<NewsArticle> mItems;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    // View Id counter
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public NewsRecyclerAdapter(Context context, List<NewsArticle> items, View.OnClickListener onClickListener) {
        mContext = context;
        // Kept as passed, not copied, so changes made here and by the caller act on the same list.
        mItems = items;
        mOnClickListener = onClickListener;
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    protected static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                // Compare-and-set retry: if another thread moved the counter between get and
                // compareAndSet, the loop rereads and tries again. At the top, result 0x00FFFFFF
                // gives newValue 0x01000000, which is clamped to 1, so 0x00FFFFFF is returned and
                // the next caller gets 1.
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // customHeaderView is inherited; when a header is present it takes adapter position 0, so
        // adapter position 3 maps to article index 2.
        if (customHeaderView != null) {
            position--;
        }
        // getItem returns null for a position of -1 or one at or past the list size, and then
        // nothing is bound.
        NewsArticle dataObject = getItem(position);
        if (dataObject != null) {

            String imageUrl = null;
            // Only the first image's medium URL is used, and only when it is non-empty; otherwise
            // imageUrl stays null and the plain placeholder is loaded.
            if (dataObject.getImages() != null && dataObject.getImages().size() > 0) {
                Image image = dataObject.getImages().get(0);
                if (image.getMedium() != null && !image.getMedium().isEmpty()) {
                    imageUrl = image.getMedium();
                }
            }
            if (imageUrl != null) {
                Picasso.with(mContext)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder_image_list)
                        .error(R.drawable.placeholder_image_list)
                        .fit().centerInside()
                        .into(holder.ivImage);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.placeholder_image_list)
                        .into(holder.ivImage);
            }

            holder.tvTitle.setText(dataObject.getTitle());
            holder.tvAuthor.setText("By: " + dataObject.getAuthor().trim());
            holder.tvDate.setText("Posted: " + DateUtils.getRelativeTimeSpanString(mContext, dataObject.getDateMillis()));

            // The badge block is hidden when there is no badge and shown otherwise, so a recycled
            // card does not keep an earlier article's badge visibility.
            ViewUtils.setGone(holder.categoryContainer, dataObject.getBadge() == null);
            if (dataObject.getBadge() != null) {
                holder.tvCategory.setText(dataObject.getBadge().getTitle());
                // The color string must be in a form Color.parseColor accepts, such as #RRGGBB, or
                // it throws IllegalArgumentException.
                holder.categoryContainer.setBackgroundColor(Color.parseColor(dataObject.getBadge().getColor()));
            }

            holder.itemView.setTag(dataObject);
            holder.itemView.setOnClickListener(mOnClickListener);

            if (dataObject.getLicensee() != null) {
                // A 12 dp corner radius and a 1 dp margin are converted to pixels for the screen
                // density before the licensee logo is rounded.
                int radius = Utility.convertDpToPixels(mContext, 12);
                int margin = Utility.convertDpToPixels(mContext, 1);
                Picasso.with(mContext)
                        .load(dataObject.getLicensee().getLogoUrl())
                        .transform(new RoundedTransformation(radius, margin))
                        .fit().centerCrop()
                        .into(holder.ivLogo);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mItems.size();
    }

    @Override
    public NewsViewHolder getViewHolder(View view) {
        // Passes false, so injection is skipped and the card fields of a holder made here stay
        // null.
        return new NewsViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_card, parent, false);

        // Passing true triggers injection, so item_news_card must contain every id the holder's
        // fields name.
        NewsViewHolder vh = new NewsViewHolder(v, true);
        return vh;
    }

    public void insert(NewsArticle article, int position) {
        insert(mItems, article, position);
    }

    public void remove(int position) {
        remove(mItems, position);
    }

    public void clear() {
        clear(mItems);
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    @Override
    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    @Override
    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }

    public void swapPositions(int from, int to) {
        swapPositions(mItems, from, to);
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The list is reordered before the inherited handling runs, so that handling already sees
        // the new order.
        swapPositions(fromPosition, toPosition);
        super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        remove(position);
        super.onItemDismiss(position);
    }

    public void setOnDragStartListener(OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    public NewsArticle getItem(int position) {
        // Bounds check: with 5 articles, positions 0 to 4 return one, while 5 and -1 return null.
        return position < mItems.size() && position >= 0 ? mItems.get(position) : null;
    }

    /**
     * Card holder whose fields ButterKnife fills only when it is built with isItem true; the
     * fields stay non-private because the injector class in this package assigns them directly.
     */
    public class NewsViewHolder extends UltimateRecyclerviewViewHolder {

        @InjectView(R.id.iv_image)
        ImageView ivImage;
        @InjectView(R.id.iv_logo)
        ImageView ivLogo;
        @InjectView(R.id.tv_category)
        TextView tvCategory;
        @InjectView(R.id.category_container)
        FrameLayout categoryContainer;
        @InjectView(R.id.tv_author)
        TextView tvAuthor;
        @InjectView(R.id.tv_title)
        EllipsizingTextView tvTitle;
        @InjectView(R.id.tv_date)
        TextView tvDate;

        public NewsViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                ButterKnife.inject(this, view);
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent, which removes the light gray that onItemSelected set.
            itemView.setBackgroundColor(0);
        }
    }

    public class HeaderViewHolder extends UltimateRecyclerviewViewHolder {

        @InjectView(R.id.pager)
        ViewPager pager;
        @InjectView(R.id.tv_count)
        TextView tvCount;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
