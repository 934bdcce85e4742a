/*
 * Shows one news article. The loader fetches it by the news_id argument, and onLoadFinished binds
 * title, author, date, lead image, YouTube preview, body, document pager and licensee logo into
 * views bound by ButterKnife. Parts the article lacks leave their views as the layout defines
 * them, except the documents block, which is hidden. Tapping the image, the video preview, a
 * document or a linked author opens the matching viewer or details screen. The share menu item
 * opens a bottom sheet that sends the article to Facebook, Twitter, Google+ or other apps.
 */
package com.e2g2.E2G2.fragments;

import Util.Utility;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.models.Document;
import com.e2g2.E2G2.models.Image;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.views.RoundedTransformation;
import com.e2g2.views.TimerViewPager;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewsFragment extends ItemFragment<NewsArticle> {

    @InjectView(R.id.tv_title)
    TextView tvTitle;

    @InjectView(R.id.tv_description)
    TextView tvDescription;

    @InjectView(R.id.tv_date)
    TextView tvDate;

    @InjectView(R.id.tv_author)
    TextView tvAuthor;

    @InjectView(R.id.iv_image)
    ImageView ivImage;

    @InjectView(R.id.iv_logo)
    ImageView ivLogo;

    @InjectView(R.id.youtube_container)
    ViewGroup youtube_container;

    /**
     * Pages the article's documents; piDocuments shows its position, and documentsContainer is
     * hidden when there are none.
     */
    @InjectView(R.id.vp_documents)
    TimerViewPager vpDocuments;

    @InjectView(R.id.pi_documents)
    CirclePageIndicator piDocuments;

    @InjectView(R.id.documents_container)
    LinearLayout documentsContainer;

    @InjectView(R.id.iv_youtube_preview)
    ImageView ivYoutubePreview;

    /**
     * Arguments must carry news_id for the loader; Bundle.getInt yields 0 when that key is
     * missing.
     */
    public static NewsFragment newInstance(Bundle args) {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_deal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is reported as handled without doing anything, which keeps it from reaching super.
        // Share opens the bottom sheet, and every other item is left to super.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            case R.id.menu_share:
                showShareBottomSheet();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_article, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        updateTextSize();
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public Loader<NewsArticle> onCreateLoader(final int id,
                                              Bundle args) {
        // Built with the current item. loadData looks the article up by news_id through
        // NewsArticle.findById and leaves any exception to ThrowableLoader.
        return new ThrowableLoader<NewsArticle>(getActivity(),
                item) {

            public NewsArticle loadData() throws Exception {
                int newsId = getArguments().getInt("news_id");
                return NewsArticle.findById(newsId);
            }

        };
    }

    @Override
    public void onLoadFinished(Loader<NewsArticle> loader,
                               final NewsArticle item) {
        super.onLoadFinished(loader, item);
        // Binding is skipped for a null result or when isUsable is false, since every step below
        // writes into bound views.
        if (item != null && isUsable()) {
            if (item.getTitle() != null) {
                tvTitle.setText(item.getTitle());
            }

            if (item.getAuthor() != null) {
                // A nonzero licensee id turns the author into an underlined link to showDetails
                // with that id and name. With id 0 the author is shown as plain trimmed text with
                // no click handler, e.g. " City Desk " becomes "By: City Desk".
                if (item.getLicenseeId() != 0) {
                    SpannableString content = new SpannableString(item.getAuthor());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    tvAuthor.setText(content);
                    tvAuthor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDetails(item.getLicenseeId(), item.getAuthor());
                        }
                    });
                } else {
                    tvAuthor.setText("By: " + item.getAuthor().trim());
                }
            }

            try {
                // DateFormat.getInstance gives the default locale's short date and time style. A
                // NullPointerException from reading the date is printed, and the date text is left
                // untouched.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(item.getDateMillis());
                tvDate.setText("Posted: " + SimpleDateFormat.getInstance().format(c
                        .getTime()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Only the first image is used. With no images, ivImage keeps its layout content and
            // the click handler below does nothing.
            Image image = null;
            List<Image> newsImages = item.getImages();
            if (newsImages != null && newsImages.size() > 0) {
                image = newsImages.get(0);
            }
            if (image != null) {
                // Requests are tagged with the activity so Picasso can pause or cancel them as a
                // group; the placeholder shows if the medium URL fails to load.
                Picasso.with(getActivity()).load(image.getMedium())
                        .error(R.drawable.xsmall_placeholder)
                        .fit().centerCrop()
                        .tag(getActivity())
                        .into(ivImage);
            }

            final Image finalImage = image;
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalImage != null) {
                        // The viewer gets a one-item list holding the same medium URL, opened at
                        // position 0.
                        ArrayList<String> urlsList = new ArrayList<String>();
                        urlsList.add(finalImage.getMedium());
                        Image tag = (Image) v.getTag();

                        Intent intent = new Intent(getActivity(),
                                ImageViewActivity.class);
                        intent.putStringArrayListExtra("image_urls",
                                urlsList);
                        intent.putExtra("selected_position", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                }
            });

            // youtube preview
            if (item.getYoutubeVideoCode() != null && !item.getYoutubeVideoCode().isEmpty()) {
                // The preview is set up only for a non-empty video code; otherwise
                // youtube_container keeps its layout visibility.
                youtube_container.setVisibility(View.VISIBLE);

                youtube_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        // The player receives only the video code, under youtube_code.
                        intent.putExtra("youtube_code", item.getYoutubeVideoCode());
                        startActivity(intent);
                    }
                });

                // The thumbnail address is built from the video code alone, using YouTube's public
                // high-quality preview path.
                String thumbUrl = "http://img.youtube.com/vi/" + item.getYoutubeVideoCode() + "/hqdefault.jpg";
                Picasso.with(getActivity()).load(thumbUrl)
                        .fit().centerCrop()
                        .into(ivYoutubePreview);
            }

            if (item.getBody() != null && !item.getBody().isEmpty()) {
                // An empty or null body leaves tvDescription as the layout defines it.
                tvDescription.setText(item.getBody());
            }

            boolean hasDocuments = item.getDocuments() != null && !item.getDocuments().isEmpty();
            // Hidden when there are no documents and shown otherwise, so an article without
            // documents also hides any pager shown before.
            ViewUtils.setGone(documentsContainer, !hasDocuments);
            if (hasDocuments) {
                // The listener expects the clicked view's tag to be a Document. It reads that
                // Document back and opens the PDF viewer with the document's name and URL.
                DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(getActivity(), item.getDocuments(), this,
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
                // The indicator is attached after the adapter is set, since CirclePageIndicator
                // needs a pager that already has an adapter.
                piDocuments.setViewPager(vpDocuments);
            }

            // licensee logo
            if (item.getLicensee() != null) {
                // The 12 dp corner radius and 1 dp margin are converted to pixels before being
                // passed to RoundedTransformation.
                int radius = Utility.convertDpToPixels(getActivity(), 12);
                int margin = Utility.convertDpToPixels(getActivity(), 1);

                Picasso.with(getActivity()).load(item.getLicensee().getLogoUrl())
                        .transform(new RoundedTransformation(radius, margin))
                        .fit().centerCrop()
                        .into(ivLogo);
            }
        }
    }

    protected void updateTextSize() {
        float textSize = E2G2Application.getInstance().getDetailsTextSize();
    }

    private void showShareBottomSheet() {
        // Each entry's id from menu_share_list arrives as which. Facebook goes through
        // facebookPublishFeedDialog, and an id matching no case does nothing. Twitter and other
        // apps get the author and title on two lines, while Google+ gets the title alone. All
        // three also pass the body, short URL and image URL, with null as the third value.
        new BottomSheet.Builder(getActivity()).title("Share").sheet(R.menu.menu_share_list).listener(new
                                                                                                             DialogInterface.OnClickListener
                                                                                                             () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.share_facebook:
                        facebookPublishFeedDialog();
                        break;
                    case R.id.share_twitter:
                        twitterPublishFeed(item.getAuthor() + "\n" + item.getTitle(), item.getBody(), null,
                                item.getShortUrl(), item.getImgUrl());
                        break;
                    case R.id.share_google:
                        googleplusPublishFeed(item.getTitle(), item.getBody(), null,
                                item.getShortUrl(), item.getImgUrl());
                        break;
                    case R.id.share_other:
                        shareWithOtherApps(item.getAuthor() + "\n" + item.getTitle(), item.getBody(), null,
                                item.getShortUrl(), item.getImgUrl());
                        break;
                }
            }
        }).grid().show();
    }

    @Override
    protected void shareWithFacebook() {
        // Supplies the article's title, body, short URL and image URL to showFacebookShareDialog,
        // with null as the third value as in the other share targets.
        showFacebookShareDialog(item.getTitle(), item.getBody(), null, item.getShortUrl(), item.getImgUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field through the injector's reset, so the fragment holds no
        // views from the destroyed hierarchy.
        ButterKnife.reset(this);
    }


}
