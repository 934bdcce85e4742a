/*
 * Shows a paged list of news articles, with a header that holds a count label and a pager of
 * promotional highlights. onCreate reads the article type from the arguments and restores saved
 * promotionals. onCreateView attaches the header, and onViewCreated wires a filter bar that opens
 * a filter screen or clears the active filters. getPage builds request parameters from the active
 * filters and the fragment arguments, then unpacks each response to refresh the promotions pager
 * and the filters before passing the articles on. onFiltersSelected and the clear button both
 * replace additionalParams and call refresh, so the next pages load with the new filters.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.e2g2.E2G2.models.Highlights;
import com.e2g2.E2G2.models.Image;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.E2G2.models.ResponseWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask;
import com.e2g2.views.paging.listview.PagingListView;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class NewsListFragment extends ItemListFragment<NewsArticle> implements View.OnClickListener {

  /**
   * Defaults to NEWS and is replaced in onCreate only when the arguments carry "article_type".
   */
  private GetNewsArticlesTask.ArticleType articleType = GetNewsArticlesTask.ArticleType.NEWS;
  /**
   * Set from saved state or from the latest response that had promotions; a response with none
   * leaves the old list in place.
   */
  protected List<Highlights> promotionals;
  protected TextView tv_count;
  protected LinearLayout header;
  protected ViewPager pager;

  public static NewsListFragment newInstance(final Bundle args) {
    final NewsListFragment f = new NewsListFragment();
    if (args != null) {
      f.setArguments(args);
    }
    return f;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null && getArguments().containsKey("article_type")) {
      // The stored string must match an ArticleType constant name exactly, or valueOf throws.
      articleType = GetNewsArticlesTask.ArticleType.valueOf(getArguments().getString("article_type"));
    }
    // Only NEWS lists contribute options menu items.
    setHasOptionsMenu(articleType == GetNewsArticlesTask.ArticleType.NEWS);

    if (savedInstanceState != null && savedInstanceState.containsKey("promotionals_items")) {
      promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
    }
  }

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_list, container, false);
    final PagingListView pagingListView = (PagingListView) v.findViewById(android.R.id.list);
    header = (LinearLayout) View.inflate(getActivity(), R.layout.view_parent_listings_header, null);
    tv_count = (TextView) header.findViewById(R.id.tv_count);
    pager = (ViewPager) header.findViewById(R.id.pager);
    // The header is added as non-selectable, so tapping it does not reach onItemClick as an
    // article.
    pagingListView.addHeaderView(header, null, false);
    return v;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A restored list gets an adapter even when empty; the next lines hide the pager in that case.
    if (promotionals != null) {
      pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));
    }
    final boolean hasPromotions = promotionals != null && !promotionals.isEmpty();
    ViewUtils.setGone(pager, !hasPromotions);

    // Rows are drawn without dividers.
    mListView.setDividerHeight(0);

    final RelativeLayout v_filter = (RelativeLayout) view.findViewById(R.id.v_filter);
    // The filter bar shows only for plain NEWS lists without "isGov". Null arguments count as no
    // "isGov".
    ViewUtils.setGone(v_filter,
      articleType != GetNewsArticlesTask.ArticleType.NEWS || (getArguments() != null && getArguments().containsKey("isGov")));
    btn_filter = (Button) v_filter.findViewById(R.id.btn_filter);
    btn_filter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        final DynamicFiltersFragment f = new DynamicFiltersFragment();
        f.setListener(NewsListFragment.this);

        final Bundle params = new Bundle();
        // The filter screen starts from the currently active filters, plus the two news flags
        // added below.
        if (additionalParams != null) {
          params.putAll(additionalParams);
        }
        params.putBoolean("args_filters_news", true);
        params.putBoolean("show_subcategories_filter", true);
        f.setArguments(params);

        ((HomeActivity) getActivity()).addFromTopFragment(f, "fragment_news_filter", "Filter", true, true);
      }
    });
    // The selected state marks that at least one filter is active.
    btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());

    btn_filter_clear = (Button) v_filter.findViewById(R.id.btn_filter_clear);
    btn_filter_clear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        // Dropping the filters entirely, then refreshing, reloads the list from page one without
        // them.
        additionalParams = null;
        refresh();
      }
    });
    // Clear is hidden when there is nothing to clear, whether additionalParams is null or empty.
    ViewUtils.setGone(btn_filter_clear, (additionalParams == null || additionalParams.isEmpty()));
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                          final long id) {
    // The list adapter includes the header, so position is resolved through it rather than through
    // the item list directly.
    showNewsDetails((NewsArticle) mListView.getAdapter().getItem(position));
  }

  static class ViewHolder {
    ImageView iv_image;
    TextView tv_title;
    TextView tv_description;
    TextView tv_date;
    TextView tv_author;
    TextView tv_category;
    TextView tv_likes;
    TextView tv_comments;
    ViewGroup category_container;
  }

  @Override
  protected View getView(final NewsArticle item, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Rows are recycled: a new row looks up its views once and keeps them in a ViewHolder tag that
    // later calls reuse.
    if (convertView == null) {
      convertView = LayoutInflater.from(getBaseActivity()).inflate(getItemViewId(), null);
      holder = new ViewHolder();
      holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
      holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
      holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
      holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
      holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
      holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
      holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
      holder.tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
      holder.category_container = (ViewGroup) convertView.findViewById(R.id.category_container);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Only the first image's medium URL is used; a missing list, a missing image or an empty URL
    // falls back to the placeholder.
    String imageUrl = null;
    if (item.getImages() != null && item.getImages().size() > 0) {
      final Image image = item.getImages().get(0);
      if (image.getMedium() != null && !image.getMedium().isEmpty()) {
        imageUrl = image.getMedium();
      }
    }
    if (imageUrl != null) {
      Picasso.with(getBaseActivity())
        .load(imageUrl)
        .placeholder(R.drawable.placeholder_image_list)
        .error(R.drawable.placeholder_image_list)
        .fit().centerInside()
        .tag(this)
        .into(holder.iv_image);
    } else {
      // Loading the placeholder through Picasso as well lets it replace any pending URL request
      // left on a recycled row.
      Picasso.with(getActivity())
        .load(R.drawable.placeholder_image_list)
        .tag(getActivity()).
          into(holder.iv_image);
    }

    holder.tv_title.setText(item.getTitle());
    holder.tv_description.setText(item.getBody());
    holder.tv_author.setText(item.getAuthor());
    // Shown relative to now, for example "3 hours ago".
    holder.tv_date.setText(DateUtils.getRelativeTimeSpanString(getActivity(), item.getDateMillis()));
    holder.tv_likes.setText(String.valueOf(item.getVotesCount()));
    holder.tv_comments.setText(String.valueOf(item.getCommentsCount()));

    // The badge block is hidden when there is no badge; the badge color must be a string that
    // Color.parseColor accepts, such as "#RRGGBB", or it throws.
    ViewUtils.setGone(holder.category_container, item.getBadge() == null);
    if (item.getBadge() != null) {
      holder.tv_category.setText(item.getBadge().getTitle());
      holder.category_container.setBackgroundColor(Color.parseColor(item.getBadge().getColor()));
    }

    return convertView;
  }

  @Override
  protected int getItemViewId() {
    return R.layout.item_news;
  }

  @Nullable
  @Override
  protected ApiTask getPage(final int page, @NonNull final TaskListener listener) {
    // The city goes to NewsArticle.find as a ready-made "city_id=<id>" string, separate from the
    // parameter map.
    final String city_id = "city_id=" + E2G2Application.getInstance().getCityId();

    final HashMap<String, String> params = new HashMap<String, String>();
    // Filter values are turned into strings with String.valueOf, so a null value is sent as
    // "null".
    if (additionalParams != null) {
      for (final String key : additionalParams.keySet()) {
        params.put(key, String.valueOf(additionalParams.get(key)));
      }
    }

    final Bundle arguments = getArguments();
    if (arguments != null) {
      // Arguments are copied after the filters, so an argument overwrites a filter with the same
      // key.
      for (final String key : arguments.keySet()) {
        // "query" is renamed to "q", and "isGov" is replaced by a fixed parent_category_id
        // whatever its own value; for example {query: "bike", isGov: true} becomes q=bike plus
        // parent_category_id. Any other key, "article_type" included, is copied under its own
        // name.
        if ("query".equals(key)) {
          params.put("q", arguments.getString("query"));
        } else if ("isGov".equals(key)) {
          params.put("parent_category_id", "1084");
        } else {
          params.put(key, String.valueOf(arguments.get(key)));
        }
      }
    }

    // Pages hold 20 articles each.
    return NewsArticle.find(20, city_id, page, articleType, params, new TaskListener() {
      @Override
      public void taskCompleted(final Object result) {
        if (result instanceof ResponseWrapper) {
          final ResponseWrapper<NewsArticle> wrapper = (ResponseWrapper<NewsArticle>) result;
          final List<Highlights> promotions = wrapper.getPromotionals();
          final boolean hasPromotions = !promotions.isEmpty();
          // The pager's visibility follows the latest response, but the adapter and promotionals
          // change only when that response has promotions.
          ViewUtils.setGone(pager, !hasPromotions);
          if (hasPromotions) {
            promotionals = promotions;
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), NewsListFragment.this, promotions));
          }

          // The response's filter definitions replace the inherited filters before
          // checkFiltersSection runs.
          filters = wrapper.getAdditional().getFilters();
          checkFiltersSection();

          // Only the unwrapped result list goes to the paging listener; any other result, such as
          // an error, is forwarded unchanged.
          listener.taskCompleted(wrapper.getResults());
        } else {
          listener.taskCompleted(result);
        }
      }
    });
  }

  @Override
  public void onFiltersSelected(final Bundle args) {
    // The chosen filters replace the previous set instead of merging with it.
    additionalParams = args;
    refresh();
  }

  @Override
  public void onClick(final View v) {
    // The fragment is the click listener given to DealsHighlightsAdapter, and the clicked view's
    // tag must hold the Highlights it stands for.
    final Highlights highlights = (Highlights) v.getTag();
    handleOnHighlightClick(highlights);
  }

}
