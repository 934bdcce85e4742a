/*
 * Shows the screen after a review is submitted and offers Done plus sharing to Facebook, Twitter
 * and Google+. The review comes from the "arg_review" Parcelable in the arguments through the
 * loader and becomes the inherited item that every share handler reads. Buttons are bound in
 * onViewCreated. Each share handler passes review and listing fields to the ShareItemFragment
 * helpers.
 */
package com.e2g2.E2G2.fragments;

import Util.StringUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.models.Review;

public class ReviewConfirmationFragment extends ItemFragment<Review> {


    /**
     * Arguments are attached only when non-null. Without "arg_review" in them the loader yields no
     * review.
     */
    public static ReviewConfirmationFragment newInstance(Bundle args) {
        ReviewConfirmationFragment f = new ReviewConfirmationFragment();

        if (args != null) {
            f.setArguments(args);
        }

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passes false so the inflater does not attach the view to container, because the fragment
        // manager adds it.
        return inflater.inflate(R.layout.fragment_review_confirmation, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after the view exists, since the injector looks up the buttons inside this
        // view.
        ButterKnife.inject(this, view);

    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @OnClick(R.id.btn_review_done)
    public void onDoneButtonClick(View v) {
        // Closes the hosting activity rather than just popping this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.btn_reviewShareFacebook)
    public void onShareFacebookClick(View v) {

        String imgUrl = item.getImgUrl();

        if (imgUrl == null) {
            imgUrl = item.getListing().getImgUrl();
        }

        if (item.getImages() != null && !item.getImages().isEmpty()) {
            imgUrl = item.getImages().get(0).getMedium();
        }

        // Goes through facebookPublishFeedDialog into shareWithFacebook below, which builds its
        // own fields from item.
        facebookPublishFeedDialog();
    }

    @OnClick(R.id.btn_reviewShareTwitter)
    public void onShareTwitterClick(View v) {
        // Sends the review's own image URL. If it is null, the tweet is composed without an image.
        twitterPublishFeed(item.getBody(), null, null, StringUtils.generateListingUrl(item.getListing()), item.getImgUrl());
    }

    @OnClick(R.id.btn_reviewShareGoogle)
    public void onShareGoogleClick(View v) {

        // Picks the image in steps. Start with the review's URL, fall back to the listing's URL
        // when that is null, and let the first attached image's medium size override both. For
        // example, a review with no URL but two images shares images[0]'s medium URL.
        String imgUrl = item.getImgUrl();

        if (imgUrl == null) {
            imgUrl = item.getListing().getImgUrl();
        }

        if (item.getImages() != null && !item.getImages().isEmpty()) {
            imgUrl = item.getImages().get(0).getMedium();
        }

        googleplusPublishFeed(item.getBody(), null, null, StringUtils.generateListingUrl(item.getListing()), imgUrl);
    }

    @Override
    public Loader<Review> onCreateLoader(int id, Bundle args) {

        // item is handed to the loader as its starting data, and loadData replaces it with the
        // Parcelable stored under "arg_review".
        return new ThrowableLoader<Review>(getActivity(), item) {
            @Override
            public Review loadData() throws Exception {
                return getArguments().getParcelable("arg_review");
            }
        };
    }

    @Override
    protected void shareWithFacebook() {
        // Title comes from the listing and the text from the review body, which is passed as the
        // caption that the dialog shows as content description.
        String name = item.getListing().getTitle();
        String body = item.getBody();

        String photo = item.getImgUrl();

        showFacebookShareDialog(name, body, null, StringUtils.generateListingUrl(item.getListing()),
                photo);
    }
}
