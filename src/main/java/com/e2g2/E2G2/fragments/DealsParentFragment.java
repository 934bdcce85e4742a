/*
 * Shows a paged list of deals (offers) for a city, optionally narrowed by category, with a header
 * holding a result count, a pager of promotional highlights and one sponsor banner. Each page
 * request builds its query in getPage from the fragment arguments, the chosen filter category and
 * the extra filter values. The response fills the list and also refreshes the filters, count text,
 * promotions and banner. Those header values are kept in fields and saved state, so onViewCreated
 * can draw them again after the view is rebuilt. Taps on the banner go to handleOnHightlightClick,
 * which opens a listing, deal or result screen based on the highlight's type.
 */
package com.e2g2.E2G2.fragments;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.enums.EHighlightType;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.DiscoverParams;
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.models.OffersWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.paging.listview.PagingListView;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the parent list fragment for the paging list, the current objects, filters,
 * additionalParams, selectedCategory and the argument getters used when building a query.
 */
public class DealsParentFragment extends DealsListFragment implements View.OnClickListener {

    /**
     * Header views bound in onCreateView and set to null in onDestroyView; the page callback
     * checks tv_count for null to tell whether a view still exists.
     */
    ViewGroup sponsorDeals;
    TextView tv_count;
    ViewPager pager;
    /**
     * Header data from the last response, kept apart from the views so it can be redrawn after a
     * view rebuild and saved across recreation.
     */
    protected List<Highlights> promotionals;
    protected Highlights banner;
    protected String countText;
    LinearLayout header;

    public static DealsParentFragment newInstance(Bundle extras) {
        DealsParentFragment f = new DealsParentFragment();
        f.setArguments(extras);
        return f;
    }

    /**
     * Only the position goes into the arguments, so getPage adds no category ids for this
     * instance.
     */
    public static DealsParentFragment newInstance(int position) {
        DealsParentFragment f = new DealsParentFragment();

        Bundle b = new Bundle();
        b.putInt("position", position);

        f.setArguments(b);

        return f;
    }

    /**
     * The parent id is passed only for a real child category (parent id above 0) that is not a
     * "show all" entry. A category with id 0 is flagged as popular. The category itself is stored
     * so getPage can merge its own query params.
     */
    public static DealsParentFragment newInstance(Category category) {
        DealsParentFragment f = new DealsParentFragment();

        Bundle b = new Bundle();
        b.putString("title", category.getName());
        b.putString("category_id", String.valueOf(category.getId()));
        if (category.getParent_id() > 0 && !category.isShowAll()) {
            b.putString("parent_category_id", String.valueOf(category.getParent_id()));
        }
        b.putBoolean("is_show_all", false);
        b.putBoolean("is_has_subcategories", category.getChildrenCount() > 0);
        b.putParcelable("category", category);
        b.putBoolean("is_popular", category.getId() == 0);

        f.setArguments(b);

        return f;
    }

    /**
     * The id string must be numeric: parseInt throws NumberFormatException otherwise. An id of 0
     * or less is left out, so the list is not narrowed by parent.
     */
    public static DealsParentFragment newInstance(String parentCategoryId, String categoryName) {
        DealsParentFragment f = new DealsParentFragment();

        Bundle b = new Bundle();
        b.putBoolean("is_show_all", true);
        if (Integer.parseInt(parentCategoryId) > 0) {
            b.putString("parent_category_id", parentCategoryId);
        }
        b.putString("title", categoryName);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Registered here and unregistered in onDestroy; the two calls must stay paired so the bus
        // holds no reference to a destroyed fragment.
        E2G2Application.BUS().register(this);

        // Restores the header data and filters written by onSaveInstanceState. A key is read only
        // if it exists, so fields missing from the saved bundle stay null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("promotionals_items")) {
                promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
            }

            if (savedInstanceState.containsKey("filters_items")) {
                filters = savedInstanceState.getParcelableArrayList("filters_items");
            }

            if (savedInstanceState.containsKey("banner_item")) {
                banner = savedInstanceState.getParcelable("banner_item");
            }

            if (savedInstanceState.containsKey("count_text")) {
                countText = savedInstanceState.getString("count_text");
            }
        }
    }

    @Override
    public void onDestroy() {
        E2G2Application.BUS().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        // The lists are copied into ArrayList instances because putParcelableArrayList accepts
        // only that type.
        if (promotionals != null) {
            outState.putParcelableArrayList("promotionals_items", new ArrayList<>(promotionals));
        }

        if (filters != null) {
            outState.putParcelableArrayList("filters_items", new ArrayList<>(filters));
        }

        if (banner != null) {
            outState.putParcelable("banner_item", banner);
        }

        if (countText != null) {
            outState.putString("count_text", countText);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Drops the header views so they are not kept after the view is gone. The page callback
        // sees tv_count as null and only stores the data.
        pager = null;
        sponsorDeals = null;
        header = null;
        tv_count = null;

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_deals_parent, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        switch (item.getItemId()) {
            case R.id.menu_map:
                // The map is opened only after the current page finishes loading. It gets a
                // snapshot of the offers loaded so far.
                if (!mListView.isLoading()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("results_list", new ArrayList<>(objects));

                    ((HomeActivity) getActivity()).replaceFlipFragment(
                            DealsMapFragment.newInstance(bundle),
                            "fragment_map",
                            getTitle(), true, true);
                }

                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deals, container, false);

        PagingListView pagingListView = (PagingListView) v.findViewById(android.R.id.list);

        // The header is inflated without a parent and added to the list as a non-selectable
        // header, so it scrolls with the deals.
        header = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.view_parent_deals_header, null);
        tv_count = (TextView) header.findViewById(R.id.tv_count);
        pager = (ViewPager) header.findViewById(R.id.pager);
        sponsorDeals = (ViewGroup) header.findViewById(R.id.sponsor_deals);
        // The fragment handles banner taps itself; the banner Highlights is read back from the
        // view tag in onClick.
        sponsorDeals.setOnClickListener(this);

        pagingListView.addHeaderView(header, null, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Redraws header data kept from an earlier response or restored state. The pager is hidden
        // when there are no promotions, and the banner section is hidden when there is no banner.
        if (promotionals != null) {
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), DealsParentFragment.this, promotionals));
        }
        ViewUtils.setGone(pager, promotionals == null || promotionals.isEmpty());
        if (banner != null) {
            ImageView image = (ImageView) sponsorDeals.findViewById(R.id.bannerImage);
            Picasso.with(getActivity())
                    .load(banner.getImgUrl())
                    .error(R.drawable.xsmall_placeholder)
                    .tag(getActivity())
                    .fit()
                    .centerInside()
                    .into(image);
            TextView title = (TextView) sponsorDeals.findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(banner.getName());
            sponsorDeals.setTag(banner);
        }
        ViewUtils.setGone(sponsorDeals, banner == null);
        if (countText != null && !countText.isEmpty()) {
            tv_count.setText(countText);
        }

        RelativeLayout v_filter = (RelativeLayout) view.findViewById(R.id.v_filter);

        // Called before the filter buttons below are looked up and bound.
        checkFiltersSection();

        btn_filter_clear = (Button) v_filter.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing drops both the extra filter values and the chosen category, then
                // reloads from page one with only the argument-based query.
                additionalParams = null;
                selectedCategory = null;
                refresh();
            }
        });
        // The clear button is shown only when extra filter values exist, and the filter button
        // shows as selected in the same case.
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
        btn_filter = (Button) v_filter.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicFiltersFragment f = new DynamicFiltersFragment();
                f.setListener(DealsParentFragment.this);

                // This local bundle hides the field with the same name. The merge order sets
                // precedence: fragment arguments first, then the category id copied as parent_id,
                // then the current filter values, which override both.
                Bundle additionalParams = new Bundle();

                if (getArguments() != null) {
                    additionalParams.putAll(getArguments());
                }

                if (getArguments() != null && getArguments().containsKey("category_id")) {
                    additionalParams.putString("parent_id", getArguments().getString("category_id"));
                }

                if (DealsParentFragment.this.additionalParams != null) {
                    additionalParams.putAll(DealsParentFragment.this.additionalParams);
                }

                additionalParams.putBoolean("show_subcategories_filter", true);
                if (filters != null) {
                    additionalParams.putParcelableArrayList("filters_list", new ArrayList<>(filters));
                }
                // The flag is stored as the string "true", not as a boolean.
                additionalParams.putString("with_offers", String.valueOf(true));

                f.setArguments(additionalParams);

                ((HomeActivity) getActivity()).addFromTopFragment(
                        f,
                        "fragment_deals_refine",
                        "Filter", true, true);
            }
        });
        btn_filter.setSelected(additionalParams == null || additionalParams.isEmpty() ? false : true);
    }

    @Override
    protected View getView(Offer item, View convertView, ViewGroup parent) {
        View view = convertView;

        // A new row is inflated only when there is no view to reuse. Its child views are cached in
        // a ViewHolder under R.id.viewHolder so reused rows skip the lookups.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.item_deal, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.description = (TextView) view.findViewById(R.id.description);
            viewHolder.businessName = (TextView) view.findViewById(R.id.businessName);
            viewHolder.free = (TextView) view.findViewById(R.id.free);
            viewHolder.discountedPrice = (TextView) view.findViewById(R.id.discountedPrice);
            viewHolder.originalPrice = (TextView) view.findViewById(R.id.originalPrice);
            // Adds strike-through to the original price once, when the row is created; reused rows
            // keep the flag.
            viewHolder.originalPrice.setPaintFlags(viewHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.pricesContainer = (LinearLayout) view.findViewById(R.id.pricesContainer);
            viewHolder.iv_priceRating = (ImageView) view.findViewById(R.id.iv_priceRating);
            viewHolder.tv_sponsor = (TextView) view.findViewById(R.id.tv_sponsor);
            viewHolder.tv_open = (TextView) view.findViewById(R.id.tv_open);
            viewHolder.iv_reviewRating = (ImageView) view.findViewById(R.id.iv_reviewRating);
            view.setTag(R.id.viewHolder, viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag(R.id.viewHolder);

        holder.title.setText(item.getTitle());
        holder.businessName.setText(item.getListing().getDirectoryName());
        holder.description.setText(item.getBody());

        String logoUrl = item.getListing().getLogoUrl();
        // With no logo URL, the list placeholder is loaded directly so a reused row does not keep
        // the previous offer's image.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            Picasso.with(getActivity())
                    .load(logoUrl)
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .tag(this)
                    .fit()
                    .centerInside()
                    .into(holder.image);
        } else {
            Picasso.with(getActivity())
                    .load(R.drawable.placeholder_image_list)
                    .tag(getActivity())
                    .into(holder.image);
        }

        // The pattern always prints two decimals but no leading zero: 15 becomes "15.00" and 0.5
        // becomes ".50", shown as "$.50".
        DecimalFormat df = new DecimalFormat("#.00");

        boolean isShouldShowDiscount = false;
        // The flag is always false, so the discount container is hidden on every row.
        LinearLayout discountContainer = (LinearLayout) view.findViewById(R.id.discountContainer);
        ViewUtils.setGone(discountContainer, !isShouldShowDiscount);
        // The discounted price line is hidden only when there is no numeric discounted price and
        // no text price. The original price line is hidden when that price is 0.
        ViewUtils.setGone(
                holder.discountedPrice,
                item.getDiscountedPrice() == 0.0
                        && (item.getPrice() == null || item.getPrice().isEmpty()));
        ViewUtils.setGone(holder.originalPrice, item.getOriginalPrice() == 0.0);

        // Each nonzero price is written whether or not there is a real discount. A non-empty text
        // price replaces the discounted price in either case.
        if (item.getOriginalPrice() > item.getDiscountedPrice()) {
            if (item.getOriginalPrice() != 0.0) {
                holder.originalPrice.setText("$" + df.format(item.getOriginalPrice()));
            }
            if (item.getDiscountedPrice() != 0.0) {
                holder.discountedPrice.setText("$" + df.format(item.getDiscountedPrice()));
            }
        } else {
            if (item.getOriginalPrice() > 0.0) {
                holder.originalPrice.setText("$" + df.format(item.getOriginalPrice()));
            }
            if (item.getDiscountedPrice() != 0.0) {
                holder.discountedPrice.setText("$" + df.format(item.getDiscountedPrice()));
            }
        }

        // A text price such as a free or custom label overrides any numeric discounted price
        // written above.
        if (item.getPrice() != null && !item.getPrice().isEmpty()) {
            holder.discountedPrice.setText(item.getPrice());
        }

        Listing listing = item.getListing();
        if (listing != null) {
            // The open label is hidden but keeps its space when the listing has no open state. A
            // null state is treated as closed for text and color.
            ViewUtils.setInvisible(holder.tv_open, listing.isOpen() == null);
            boolean isOpen = listing.isOpen() != null && listing.isOpen();
            holder.tv_open.setText(isOpen ? "Open Now" : "Closed");
            Resources r = getResources();
            holder.tv_open.setTextColor(isOpen ? r.getColor(R.color.label_open_now) : r.getColor(R.color.label_closed));
            holder.tv_sponsor.setVisibility(listing.isSponsor() ? View.VISIBLE : View.INVISIBLE);
            // The price rating icon is hidden on every row that has a listing.
            ViewUtils.setGone(holder.iv_priceRating, true);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Highlights set when the banner was drawn. With no banner the tag is null,
        // and the handler does nothing.
        Highlights highlights = (Highlights) v.getTag();
        handleOnHightlightClick(highlights);
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_deal;
    }

    @Override
    protected ApiTask getPage(int page, @NonNull final TaskListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // An id of "0" is treated as no id and is left out of the query.
        if (getCategoryId() != null && !getCategoryId().equals("0")) {
            params.put("category_id", getCategoryId());
        }
        if (getParentCategoryId() != null && !getParentCategoryId().equals("0")) {
            params.put("parent_category_id", getParentCategoryId());
        }
        if (getParentId() != null && !getParentId().equals("0")) {
            params.put("parent_id", getParentId());
        }
        if (getCategoryIds() != null && !getCategoryIds().equals("0")) {
            params.put("category_ids", getCategoryIds());
        }
        if (getParentCategoryIds() != null && !getParentCategoryIds().equals("0")) {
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
        // A chosen "show all" category sends its parent as category_id; any other positive
        // category is sent as parent_category_id. Without a chosen category, the argument category
        // (or the parent for show-all) is sent as parent_category_id when it is positive. A
        // non-numeric id throws from parseInt.
        if (selectedCategory != null) {
            if (selectedCategory.isShowAll()) {
                params.put("category_id", String.valueOf(selectedCategory.getParent_id()));
            } else if (selectedCategory.getId() > 0) {
                params.put("parent_category_id", String.valueOf(selectedCategory.getId()));
            }
        } else if (!isShowAll() && getCategoryId() != null) {
            if (Integer.parseInt(getCategoryId()) > 0) {
                params.put("parent_category_id", getCategoryId());
            }
        } else if (isShowAll() && getParentCategoryId() != null) {
            if (Integer.parseInt(getParentCategoryId()) > 0) {
                params.put("parent_category_id", getParentCategoryId());
            }
        }

        params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

        // This assumes arguments are set, which every newInstance factory does.
        if (getArguments().containsKey("category")) {
            Category category = getArguments().getParcelable("category");
            if (category.getParams() != null) {
                params.putAll(category.getParams());
            }
        }

        if (additionalParams != null) {
            // Every extra filter value is sent as text through String.valueOf, so a null value
            // becomes the string "null".
            for (String key : additionalParams.keySet()) {
                params.put(key, String.valueOf(additionalParams.get(key)));
            }
        }

        // Asks for 20 offers per page. A null result leaves the list and the header unchanged.
        return Offer.findWithPromotions(20, page, params,
                new TaskListener() {

                    @Override
                    public void taskCompleted(@Nullable Object result) {
                        if (result != null) {
                            OffersWrapper response = (OffersWrapper) result;

                            listener.taskCompleted(response.getResults());

                            // Filters from each response replace the previous set before the
                            // filter section is checked again.
                            filters = response.getAdditional().getFilters();

                            checkFiltersSection();

                            long count = response.getResultsCount();
                            String title = getTitle() != null && !getTitle().isEmpty() ?
                                    getTitle()
                                    : E2G2Application.getInstance().getCityName();
                            // Example: 12 results with the title "Food" and chosen category
                            // "Pizza" give "12 Deals Results in Pizza, Food". If the title is
                            // empty, the city name is used in its place.
                            countText = count
                                    + " Deals Results in "
                                    + (selectedCategory != null && !selectedCategory.isShowAll() ? selectedCategory.getName() + ", " : "")
                                    + title;
                            // Once onDestroyView has cleared the header views, only the data is
                            // kept so the next view can draw it.
                            if (tv_count == null) {
                                // An empty promotions list keeps the previous promotions, while
                                // the banner is always replaced, even with null.
                                List<Highlights> pending = response.getAdditional().getPromotions();
                                if (!pending.isEmpty()) {
                                    promotionals = pending;
                                }
                                DealsParentFragment.this.banner = response.getAdditional().getBanner();
                                return;
                            }
                            tv_count.setText(countText);

                            List<Highlights> promotions = response.getAdditional().getPromotions();

                            boolean hasPromotions = !promotions.isEmpty();

                            // Promotions are stored only when the list is non-empty. An empty list
                            // hides the pager but keeps the old items for the next redraw.
                            ViewUtils.setGone(pager, !hasPromotions);
                            if (hasPromotions) {
                                promotionals = promotions;
                                pager.setAdapter(new DealsHighlightsAdapter(getActivity(), DealsParentFragment.this, promotionals));
                            }

                            Highlights banner = response.getAdditional().getBanner();
                            DealsParentFragment.this.banner = banner;
                            // In this path a banner with no type is hidden, whereas onViewCreated
                            // shows any non-null banner.
                            if (banner != null && banner.getType() != null) {
                                ImageView image = (ImageView) sponsorDeals.findViewById(R.id.bannerImage);
                                Picasso.with(getActivity())
                                        .load(banner.getImgUrl())
                                        .error(R.drawable.xsmall_placeholder)
                                        .tag(getActivity())
                                        .fit()
                                        .centerInside()
                                        .into(image);
                                TextView title1 = (TextView) sponsorDeals.findViewById(R.id.title);
                                title1.setVisibility(View.VISIBLE);
                                title1.setText(banner.getName());
                                sponsorDeals.setTag(banner);
                                sponsorDeals.setVisibility(View.VISIBLE);
                            } else {
                                sponsorDeals.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @NonNull
    private String listToParamsString(@NonNull List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        String str;
        for (int i = 0; i < list.size(); i++) {
            str = String.valueOf(list.get(i));
            sb.append(str);
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Does nothing for a null object or a highlight without params. Otherwise it builds the
     * arguments from the highlight params and city and opens a screen chosen by highlight type,
     * then by featured type.
     */
    private void handleOnHightlightClick(Object obj) {
        Bundle args = new Bundle();
        Fragment fragment = null;

        if (obj != null) {
            Highlights highlights = (Highlights) obj;

            DiscoverParams params = highlights.getParams();

            if (params != null) {
                String title = highlights.getTitle();
                args.putString("title", title);
                args.putBoolean("extras_opened_from_tile", true);

                // A group highlight passes its highlight id so the result list can be narrowed to
                // it. An individual highlight passes the linked id as licensee_id.
                if (highlights.getFeaturedType() != EHighlightType.UNKNOWN) {
                    switch (highlights.getFeaturedType()) {
                        case GROUP:
                            args.putString("highlight_id", String.valueOf(highlights.getParams().getHighlightId()));
                            break;
                        case INDIVIDUAL:
                            args.putInt("licensee_id", highlights.getParams().getLinkedId());
                            break;
                    }
                }

                if (params.getCategory_ids() != null && params.getCategory_ids().size() > 0) {
                    String categoryIdsParam = listToParamsString(params.getCategory_ids());
                    args.putString("category_ids", categoryIdsParam);
                }

                if (params.getParent_category_ids() != null && params.getParent_category_ids().size() > 0) {
                    String parentCategoryIdsParam = listToParamsString(params.getParent_category_ids());
                    args.putString("parent_category_ids", parentCategoryIdsParam);
                }

                if (params.getSort() != null) {
                    args.putString("sort", params.getSort());
                }

                if (params.getDistance() != null) {
                    args.putString("distance", params.getDistance());
                }

                if (params.getOrder() != null) {
                    args.putString("order", params.getOrder());
                }

                if (highlights.getDescription() != null) {
                    args.putString("highlight_message", highlights.getDescription());
                }

                args.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

                // Types with no case here return without changing screens. Individual offers also
                // get the linked id under "_id" for the deal screen.
                switch (highlightsTypeFromString(highlights.getType())) {
                    case LISTINGS:
                        switch (highlights.getFeaturedType()) {
                            case GROUP:
                                args.putBoolean("is_from_search", true);

                                fragment = ListingsResultListFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                fragment = ListingFragment.newInstance(args);
                                break;
                        }
                        break;
                    case OFFERS:
                        switch (highlights.getFeaturedType()) {
                            case GROUP:
                                args.putBoolean("is_from_search", true);

                                fragment = DealsResultListFragment.newInstance(args);
                                break;
                            case INDIVIDUAL:
                                args.putInt("_id", highlights.getParams().getLinkedId());
                                fragment = DealPopularFragment.newInstance(args);
                                break;
                        }
                        break;
                    case EVENTS:
                        fragment = new EventsListFragment();
                        break;
                    case NEWS:
                        fragment = new NewsListFragment();
                        break;
                    case LISTING_ITEM:
                        fragment = ListingFragment.newInstance(args);
                        break;
                    case OFFER_ITEM:
                        fragment = DealPopularFragment.newInstance(args);
                        break;
                    default:
                        return;
                }

                ((HomeActivity) getActivity()).replaceFragment(
                        fragment,
                        null,
                        title, true, true);
            }
        }
    }

    @Override
    public void onFiltersSelected(Bundle extras) {
        // Takes the chosen category out of the extras so the bundle passed to the parent no longer
        // carries it. When no category is chosen, any earlier choice is cleared.
        if (extras != null && extras.containsKey("selectedCategory")) {
            selectedCategory = extras.getParcelable("selectedCategory");
            extras.remove("selectedCategory");
        } else {
            selectedCategory = null;
        }

        super.onFiltersSelected(extras);
    }

    /**
     * Caches the row's child views and is stored on each row under R.id.viewHolder.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView businessName;
        public TextView title;
        public TextView free;
        public TextView discountedPrice;
        public TextView originalPrice;
        public TextView description;
        public LinearLayout pricesContainer;
        public ImageView iv_priceRating;
        public TextView tv_sponsor;
        public TextView tv_open;
        public ImageView iv_reviewRating;
    }

}
