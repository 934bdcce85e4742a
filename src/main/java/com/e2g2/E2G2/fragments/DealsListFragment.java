/*
 * Shows a paged list of offers for one category, a category's "show all" set, or a search, driven
 * by the fragment's arguments bundle. The newInstance factories write the bundle keys, the helper
 * getters read them back, and getPage turns them plus any selectedCategory into a parameter map
 * for Offer.find. getView binds each Offer into a recycled item_deal row through a ViewHolder, and
 * a row tap opens its details through the superclass. Every getter calls getArguments() directly,
 * so the fragment must hold a non-null bundle before it is attached.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class DealsListFragment extends ItemListFragment<Offer>
{
    /**
     * Category picked inside this fragment; when set, it replaces the argument-based category
     * choice in getPage, and onDestroyView resets it to null.
     */
    protected Category selectedCategory = null;

    public static DealsListFragment newInstance(Bundle bundle)
    {
        DealsListFragment fragment = new DealsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the position under "position". None of the getters here read that key, and with
     * no title the title falls back to the app name.
     */
    public static DealsListFragment newInstance(int popularPosition)
    {
        DealsListFragment fragment = new DealsListFragment();
        Bundle args = new Bundle();
        args.putInt("position", popularPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filters to one category. Ids are stored as strings so they can be copied straight into
     * request parameters, and is_has_subcategories is true when the category has at least one
     * child, which makes getPage query by parent_category_id instead of category_id.
     */
    public static DealsListFragment newInstance(Category category)
    {
        DealsListFragment fragment = new DealsListFragment();
        Bundle args = new Bundle();
        args.putString("title", category.getName());
        args.putString("category_id", String.valueOf(category.getId()));
        args.putString("parent_category_id", String.valueOf(category.getParent_id()));
        args.putBoolean("is_show_all", false);
        args.putBoolean("is_has_subcategories", category.getChildrenCount() > 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Show-all mode: getPage sends parentId as parent_category_id, with no category_id unless
     * other arguments add one.
     */
    public static DealsListFragment newInstance(String parentId, String title)
    {
        DealsListFragment fragment = new DealsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_show_all", true);
        args.putString("parent_category_id", parentId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The title comes from the arguments, falling back to the app name, so it is set as soon
        // as the fragment attaches.
        activity.setTitle(getTitle());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_deals, container, false);
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super so a recreated view starts again from the argument-driven filters.
        selectedCategory = null;
        super.onDestroyView();
    }

    /**
     * Builds the request parameters for the given page and starts loading offers.
     */
    @Override
    @Nullable
    protected ApiTask getPage(final int page, @NonNull final TaskListener listener)
    {
        // Keys are written in sequence, and a later put replaces an earlier value, so order sets
        // precedence: additionalParams override everything, then city_id and q, then the selection
        // block, then the plain argument copies. For example, with category_id "7" and
        // is_has_subcategories true, parent_category_id ends as "7", while category_id "7" from
        // the first copy also stays in the map.
        final HashMap<String, String> params = new HashMap<>();
        if (getCategoryId() != null) {
            params.put("category_id", getCategoryId());
        }
        if (getParentCategoryId() != null) {
            params.put("parent_category_id", getParentCategoryId());
        }
        // The parent_id argument overrides the parent_category_id copied just above when both are
        // present.
        if (getParentId() != null) {
            params.put("parent_category_id", getParentId());
        }
        if (getCategoryIds() != null) {
            params.put("category_ids", getCategoryIds());
        }
        if (getParentCategoryIds() != null) {
            params.put("parent_category_ids", getParentCategoryIds());
        }
        if (getDistance() != null) {
            params.put("distance", getDistance());
        }
        if (getSort() != null) {
            params.put("sort", getSort());
        }
        if (getOrder() != null) {
            params.put("order", getOrder());
        }
        if (getHighlightId() != null) {
            params.put("highlight_id", getHighlightId());
        }
        if (getOfferIds() != null) {
            params.put("offer_ids", getOfferIds());
        }
        // A selected category in show-all mode sends its parent id, otherwise its own id; either
        // way the argument-based choice in the else branch is skipped.
        if (selectedCategory != null) {
            if (selectedCategory.isShowAll()) {
                params.put("parent_category_id",String.valueOf(selectedCategory.getParent_id()));
            } else {
                params.put("category_id", String.valueOf(selectedCategory.getId()));
            }
        } else {
            // Without a selection, a single category that has children is sent as
            // parent_category_id and a leaf category as category_id; show-all mode sends the
            // stored parent id.
            if (!isShowAll() && getCategoryId() != null) {
                if (isHasSubcategories()) {
                    params.put("parent_category_id", getCategoryId());
                } else {
                    params.put("category_id", getCategoryId());
                }
            } else if (isShowAll() && getParentCategoryId() != null) {
                params.put("parent_category_id", getParentCategoryId());
            }
        }
        // The city always comes from the application instance, not from the city_id argument that
        // getCityId reads.
        params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
        // getSearchQuery returns an empty string rather than null when the key is absent, so q is
        // normally present, possibly empty.
        if (getSearchQuery() != null) {
            params.put("q", getSearchQuery());
        }

        // additionalParams is a map held by the superclass. Values are converted with
        // String.valueOf, so a null value becomes the text "null".
        if (additionalParams != null) {
            for (String key : additionalParams.keySet()) {
                params.put(key, String.valueOf(additionalParams.get(key)));
            }
        }
        // Passes 20 together with the page number; results are delivered to listener, and the
        // returned task goes back to the superclass.
        return Offer.find(20, page, params, listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Looks the offer up in the adapter by position; the is_popular flag defaults to false
        // because no factory here sets it.
        showDealsDetails((Offer)mListView.getAdapter().getItem(position),
                         getArguments().getBoolean("is_popular", false));
    }

    @Override
    protected View getView(Offer item, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewHolder holder;
        // Rows are recycled. A fresh row is inflated and its views cached in a ViewHolder stored
        // under the R.id.viewHolder tag key; a reused row fetches that holder back instead of
        // calling findViewById again.
        if (v == null)
        {
            v = View.inflate(getActivity(), R.layout.item_deal, null);
            holder = new ViewHolder();

            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.businessName = (TextView) v.findViewById(R.id.businessName);
            holder.description = (TextView) v.findViewById(R.id.description);
            holder.free = (TextView) v.findViewById(R.id.free);
            holder.discountedPrice = (TextView) v.findViewById(R.id.discountedPrice);
            holder.originalPrice = (TextView) v.findViewById(R.id.originalPrice);
            holder.pricesContainer = (LinearLayout) v.findViewById(R.id.pricesContainer);
            holder.iv_priceRating = (ImageView) v.findViewById(R.id.iv_priceRating);
            holder.tv_sponsor = (TextView) v.findViewById(R.id.tv_sponsor);
            holder.tv_open = (TextView) v.findViewById(R.id.tv_open);
            holder.iv_reviewRating = (ImageView) v.findViewById(R.id.iv_reviewRating);

            v.setTag(R.id.viewHolder, holder);
        }
        else
        {
            holder = (ViewHolder) v.getTag(R.id.viewHolder);
        }

        holder.title.setText(item.getTitle());
        // The business name falls back to an empty string, so a recycled row does not keep the
        // previous offer's name.
        String businessName = "";
        if(item.getListing() != null) {
            businessName = item.getListing().getDirectoryName();
        }
        holder.businessName.setText(businessName);
        holder.description.setText(item.getBody());

        // With a logo URL, Picasso shows the placeholder while loading and on failure, scaled to
        // fit inside the view. tag(this) groups these requests under the fragment so they can be
        // paused or cancelled together.
        String logoUrl = item.getListing() != null ? item.getListing().getLogoUrl() : null;
        if(logoUrl != null && !logoUrl.isEmpty()) {
            Picasso.with(getActivity()).load(logoUrl)
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .tag(this)
                    .fit()
                    .centerInside()
                    .into(holder.image);
        } else { // Just show placeholder without error image
            // Without a logo the row still gets a load, which replaces any image left over from
            // the recycled offer.
            Picasso.with(getActivity()).load(R.drawable.placeholder_image_list)
                    .tag(this)
                    .into(holder.image);
        }


        // Not cached in the holder, so it is looked up on every bind.
        LinearLayout discountContainer = (LinearLayout) v.findViewById(R.id.discountContainer);
        // && binds tighter than ||, so the container shows when both prices are non-zero, or when
        // the price text is non-blank. Example: original 0, discounted 15 and price null give
        // false, and the container is gone.
        boolean isShouldShowDiscount = item.getOriginalPrice() != 0 && item.getDiscountedPrice() != 0
                || item.getPrice() != null && !item.getPrice().trim().isEmpty();
        ViewUtils.setGone(discountContainer, !isShouldShowDiscount);

        // Example: original 30 and discounted 20 set "$30" and "$20"; original 20 and discounted
        // 25 take the else branch and set only "$20" as the original price.
        if(item.getOriginalPrice() > item.getDiscountedPrice()) {
            if(item.getOriginalPrice() != 0) {
                holder.originalPrice.setText("$" + item.getOriginalPrice());
            }
            if(item.getDiscountedPrice() != 0) {
                holder.discountedPrice.setText("$" + item.getDiscountedPrice());
            }
        } else {
            if(item.getOriginalPrice() > 0) {
                holder.originalPrice.setText("$" +item.getOriginalPrice());
            }
        }
        // A non-empty price text replaces whatever discounted price was set above.
        if(item.getPrice() != null && !item.getPrice().isEmpty()) {
            holder.discountedPrice.setText(item.getPrice());
        }

        Listing listing = item.getListing();
        if(listing != null) {

            // isOpen() returns a Boolean: null hides the label, and the next line unboxes it only
            // after a null check.
            ViewUtils.setGone(holder.tv_open, listing.isOpen() == null);

            boolean isOpen = listing.isOpen() != null && listing.isOpen();
            holder.tv_open.setText(isOpen ? "Open Now" : "Closed");
            Resources resources = getResources();
            holder.tv_open.setTextColor(isOpen ? resources.getColor(R.color.label_open_now)
                                                : resources.getColor(R.color.label_closed));

            // INVISIBLE rather than GONE keeps the sponsor label's space, so the row layout does
            // not shift.
            holder.tv_sponsor.setVisibility(listing.isSponsor() ? View.VISIBLE : View.INVISIBLE);

            // The price rating icon is hidden for every row that has a listing.
            ViewUtils.setGone(holder.iv_priceRating, true);
        }

        return v;
    }

    /**
     * Maps ratings 1 to 3 onto ic_price_2 to ic_price_4; 0, negatives and anything above 3 fall to
     * ic_price_1.
     */
    protected int getPriceRatingImage(int priceRating) {
        int priceImageRes;

        switch (priceRating) {
            case 1:
                priceImageRes = R.drawable.ic_price_2;
                break;
            case 2:
                priceImageRes = R.drawable.ic_price_3;
                break;
            case 3:
                priceImageRes = R.drawable.ic_price_4;
                break;
            default:
                priceImageRes = R.drawable.ic_price_1;
                break;
        }

        return priceImageRes;
    }

    /**
     * Ratings 1 to 5 map onto the matching heart drawable; every other value, including 0, shows
     * ic_heart_1.
     */
    protected int getReviewRatingImage (int reviewRating) {
        int reviewImageRes;

        switch (reviewRating) {
            case 1:
                reviewImageRes = R.drawable.ic_heart_1;
                break;
            case 2:
                reviewImageRes = R.drawable.ic_heart_2;
                break;
            case 3:
                reviewImageRes = R.drawable.ic_heart_3;
                break;
            case 4:
                reviewImageRes = R.drawable.ic_heart_4;
                break;
            case 5:
                reviewImageRes = R.drawable.ic_heart_5;
                break;
            default:
                reviewImageRes = R.drawable.ic_heart_1;
        }

        return reviewImageRes;

    }

    @Override
    protected int getItemViewId()
    {
        return R.layout.item_deal;
    }

    /**
     * ########################## HELPERS ######################
     */

    protected String getTitle()
    {
        // Falls back to the app name when no title was passed.
        return getArguments().getString("title", getString(R.string.app_name));
    }

    @Nullable protected String getCategoryId()
    {
        return getArguments().getString("category_id");
    }

    @Nullable protected String getParentCategoryId()
    {
        return getArguments().getString("parent_category_id");
    }

    protected boolean isFromSearch()
    {
        return getArguments().getBoolean("is_from_search", false);
    }

    protected boolean isShowAll()
    {
        return getArguments().getBoolean("is_show_all", false);
    }

    protected boolean isHasSubcategories()
    {
        return getArguments().getBoolean("is_has_subcategories", false);
    }

    protected String getHighlightId()
    {
        return getArguments().getString("highlight_id");
    }

    protected String getParentId()
    {
        return getArguments().getString("parent_id");
    }

    protected ApiTask getFavoriteListings(TaskListener listener)
    {
        return Listing.findMyListings(listener);
    }

    protected String getCityId()
    {
        return getArguments().getString("city_id");
    }

    protected String getSort()
    {
        return getArguments().getString("sort");
    }

    protected String getDistance()
    {
        return getArguments().getString("distance");
    }

    protected String getOrder()
    {
        return getArguments().getString("order");
    }

    protected String getCategoryIds()
    {
        return getArguments().getString("category_ids");
    }

    protected String getOfferIds()
    {
        return getArguments().getString("offer_ids");
    }

    protected String getParentCategoryIds()
    {
        return getArguments().getString("parent_category_ids");
    }

    protected String getSearchQuery()
    {
        // An absent "query" key gives an empty string; a key present with a null value still gives
        // null.
        return !getArguments().containsKey("query") ? "" : getArguments().getString("query");
    }


    /**
     * Holds the looked-up child views of one item_deal row, so binding a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView businessName;
        public TextView subtitle;
        public TextView description;

        public TextView tv_open;
        public ImageView iv_priceRating;
        public ImageView iv_reviewRating;
        public TextView tv_sponsor;

        public TextView free;
        public TextView discountedPrice;
        public TextView originalPrice;

        public LinearLayout pricesContainer;
    }
}
