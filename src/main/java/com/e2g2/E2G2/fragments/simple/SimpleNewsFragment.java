/*
 * Shows one news article, passed as a parcelable argument, in a detail layout. newInstance stores
 * the bundle and onCreateView inflates the layout and injects the views. onViewCreated puts the
 * article into the inherited item field and calls fillLayout, and onDestroyView releases the view
 * fields again. fillLayout writes the title, author, formatted date, first image, video preview,
 * body and documents pager, showing the video, description and documents sections only when the
 * article has data for them.
 */
package com.e2g2.E2G2.fragments.simple;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.models.Document;
import com.e2g2.E2G2.models.Image;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.views.TimerViewPager;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SimpleNewsFragment extends BaseSimpleFragment<NewsArticle> {

  @InjectView(R.id.toolbar)
  Toolbar toolbar;
  @InjectView(R.id.toolbarContainer)
  CardView toolbarContainer;
  @InjectView(R.id.title)
  TextView title;
  @InjectView(R.id.itemDescription)
  TextView body;
  @InjectView(R.id.description_container)
  ViewGroup description_container;
  @InjectView(R.id.tv_description_label)
  TextView tv_descriptionLabel;
  @InjectView(R.id.date)
  TextView date;
  @InjectView(R.id.author)
  TextView author;
  @InjectView(R.id.logo)
  ImageView logo;
  @InjectView(R.id.youtube_container)
  ViewGroup youtube_container;
  @InjectView(R.id.iv_youtube_preview)
  ImageView ivYoutubePreview;
  @InjectView(R.id.vp_documents)
  TimerViewPager vpDocuments;
  @InjectView(R.id.pi_documents)
  CirclePageIndicator piDocuments;
  @InjectView(R.id.documents_container)
  LinearLayout documentsContainer;

  public SimpleNewsFragment() {
    // Required empty public constructor
  }

  /**
   * The bundle should carry the article under arg_news_article and optionally arg_show_toolbar.
   * Both are read back through getArguments(), so a fragment made without arguments fails in
   * onViewCreated.
   */
  public static SimpleNewsFragment newInstance(Bundle args) {
    SimpleNewsFragment fragment = new SimpleNewsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_simple_news_article, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arg_news_article, item stays null and fillLayout leaves the layout untouched.
    item = getArguments().getParcelable("arg_news_article");
    fillLayout();
  }

  public void fillLayout() {
    if (item != null) {
      boolean showToolbar = getArguments().getBoolean("arg_show_toolbar", false);
      ViewUtils.setGone(toolbarContainer, !showToolbar);
      toolbar.setTitle(item.getTitle());
      // The toolbar takes the title even when it is null, but the title view keeps its layout text
      // unless the article has one.
      if(item.getTitle() != null){
        title.setText(item.getTitle());
      }

      if (item.getAuthor() != null) {
        // A nonzero licensee id underlines the whole author name and makes a tap call showDetails.
        // Id 0 gives plain text with no listener set here, and a null author leaves the view
        // alone.
        if (item.getLicenseeId() != 0) {
          SpannableString content = new SpannableString(item.getAuthor());
          content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
          author.setText(content);
          author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showDetails(item.getLicenseeId(), item.getAuthor());
            }
          });
        } else {
          author.setText(item.getAuthor());
        }
      }
      // Formats the article's millisecond timestamp with the default locale's short date and time
      // style. A NullPointerException here is only printed, so the date view keeps its layout text
      // and the rest of the layout still fills.
      try {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(item.getDateMillis());
        date.setText(SimpleDateFormat.getInstance().format(c.getTime()));
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
      List<Image> newsImages = item.getImages();
      Image image = null;
      // Only the first image is shown; a null or empty list skips the load, and a failed load
      // shows the small placeholder.
      if (newsImages != null && newsImages.size() > 0) {
        image = newsImages.get(0);
      }
      if (image != null) {
        Picasso.with(getActivity())
            .load(image.getMedium())
            .error(R.drawable.xsmall_placeholder)
            .fit()
            .centerCrop()
            .tag(getActivity())
            .into(logo);
      }
      final Image finalImage = image;
      // A tap opens ImageViewActivity on a one-URL list at position 0 with FLAG_ACTIVITY_NEW_TASK,
      // and does nothing without an image.
      logo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (finalImage != null) {
            ArrayList<String> urlsList = new ArrayList<String>();
            urlsList.add(finalImage.getMedium());
            Image tag = (Image) v.getTag();
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putStringArrayListExtra("image_urls", urlsList);
            intent.putExtra("selected_position", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
          }
        }
      });
      // A non-empty video code makes the section visible, opens VideoPlayerActivity with the code
      // on tap, and loads that code's hqdefault.jpg thumbnail into the preview. Otherwise the
      // section keeps its layout visibility.
      if (item.getYoutubeVideoCode() != null && !item.getYoutubeVideoCode().isEmpty()) {
        youtube_container.setVisibility(View.VISIBLE);
        youtube_container.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("youtube_code", item.getYoutubeVideoCode());
            startActivity(intent);
          }
        });
        String thumbUrl =
            "http://img.youtube.com/vi/" + item.getYoutubeVideoCode() + "/hqdefault.jpg";
        Picasso.with(getActivity()).load(thumbUrl).fit().centerCrop().into(ivYoutubePreview);
      }
      if (item.getBody() != null && !item.getBody().isEmpty()) {
        // For news the label is blanked rather than given a heading, so the body shows on its own.
        tv_descriptionLabel.setText("");
        description_container.setVisibility(View.VISIBLE);
        body.setText(item.getBody());
      }

      boolean hasDocuments =
          item.getDocuments() != null && !item.getDocuments()
              .isEmpty();
      // Null or empty documents hide the container. Otherwise the pager's click handler expects
      // each tapped view's tag to be a Document and passes its name and URL to PDFViewerActivity.
      ViewUtils.setGone(documentsContainer, !hasDocuments);
      if (hasDocuments) {
        DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(getActivity(),
            item.getDocuments(),
            SimpleNewsFragment.this,
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Document document = (Document) v.getTag();
                Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                intent.putExtra("title", document.getName());
                intent.putExtra("extras_pdf_url", document.getUrl());
                startActivity(intent);
              }
            });
        vpDocuments.setAdapter(documentsPagerAdapter);
        // Attached only after setAdapter, since the indicator reads its pages from the pager's
        // adapter.
        piDocuments.setViewPager(vpDocuments);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment can outlive its view, so the injected fields are nulled here and stay null
    // until the next onCreateView injects them again.
    ButterKnife.reset(this);
  }
}
