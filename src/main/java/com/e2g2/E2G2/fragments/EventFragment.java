/*
 * Shows one event's detail screen. It loads an Event, then fills the title, time, author, a logo
 * image, a pager of documents, a video preview and a description from it. The loader from
 * onCreateLoader either reuses the fragment's current item or fetches the event by the id in the
 * arguments. onLoadFinished then writes the result into the view fields that ButterKnife binds
 * while the view is created. The options menu opens a share sheet that passes the item's title,
 * body, short URL and image URL to the superclass's sharing helpers. Bindings are cleared in
 * onDestroyView.
 */
package com.e2g2.E2G2.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.models.Document;
import com.e2g2.E2G2.models.Event;
import com.e2g2.E2G2.models.Image;
import com.e2g2.views.TimerViewPager;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EventFragment extends ItemFragment<Event> {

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
    @InjectView(R.id.vp_documents)
    TimerViewPager vpDocuments;
    @InjectView(R.id.pi_documents)
    CirclePageIndicator piDocuments;
    @InjectView(R.id.documents_container)
    LinearLayout documentsContainer;
    @InjectView(R.id.iv_youtube_preview)
    ImageView ivYoutubePreview;

    /**
     * The arguments may carry an int under event_id; without that key the loader falls back to the
     * item the fragment already holds.
     */
    public static EventFragment newInstance(Bundle args) {
        EventFragment fragment = new EventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binds the fields once more, this time searching the activity's view hierarchy rather
        // than the fragment's own view, and does it before the superclass call so the fields are
        // set while that call runs.
        ButterKnife.inject(this, getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_deal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home is consumed without any action here, share opens the bottom sheet, and every other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                handled = true;
                break;
            case R.id.menu_share:
                handled = true;
                showShareBottomSheet();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        // Fields are bound against the freshly inflated layout right away; onViewCreated binds
        // against the same view again, and onActivityCreated rebinds once more later.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Returns 0 for every exception, so no message resource is supplied for load failures.
        return 0;
    }

    @Override
    public Loader<Event> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<Event>(getActivity(), item) {
            @Override
            public Event loadData() throws Exception {
                final Event item;
                // An event_id argument takes precedence over the held item: with event_id 42 the
                // event comes from Event.findById(42); without the key the current item field is
                // returned as it is.
                if (!getArguments().containsKey("event_id")) {
                    item = EventFragment.this.item;
                } else {
                    int event_id = getArguments().getInt("event_id");
                    item = Event.findById(event_id);
                }
                return item;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Event> loader, final Event item) {
        super.onLoadFinished(loader, item);
        // A null result leaves every view as it was.
        if (item != null) {
            title.setText(item.getTitle());
            time.setText(item.getFormattedTime());
            author.setText(item.getAuthor());
            // Only a licensee id other than 0 turns the author into a link: the name is underlined
            // across its whole length, and a click opens the licensee's details with the author
            // name. Otherwise the plain name is set again.
            if (item.getAuthor() != null) {
                if (item.getLicenseeId() != 0) {
                    SpannableString content = new SpannableString(item.getAuthor());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    author.setText(content);
                    author.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(@NonNull View v) {
                            showDetails(item.getLicenseeId(), item.getAuthor());
                        }
                    });
                } else
                    author.setText(item.getAuthor());
            }

            // Only the first image of the event is used; a null or empty image list leaves img
            // null, so the logo gets no new image and its click does nothing.
            Image img = null;
            final List<Image> eventImages = item.getImages();
            if (eventImages != null && eventImages.size() > 0) {
                img = eventImages.get(0);
            }

            if (img != null) {
                Picasso.with(getActivity()).load(img.getMedium())
                        .error(R.drawable.xsmall_placeholder)
                        .fit().centerCrop().tag(getActivity()).into(logo);
            }

            // Copied into a final local because the click listener below captures it.
            final Image finalImage = img;
            logo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    if (finalImage != null) {
                        // The image viewer receives a one-element list holding the medium URL and
                        // starts at position 0, so it opens on this single image.
                        final ArrayList<String> urlsList = new ArrayList<String>();
                        urlsList.add(finalImage.getMedium());
                        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                        intent.putStringArrayListExtra("image_urls", urlsList);
                        intent.putExtra("selected_position", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                }
            });
           
            // The documents section is hidden when the list is null or empty, and only a non-empty
            // list gets an adapter.
            boolean hasDocuments = (item.getDocuments() != null) && (!item.getDocuments().isEmpty());
            ViewUtils.setGone(documentsContainer, !hasDocuments);

            if (hasDocuments) {
                DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(
                        getActivity(), item.getDocuments(), this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked view's tag is cast to Document without a check, so each
                        // clickable page must carry its Document. The PDF viewer gets the
                        // document's name as title and its URL.
                        Document document = (Document) v.getTag();
                        Intent i = new Intent(getActivity(), PDFViewerActivity.class);
                        i.putExtra("title", document.getName());
                        i.putExtra("extras_pdf_url", document.getUrl());
                        startActivity(i);
                    }
                });
                vpDocuments.setAdapter(documentsPagerAdapter);
                // The indicator is attached after the adapter is set, since CirclePageIndicator
                // needs the pager to already have an adapter.
                piDocuments.setViewPager(vpDocuments);
            }

            // The video section is made visible only for a non-empty video code. The code is
            // passed to the video player on click and is also substituted into the %1$s
            // placeholder of the thumbnail path to load the preview.
            if ((item.getYoutubeVideoCode() != null) && (!item.getYoutubeVideoCode().isEmpty())) {
                youtube_container.setVisibility(View.VISIBLE);
                youtube_container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putExtra("youtube_code", item.getYoutubeVideoCode());
                        startActivity(intent);
                    }
                });
                String thumbUrl = String.format("http://img.youtube.com/vi/%1$s/hqdefault.jpg", item.getYoutubeVideoCode());

                Picasso.with(getActivity())
                        .load(thumbUrl)
                        .fit().centerCrop()
                        .into(ivYoutubePreview);
            }
            if ((item.getBody() != null) && !item.getBody().isEmpty()) {
                // A non-empty body clears the label text, shows the description container and puts
                // the body in it.
                tv_descriptionLabel.setText("");
                description_container.setVisibility(View.VISIBLE);
                body.setText(item.getBody());
            }
        }
    }

    /**
     * Builds a grid bottom sheet from the share menu. The listener receives the chosen menu item
     * id as which, and ids outside the four share entries do nothing.
     */
    private void showShareBottomSheet() {
        new BottomSheet.Builder(getActivity()).title("Share")
                .sheet(R.menu.menu_share_list).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.share_facebook:
                        facebookPublishFeedDialog();
                        break;
                    case R.id.share_twitter:
                        // The Twitter text puts the author and the title on two lines, while the
                        // other targets pass just the title; every target passes null as the third
                        // argument.
                        twitterPublishFeed(
                                item.getAuthor() + "\n" + item.getTitle(),
                                item.getBody(),
                                null,
                                item.getShortUrl(),
                                item.getImgUrl());
                        break;
                    case R.id.share_google:
                        googleplusPublishFeed(
                                item.getTitle(),
                                item.getBody(),
                                null,
                                item.getShortUrl(),
                                item.getImgUrl());
                        break;
                    case R.id.share_other:
                        shareWithOtherApps(
                                item.getTitle(),
                                item.getBody(),
                                null,
                                item.getShortUrl(),
                                item.getImgUrl());
                        break;
                    default:
                        break;
                }
            }
        }).grid().show();
    }

    @Override
    protected void shareWithFacebook() {
        // Sends the same title, body, short URL and image URL as the Google+ and other-apps
        // entries, with null as the third argument.
        showFacebookShareDialog(item.getTitle(), item.getBody(), null, item.getShortUrl(), item.getImgUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset runs after super so the twelve view fields stop referencing the destroyed view
        // hierarchy.
        ButterKnife.reset(this);
    }
}
