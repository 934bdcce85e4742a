/*
 * Shows one event, passed in as a parcelable argument, in a detail layout. newInstance stores the
 * argument bundle and onCreateView inflates the layout and injects the view fields. onViewCreated
 * then loads the event into the inherited item field and calls fillLayout, which writes the title,
 * time, author, first image, documents pager, video preview and body into those views. The
 * documents, video and description sections appear only when the event has data for them, and taps
 * on the author, image, video and documents open further screens.
 */
package com.e2g2.E2G2.fragments.simple;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.e2g2.E2G2.models.Event;
import com.e2g2.E2G2.models.Image;
import com.e2g2.views.TimerViewPager;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SimpleEventFragment extends BaseSimpleFragment<Event> {

  /**
   * Package-private so the injector in this package can assign them; all are null until
   * onCreateView injects the layout.
   */
  @InjectView(R.id.toolbar)
  Toolbar toolbar;
  @InjectView(R.id.toolbarContainer)
  CardView toolbarContainer;
  @InjectView(R.id.title)
  TextView title;
  @InjectView(R.id.time)
  TextView time;
  @InjectView(R.id.itemDescription)
  TextView body;
  @InjectView(R.id.tv_description_label)
  TextView tv_descriptionLabel;
  @InjectView(R.id.description_container)
  ViewGroup description_container;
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

  public SimpleEventFragment() {
    // Required empty public constructor
  }

  /**
   * The bundle must carry the event under arg_event and may carry arg_show_toolbar. Both are read
   * back through getArguments(), so a fragment built without arguments would fail there.
   */
  public static SimpleEventFragment newInstance(Bundle args) {
    SimpleEventFragment fragment = new SimpleEventFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_simple_event, container, false);
    // Has to run here, before onViewCreated, because its fillLayout call uses every injected
    // field.
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A missing arg_event leaves item null, and fillLayout then changes nothing.
    item = getArguments().getParcelable("arg_event");
    fillLayout();
  }

  public void fillLayout() {
    if (item != null) {
      // The toolbar card is gone unless arg_show_toolbar is true; a bundle without the key counts
      // as false.
      boolean showToolbar = getArguments().getBoolean("arg_show_toolbar", false);
      ViewUtils.setGone(toolbarContainer, !showToolbar);
      toolbar.setTitle(item.getTitle());
      title.setText(item.getTitle());
      time.setText(item.getFormattedTime());
      author.setText(item.getAuthor());
      // With a nonzero licensee id the whole name is underlined and a tap passes the id and name
      // to showDetails. With id 0 it stays plain text with no listener set here.
      if (item.getAuthor() != null) {
        if (item.getLicenseeId() != 0) {
          SpannableString content = new SpannableString(item.getAuthor());
          content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
          author.setText(content);
          author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
              showDetails(item.getLicenseeId(), item.getAuthor());
            }
          });
        } else {
          author.setText(item.getAuthor());
        }
      }
      // Only the first image is used; a null or empty list loads nothing and leaves the logo as
      // laid out.
      List<Image> eventImages = item.getImages();
      Image image = null;
      if (eventImages != null && eventImages.size() > 0) {
        image = eventImages.get(0);
      }
      if (image != null) {
        // Loads the medium URL cropped to fill the logo and shows the small placeholder if loading
        // fails. The activity tag lets Picasso pause or cancel these requests together.
        Picasso.with(getActivity())
            .load(image.getMedium())
            .error(R.drawable.xsmall_placeholder)
            .fit()
            .centerCrop()
            .tag(getActivity())
            .into(logo);
      }
      // Captured by the listener, which opens ImageViewActivity on a one-URL list at position 0
      // and ignores taps when there is no image.
      final Image finalImage = image;
      logo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(@NonNull final View v) {
          if (finalImage != null) {
            ArrayList<String> urlsList = new ArrayList<>();
            urlsList.add(finalImage.getMedium());
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putStringArrayListExtra("image_urls", urlsList);
            intent.putExtra("selected_position", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
          }
        }
      });
      // Null or empty documents hide the container and skip building the pager. The click handler
      // below requires each tapped view's tag to be a Document, or the cast throws.
      boolean hasDocuments =
          item.getDocuments() != null && !item.getDocuments().isEmpty();
      ViewUtils.setGone(documentsContainer, !hasDocuments);
      if (hasDocuments) {
        DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(getActivity(),
            item.getDocuments(),
            SimpleEventFragment.this,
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
        // Attached after setAdapter, as the indicator takes its pages from the pager's adapter.
        piDocuments.setViewPager(vpDocuments);
      }
      // With a non-empty video code the section is shown, a tap passes the code to
      // VideoPlayerActivity, and that code's hqdefault.jpg thumbnail fills the preview. Otherwise
      // the section keeps its layout visibility.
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
      // The Details label and the description section are set only for a non-empty body.
      if (item.getBody() != null && !item.getBody().isEmpty()) {
        tv_descriptionLabel.setText("Details");
        description_container.setVisibility(View.VISIBLE);
        body.setText(item.getBody());
      }
    }
  }
}
