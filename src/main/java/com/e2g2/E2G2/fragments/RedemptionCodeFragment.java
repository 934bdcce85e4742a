/*
 * Shows one redeemed Offer, read from the "offer" argument: its code, business name, title, body,
 * terms and end date, plus its logo loaded with Picasso. The terms text and its label are hidden
 * together when the terms are null or empty. Tapping the done view pops the current back stack
 * entry and then adds DealShareFragment for the same offer.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.views.RippleDrawable;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

public class RedemptionCodeFragment extends BaseFragment {
    @InjectView(R.id.tv_redemptionCode) TextView tv_redemptionCode;
    @InjectView(R.id.tv_businessName) TextView tv_businessName;
    @InjectView(R.id.tv_title) TextView tv_title;
    @InjectView(R.id.tv_terms) TextView tv_terms;
    @InjectView(R.id.tv_terms_label) TextView tv_terms_label;
    @InjectView(R.id.tv_description) TextView tv_description;
    @InjectView(R.id.tv_done) TextView tv_done;
    @InjectView(R.id.tv_expires) TextView tv_expires;
    @InjectView(R.id.iv_logo) ImageView iv_logo;

    /**
     * Unlike PhotofeedsListFragment, this sets args even when it is null. onViewCreated needs an
     * "offer" parcelable in it.
     */
    public static RedemptionCodeFragment newInstance(Bundle args) {
        RedemptionCodeFragment f = new RedemptionCodeFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redemption_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection happens here rather than in onCreateView, so the view fields stay null until
        // this line.
        ButterKnife.inject(this, view);

        final Offer item = getArguments().getParcelable("offer");

        tv_redemptionCode.setText(item.getRedeemedCode());
        Listing listing = item.getListing();
        // With no listing, tv_businessName keeps whatever text the layout gives it.
        if (listing!= null) {
            tv_businessName.setText(item.getListing().getTitle());
        }
        tv_title.setText(item.getTitle());
        tv_description.setText(item.getBody());
        tv_terms.setText(item.getTerms());
        // The end date is appended by string concatenation, in whatever form getEndDate returns.
        tv_expires.setText("Expires at: " + item.getEndDate());

        // setGone hides the view when the flag is true. The label uses the same test, so it shows
        // or hides together with the terms text.
        ViewUtils.setGone(tv_terms, item.getTerms() == null || item.getTerms().isEmpty());
        ViewUtils.setGone(tv_terms_label, item.getTerms() == null || item.getTerms().isEmpty());

        // Applies a ripple in the brand color to the done view before its click handler is
        // attached.
        RippleDrawable.createRipple(tv_done, R.color.e2g2_brand_color);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues the pop of this screen before adding the share fragment, so the share
                // screen replaces it rather than stacking over it.
                getActivity().getSupportFragmentManager().popBackStack();
                showShareDeal(item);
            }
        });

        // Each request is tagged with this fragment, so Picasso can pause or cancel it by tag. The
        // placeholder image also serves as the error image. With no logo, the placeholder resource
        // is loaded directly with the same fit and centering.
        if (item.getLogo() != null) {
            Picasso.with(getActivity()).load(item.getLogo())
                    .error(R.drawable.placeholder_image_list).placeholder(R.drawable.placeholder_image_list)
                    .tag(this)
                    .fit().centerInside()
                    .into(iv_logo);
        } else {
            Picasso.with(getActivity()).load(R.drawable.placeholder_image_list).tag(this).fit().centerInside().into(iv_logo);
        }
    }

    /**
     * Adds DealShareFragment into fragment_container rather than replacing the container's
     * content, with the tag fragment_deal_share and a back stack entry, so Back removes it. The
     * same grow and shrink animations are used for enter, exit, pop enter and pop exit.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, but then the transaction is not kept if that state is restored.
     */
    private void showShareDeal(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle);
        transaction.add(R.id.fragment_container, DealShareFragment.newInstance(args), "fragment_deal_share");
        transaction.setBreadCrumbTitle("Share this deal!");
        transaction.commitAllowingStateLoss();
    }
}
