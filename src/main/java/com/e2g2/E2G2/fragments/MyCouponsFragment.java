/*
 * Shows the signed-in user's name and avatar above three horizontal coupon lists: expired, stored
 * and redeemed. Each list is swapped for its empty view when it has nothing to show. Data comes
 * from a ThrowableLoader that calls User.findMyOffersSections. An unauthorized error becomes a
 * null result, which leaves all three sections empty. onResume calls refresh, so the data reloads
 * each time the fragment becomes visible, and tapping a coupon opens DealInfoFragment over the
 * current screen.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.adapters.OffersHorizontalAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.models.OffersSections;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.HotFixRecyclerView;
import com.e2g2.views.OffersDividerItemDecoration;
import com.e2g2.views.RoundedTransformation;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;

public class MyCouponsFragment extends ItemFragment<OffersSections> {

	private static final String TAG = "MyCouponsFragment";

    static public MyCouponsFragment newInstance(Bundle args) {
        MyCouponsFragment fragment = new MyCouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.tv_name)
    TextView tv_name;

    @InjectView(R.id.iv_icon)
    ImageView iv_icon;

    @InjectView(R.id.rv_savedCoupons)
    HotFixRecyclerView rv_savedCoupons;

    @InjectView(R.id.empty_savedCoupons)
    View empty_savedCoupons;

    @InjectView(R.id.rv_redeemedCoupons)
    HotFixRecyclerView rv_redeemedCoupons;

    @InjectView(R.id.empty_redeemedCoupons)
    View empty_redeemedCoupons;

    @InjectView(R.id.rv_missedCoupons)
    HotFixRecyclerView rv_missedCoupons;

    @InjectView(R.id.empty_missedCoupons)
    View empty_missedCoupons;

    /**
     * Reloads on every resume, so changes made on other screens, such as redeeming a coupon,
     * appear on return.
     */
    @Override public void onResume() {
        super.onResume();
        refresh();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mycoupons, container, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before the decorations below, since the recycler fields are null
        // until ButterKnife binds them.
        ButterKnife.inject(this, view);
        rv_missedCoupons.addItemDecoration(new OffersDividerItemDecoration(getActivity()));
        rv_savedCoupons.addItemDecoration(new OffersDividerItemDecoration(getActivity()));
        rv_redeemedCoupons.addItemDecoration(new OffersDividerItemDecoration(getActivity()));
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Returns 0 for every exception instead of a string resource id.
        return 0;
    }

    @Override
	public Loader<OffersSections> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<OffersSections>(getActivity(), null) {

			@Override
			public OffersSections loadData() throws Exception {
                OffersSections offersSections = null;
                try{
                    // Only RequestUnauthorizedException is caught here; any other exception leaves
                    // loadData for the ThrowableLoader to handle.
                    offersSections = User.findMyOffersSections(null);
                }catch (RequestUnauthorizedException e){
                    offersSections = null;
                }
				return offersSections;
			}
		};
	}

    @Override
    public void onLoadFinished(Loader<OffersSections> loader, OffersSections offersSections) {
        // After the superclass handling, the sections are read from the inherited item field
        // rather than the offersSections parameter.
        super.onLoadFinished(loader, offersSections);

        // The fragment requires an "arg_user" argument. The last name is appended only when
        // present, so first name "Ana" with no last name shows "Ana".
        User user = getArguments().getParcelable("arg_user");
        tv_name.setText(user.getFirstName() + ((user.getLastName() != null) ? " " + user.getLastName() : ""));
        if( user.getAvatar() != null){
            String profileImageUrl = user.getAvatar().getSquare();
            // The square avatar is loaded only when both the avatar and its URL exist; a failed
            // load shows the default profile drawable.
            if( profileImageUrl != null ) Picasso.with(getActivity()).load(profileImageUrl)
                    .error(R.drawable.ic_profile_user)
                    .transform(new RoundedTransformation(20, 0))
                    .fit().centerInside().into(iv_icon);
        }

        // "Missed" coupons are the expired section; a null item, null list or empty list all show
        // the empty view.
        boolean hasMissedCoupons = item != null && item.getExpired() != null && !item.getExpired().isEmpty();
        ViewUtils.setGone(rv_missedCoupons, !hasMissedCoupons);
        ViewUtils.setGone(empty_missedCoupons, hasMissedCoupons);
        if (hasMissedCoupons) {
            // One span with horizontal orientation lays the coupons out in a single horizontally
            // scrolling row.
            rv_missedCoupons.setLayoutManager(new GridLayoutManager(getActivity(),1,GridLayoutManager.HORIZONTAL,false));
            rv_missedCoupons.setAdapter(new OffersHorizontalAdapter(getActivity(), item.getExpired(), this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Offer o = (Offer)v.getTag();
                    showDealInfo(o);
                }
            }));
        }

        boolean hasSavedCoupons = item != null && item.getStored() != null && !item.getStored().isEmpty();
        ViewUtils.setGone(rv_savedCoupons, !hasSavedCoupons);
        ViewUtils.setGone(empty_savedCoupons, hasSavedCoupons);
        if (hasSavedCoupons) {
            rv_savedCoupons.setLayoutManager(new GridLayoutManager(getActivity(),1,GridLayoutManager.HORIZONTAL,false));
            rv_savedCoupons.setAdapter(new OffersHorizontalAdapter(getActivity(), item.getStored(), this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Offer o = (Offer)v.getTag();
                    showDealInfo(o);
                }
            }));
        }

        boolean hasRedeemedCoupons = item != null && item.getRedeemed() != null && !item.getRedeemed().isEmpty();
        ViewUtils.setGone(rv_redeemedCoupons, !hasRedeemedCoupons);
        ViewUtils.setGone(empty_redeemedCoupons, hasRedeemedCoupons);

        if (hasRedeemedCoupons) {
            rv_redeemedCoupons.setLayoutManager(new GridLayoutManager(getActivity(),1,GridLayoutManager.HORIZONTAL,false));
            rv_redeemedCoupons.setAdapter(new OffersHorizontalAdapter(getActivity(), item.getRedeemed(), this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Offer o = (Offer)v.getTag();
                    showDealInfo(o);
                }
            }));
        }

        // Shows the content only after every section has been laid out.
        setViewShown(true, true);
    }

    /**
     * Adds the detail fragment over fragment_container instead of replacing it, and puts the
     * transaction on the back stack so Back removes it. commitAllowingStateLoss lets the commit
     * proceed even after state has been saved.
     */
    private void showDealInfo(Offer offer){
        Bundle args = new Bundle();
        args.putInt("_id", offer.getId());
        args.putParcelable("offer", offer);
        args.putString("title", offer.getTitle());

        FragmentManager fm = getBaseActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
        transaction.add(R.id.fragment_container, DealInfoFragment.newInstance(args), "fragment_offer_info");
        transaction.setBreadCrumbTitle(offer.getTitle());
        transaction.commitAllowingStateLoss();
    }
}
