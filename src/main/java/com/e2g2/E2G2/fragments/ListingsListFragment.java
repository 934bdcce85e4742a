/*
 * Supplies the row view and click handling for an ItemListFragment of Listing items, plus getters
 * that read the fragment arguments as strings. getView reuses convertView when given one and
 * rebinds every field, so a reused row never keeps another listing's logo, open label or sponsor
 * badge.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Listing;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

/**
 * A list of listings: each row shows the business's logo, name, tagline, rating and whether it is
 * open, and a tap opens the listing. The search parameters come from the arguments.
 */
public abstract class ListingsListFragment extends ItemListFragment<Listing> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    protected View getView(Listing item, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full below, so each condition sets its field in both
        // branches.
        View v = convertView != null ? convertView
                : LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        // With no logo, any Picasso load still pending for this reused ImageView is cancelled
        // first. Otherwise it could finish later and paint the previous listing's logo over the
        // placeholder.
        if (TextUtils.isEmpty(item.getLogoUrl())) {
            Picasso.with(getActivity()).cancelRequest(image);
            image.setImageResource(R.drawable.xsmall_placeholder);
        } else {
            // Tagged with the fragment, so this fragment's image requests can be paused or
            // cancelled together.
            Picasso.with(getActivity()).load(item.getLogoUrl()).placeholder(R.drawable.xsmall_placeholder).tag(this).into(image);
        }
        ((TextView) v.findViewById(R.id.title)).setText(item.getDirectoryName());
        ((TextView) v.findViewById(R.id.description)).setText(item.getTagline());
        ((RatingBar) v.findViewById(R.id.rb_reviewRating)).setRating((float) item.getAverageRating());
        TextView tv_open = (TextView) v.findViewById(R.id.tv_open);
        // isOpen has three states. Null hides the label, while true or false sets both its text
        // and its colour resource.
        ViewUtils.setGone(tv_open, item.isOpen() == null);
        if (item.isOpen() != null) {
            tv_open.setText(item.isOpen() ? "Open" : "Closed");
            tv_open.setTextColor(getResources().getColor(item.isOpen() ? R.color.label_open_now : R.color.label_closed));
        }
        // The sponsor badge is shown only for sponsored listings, and rebinding hides it again for
        // the rest.
        ViewUtils.setGone(v.findViewById(R.id.tv_sponsor), !item.isSponsor());
        return v;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_info_listing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the adapter, and anything that is not a Listing is ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Listing) {
            showDetails((Listing) item);
        }
    }

    /**
     * The argument as text, whether it was put as a string or a number; null when absent.
     */
    private String getArgument(String key) {
        Bundle args = getArguments();
        // args.get returns the raw object, so an int 3 stored under the key comes back as "3". A
        // missing key or bundle gives null, never the text "null".
        Object value = args == null ? null : args.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The getters differ only in key, and some keys differ from the method names. For example,
     * getIsOpen reads open_now and getSearchQuery reads query.
     */
    public String getLicensee_ids() {
        return getArgument("licensee_ids");
    }

    public String getIsOpen() {
        return getArgument("open_now");
    }

    public String getWithOffer() {
        return getArgument("with_offers");
    }

    public String getCategoryId() {
        return getArgument("category_id");
    }

    public String getParentCategoryId() {
        return getArgument("parent_category_id");
    }

    public String getParentId() {
        return getArgument("parent_id");
    }

    public String getCategoryIds() {
        return getArgument("category_ids");
    }

    public String getParentCategoryIds() {
        return getArgument("parent_category_ids");
    }

    public String getDistance() {
        return getArgument("distance");
    }

    public String getSort() {
        return getArgument("sort");
    }

    public String getOrder() {
        return getArgument("order");
    }

    public String getHighlightId() {
        return getArgument("highlight_id");
    }

    public String getCityId() {
        return getArgument("city_id");
    }

    public String getSearchQuery() {
        return getArgument("query");
    }

    public String getTitle() {
        return getArgument("title");
    }
}
