/*
 * Shows one offer's title, body, image and end date, and handles its share, review, remove, redeem
 * and close controls. onCreateView reads the "offer" parcelable into item. fillContent writes item
 * into the injected views and registers this fragment as the click listener, and onClick
 * dispatches each tap by view id.
 */
package com.e2g2.E2G2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.AddReviewActivity;
import com.e2g2.views.RippleDrawable;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

public class DealInfoFragment extends BaseDealFragment implements View.OnClickListener {

    @InjectView(R.id.iv_icon)ImageView iv_icon;
    @InjectView(R.id.tv_title)TextView tv_title;
    @InjectView(R.id.tv_body)TextView tv_body;
    @InjectView(R.id.tv_expiresAt)TextView tv_expiresAt;
    @InjectView(R.id.btn_share)ImageButton btn_share;
    @InjectView(R.id.tv_writeReview)TextView tv_writeReview;
    @InjectView(R.id.btn_remove)ImageButton btn_remove;
    @InjectView(R.id.tv_redeem)TextView tv_redeem;
    @InjectView(R.id.tv_close)TextView tv_close;
    @InjectView(R.id.share_container)LinearLayout shareContainer;

    /**
     * onCreateView reads "offer" from these arguments, so the bundle must carry that parcelable.
     */
    public static DealInfoFragment newInstance(Bundle bundle) {
        DealInfoFragment fragment = new DealInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // item is set before the layout is inflated, so it is ready before fillContent runs.
        item = getArguments().getParcelable("offer");
        View v = inflater.inflate(R.layout.fragment_deal_info, container, false);
        return v;
    }

    @Override
    protected void fillContent(){
        tv_title.setText(item.getTitle());
        tv_body.setText(item.getBody());
        // An offer with no image URL leaves the image view untouched; otherwise the same
        // placeholder serves while loading and on error.
        if(item.getImgUrl() != null){
            // Tagging the request with this fragment groups it under one tag, and fit with
            // centerCrop scales the image to the view's size.
            Picasso.with(getActivity()).load(item.getImgUrl())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .tag(this)
                    .fit()
                    .centerCrop()
                    .into(iv_icon);
        }
        tv_expiresAt.setText(item.getEndDate());
        RippleDrawable.createRipple(tv_close, R.color.e2g2_brand_color);
        tv_close.setOnClickListener(this);

        RippleDrawable.createRipple(tv_redeem, R.color.e2g2_brand_color);
        tv_redeem.setOnClickListener(this);

        RippleDrawable.createRipple(btn_remove, R.color.e2g2_brand_color);
        btn_remove.setOnClickListener(this);

        RippleDrawable.createRipple(tv_writeReview, R.color.e2g2_brand_color);
        tv_writeReview.setOnClickListener(this);

        // The share button is the only control given a listener without a ripple.
        btn_share.setOnClickListener(this);

        configureRedeemButton();
    }

    @Override
    protected void configureRedeemButton(){
        // Redeem is hidden when the offer is redeemed or expired; for example redeemed false and
        // expired true still hides it.
        ViewUtils.setGone(tv_redeem, item.isRedeemed() || item.isExpired());
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_share:
                showShareBottomSheet();
                break;
            case R.id.tv_writeReview:
                Intent intent = new Intent(getActivity(), AddReviewActivity.class);
                // Both the listing id and the listing parcel are passed to the review screen.
                intent.putExtra("listing_id", item.getListing().getId());
                intent.putExtra("arg_listing", item.getListing());
                startActivity(intent);
                break;
            case R.id.btn_remove:
                // A redeemed offer is removed with deleteRedeemed and any other offer with
                // deleteStore.
                if(item.isRedeemed())
                    deleteRedeemed();
                else
                    deleteStore();
                break;
            case R.id.tv_redeem:
                redeem();
                break;
            case R.id.tv_close:
                // Closing pops the host activity's fragment back stack instead of finishing the
                // activity.
                getBaseActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
