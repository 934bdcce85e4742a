/*
 * Shows a deal's share options (Facebook, Twitter, other apps, cancel) as a fragment built on
 * BaseDealFragment, and routes taps on all four through one click handler. The loader reads the
 * Offer from the arguments bundle under "offer", while the click handler reads the inherited item
 * field. onViewCreated must run ButterKnife.inject before touching the views, since they are null
 * until bound. The inherited content-filling, redeem-button and error-message hooks do nothing
 * here.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.views.RippleDrawable;

public class DealShareFragment extends BaseDealFragment implements View.OnClickListener
{
    @InjectView(R.id.tv_share_facebook) TextView tv_share_facebook;
    @InjectView(R.id.tv_share_twitter) TextView tv_share_twitter;
    @InjectView(R.id.tv_share_other) TextView tv_share_other;
    @InjectView(R.id.tv_cancel) TextView tv_cancel;

    /**
     * Attaches args as the fragment arguments; the bundle should hold the Offer under "offer",
     * which the loader from onCreateLoader reads back.
     */
    public static DealShareFragment newInstance(Bundle args)
    {
        DealShareFragment fragment = new DealShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DealShareFragment()
    {
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_deal_share, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before the ripple and listener setup below; until it runs the four
        // fields are null.
        ButterKnife.inject(this, view);

        RippleDrawable.createRipple(tv_cancel, R.color.e2g2_brand_color);
        tv_cancel.setOnClickListener(this);
        RippleDrawable.createRipple(tv_share_facebook, R.color.e2g2_brand_color);
        tv_share_facebook.setOnClickListener(this);
        RippleDrawable.createRipple(tv_share_twitter, R.color.e2g2_brand_color);
        tv_share_twitter.setOnClickListener(this);
        RippleDrawable.createRipple(tv_share_other, R.color.e2g2_brand_color);
        tv_share_other.setOnClickListener(this);
    }

    @Override protected void fillContent()
    {
        // do nothing
    }

    @Override protected void configureRedeemButton()
    {
        // do nothing
    }

    @Override protected int getErrorMessage(Exception exception)
    {
        // Every exception gets 0 rather than a string resource id.
        return 0;
    }

    @Override public Loader<Offer> onCreateLoader(int id, Bundle args)
    {
        // The loader starts from the current item, then loadData replaces it with the parcelled
        // Offer taken from the arguments bundle.
        final Offer initial = item;
        return new ThrowableLoader<Offer>(getActivity(), initial)
        {

            @Override public Offer loadData() throws Exception
            {
                return getArguments().getParcelable("offer");
            }
        };
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_share_facebook:
            facebookPublishFeedDialog();
            break;
        case R.id.tv_share_twitter:
            // The tweet text puts the listing's directory name and the deal title on two lines,
            // for example "Cafe\n2 for 1", followed by two null arguments, the short URL and the
            // image URL.
            twitterPublishFeed(item.getListing().getDirectoryName() + "\n" + item.getTitle(), null, null, item.getShortUrl(), item.getImgUrl());
            break;
        case R.id.tv_share_other:
            shareWithOtherApps(item.getListing().getDirectoryName(), item.getTitle(), null, item.getShortUrl(), null);
            break;
        case R.id.tv_cancel:
            // Cancel pops the activity's back stack, removing this fragment when its transaction
            // is on top.
            getActivity().getSupportFragmentManager().popBackStack();
            break;
        default:
        }
    }
}
