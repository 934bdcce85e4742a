/*
 * Shows one offer from the popular deals list, passed in as a Parcelable under "offer" in the
 * fragment arguments and read in onCreateView. fillContent copies the offer and its listing into
 * the injected views: title, prices, body, terms, documents, images, phone, address and opening
 * state. configureRedeemButton uses the offer's redeemed and availability flags to pick which of
 * the redeem button, redeemed-info block and confirmation-code block show. A tap on the redeem
 * button leads to the store or redeem dialogs, or to LoginActivity for a logged-out user, whose
 * result comes back through onActivityResult and resumes the same step. Between onStart and onStop
 * the HomeActivity tab bar is hidden.
 */
package com.e2g2.E2G2.fragments;

import Util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.models.Document;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.TimerViewPager;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fragment for display a offer item from popular section.
 *
 */
public class DealPopularFragment extends BaseDealFragment {

    /**
     * Filled by the view injector from these ids in the inflated layout. They are null before
     * injection and after reset.
     */
    @InjectView(R.id.image) ImageView image;
    @InjectView(R.id.tv_phone) TextView phone_number;
    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.tv_business_name) TextView tv_business_name;
    @InjectView(R.id.tv_price_to) TextView tv_price_to;
    @InjectView(R.id.tv_price_from) TextView tv_price_from;
    @InjectView(R.id.tv_expiresAt) TextView tv_expiresAt;
    @InjectView(R.id.tv_price_description) TextView tv_price_description;
    @InjectView(R.id.tv_details_body) TextView tv_details_body;
    @InjectView(R.id.tv_address) TextView tv_address;
    @InjectView(R.id.iv_map) ImageView iv_map;
    @InjectView(R.id.tv_hours) TextView tv_hours;
    @InjectView(R.id.tv_redeemCount) TextView tv_redeemCount;
    @InjectView(R.id.btn_redeem) TextView btn_redeem;
    @InjectView(R.id.v_photosCountContainer) ViewGroup v_photosCountContainer;
    @InjectView(R.id.v_deal_redeemed_info) ViewGroup v_deal_redeemed_info;
    @InjectView(R.id.tv_quantity) TextView tv_quantity;
    @InjectView(R.id.tv_redeemedAt) TextView tv_redeemedAt;
    @InjectView(R.id.tv_redeemedExpires) TextView tv_redeemedExpires;
    @InjectView(R.id.v_deal_redeem) ViewGroup v_deal_redeem;
    @InjectView(R.id.details_container) ViewGroup details_container;
    @InjectView(R.id.terms_container) ViewGroup terms_container;
    @InjectView(R.id.tv_terms_body) TextView tv_terms_body;
    @InjectView(R.id.confirmation_code_container) ViewGroup confirmationCodeContainer;
    @InjectView(R.id.tv_confirmationCode) TextView tv_confirmationCode;
    @InjectView(R.id.tv_confirmationCodeLabel) TextView tv_confirmationCodeLabel;
    @InjectView(R.id.btn_business) Button btn_business;
    @InjectView(R.id.vp_documents) TimerViewPager vpDocuments;
    @InjectView(R.id.pi_documents) CirclePageIndicator piDocuments;
    @InjectView(R.id.documents_container) LinearLayout documentsContainer;

    public DealPopularFragment() {
        super();
    }

    /**
     * args should carry the offer under "offer", because onCreateView reads the bundle with no
     * null check.
     */
    public static DealPopularFragment newInstance(Bundle args) {
        DealPopularFragment fragment = new DealPopularFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the host is not a HomeActivity, or its tab host is not set, the exception is
        // swallowed and the fragment still starts with the tab bar untouched.
        try {
            ((HomeActivity) getActivity()).mTabHost.getTabWidget()
                    .setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart so the tab bar reappears once this fragment is no longer started.
        try {
            ((HomeActivity) getActivity()).mTabHost.getTabWidget().setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // updateTextSize dereferences tv_details_body and tv_terms_body, so it can only run after
        // those views are bound.
        updateTextSize();
    }

    @Override
    public void onDestroyView() {
        // cleanup
        address = null;
        // Releases these view references and the inherited address field before the base class
        // tears down the view. Fields not listed here keep their values until the injector's reset
        // runs.
        image = null;
        phone_number = null;
        title = null;
        tv_business_name = null;
        tv_price_to = null;
        tv_price_from = null;
        tv_details_body = null;
        tv_address = null;
        v_photosCountContainer = null;
        confirmationCodeContainer = null;
        tv_confirmationCode = null;
        btn_business = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // item is whatever Parcelable sits under "offer". If the key is missing it is null, and
        // fillContent and configureRedeemButton would then fail on their first use of item.
        Bundle bundle = getArguments();

        item = bundle.getParcelable("offer"); // get selected offer
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_deal, container, false);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 4660 is the request code configureRedeemButton uses for LoginActivity. After a
            // successful login the flow continues exactly as a logged-in tap on the redeem button
            // would. A cancelled login (any result other than RESULT_OK) does nothing.
            case 4660:
                if (resultCode == Activity.RESULT_OK) {
                    if (item.isStored()) {
                        // if the deal is stored - redeem it
                        showRedeemDealDialog();
                    } else {
                        // if it is not stored - store it first
                        showGetDealDialog();
                    }
                }
                break;
            case 4724:
                // A successful result for request 4724 stores the deal through store().
                if (resultCode == Activity.RESULT_OK) {
                    store();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void configureRedeemButton() {
        // With no redeem counter the count shows "0" rather than staying blank.
        if (item.getRedeemsCounter() != null) {
            tv_redeemCount.setText(String.valueOf(item.getRedeemsCounter().getCount()));
        } else {
            tv_redeemCount.setText("0");
        }

        // Worked cases. Not redeemed and available: info gone, confirmation gone, button shown.
        // Redeemed and available: info shown, confirmation shown, button gone. Not available: info
        // gone, confirmation shown (as "Out of Stock" when redeemedAt is null), button gone.
        ViewUtils.setGone(v_deal_redeemed_info, !(item.isRedeemed() && item.isRedeemedAvailable()));
        ViewUtils.setGone(confirmationCodeContainer, !item.isRedeemed() && item.isRedeemedAvailable());
        ViewUtils.setGone(btn_redeem, item.isRedeemed() || !item.isRedeemedAvailable());

        // The redeemed texts are filled only when redeemedAt is set and the deal is redeemed or
        // rejected. If redeemedAt is set but neither flag holds, these views keep their previous
        // text.
        if (item.getRedeemedAt() != null) {
            if (item.isRedeemed() || item.isReject_redeem()) {
                tv_redeemedExpires.setText(item.getEndDate());
                tv_redeemedAt.setText(item.getRedeemedAtFormatted());
                tv_quantity.setText(String.valueOf(item.getQuantity()));
                tv_confirmationCode.setText("Deal already used.");
            }
        } else if (!item.isRedeemedAvailable()) {
            tv_redeemedExpires.setText(item.getEndDate());
            tv_quantity.setText(String.valueOf(item.getQuantity()));
            tv_confirmationCode.setText("Out of Stock");
        }

        btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing pref_isUserLoggedIn preference reads as false, so a user with no
                // stored flag is sent to login.
                if (E2G2Application.getInstance()
                        .getPreferences()
                        .getBoolean("pref_isUserLoggedIn", false)) {
                    if (item.isStored()) {
                        // if the deal is stored - redeem it
                        showRedeemDealDialog();
                    } else {
                        // if it is not stored - store it first
                        showGetDealDialog();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_redeem", true);
                    // Must match the 4660 case in onActivityResult, which resumes the redeem or
                    // store step after login.
                    startActivityForResult(intent, 4660); // redeem/book deal after successful login

                }
            }
        });
        btn_redeem.setTextColor(getResources().getColor(R.color.white));
        // The label reflects isStored() at the time this method runs, so it changes only when the
        // method is called again.
        btn_redeem.setText(item.isStored() ? "Ready to show in store" : "Get this deal!");
    }

    @Override
    protected void fillContent() {
        final Listing listing = item.getListing();

        // All filling, including the redeem button setup, happens only when the offer has a
        // listing. Otherwise every view keeps its layout defaults.
        if (listing != null) {
            configureRedeemButton();

            boolean hasDocuments = item.getDocuments() != null && !item.getDocuments().isEmpty();

            ViewUtils.setGone(documentsContainer, !hasDocuments);

            if (hasDocuments) {
                // Each document view carries its Document as a tag. The shared click listener
                // reads it back and opens PDFViewerActivity with its name and URL.
                DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(getActivity(), item.getDocuments(), this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Document doc = (Document) v.getTag();
                        Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                        intent.putExtra("title", doc.getName());
                        intent.putExtra("extras_pdf_url", doc.getUrl());
                        startActivity(intent);
                    }
                });
                vpDocuments.setAdapter(documentsPagerAdapter);
                // The indicator is attached after the adapter is set, so it can size its dots from
                // the adapter's page count.
                piDocuments.setViewPager(vpDocuments);
            }

            RippleDrawable.createRipple(btn_business, getResources().getColor(R.color.e2g2_brand_color));
            // The listing travels on the view tag, and the click handler reads it back from the
            // view instead of using the captured variable.
            btn_business.setTag(listing);
            btn_business.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Listing listing = (Listing) view.getTag();
                    showDetails(listing);
                }
            });

            if (listing.getPhoneNumber() != null) {
                phone_number.setText(StringUtils.underlinedSpan(listing.getPhoneNumber()));

                phone_number.setTag(listing.getPhoneNumber());
                phone_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        // Dashes are stripped, then spaces are trimmed from the ends:
                        // "555-123-4567 " becomes "tel:5551234567". ACTION_DIAL only opens the
                        // dialer, and request code 1 falls to the default branch of
                        // onActivityResult.
                        String phone_no = (String) v.getTag();
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phone_no.replaceAll("-","").trim()));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(callIntent,1);
                    }
                });
            }

            title.setText(item.getTitle());

            // The details and terms sections are hidden when their text is null or empty, and
            // their text is set only when present.
            boolean hasBody = item.getBody() != null && !item.getBody().isEmpty();

            ViewUtils.setGone(details_container, !hasBody);
            if (hasBody) {
                tv_details_body.setText(item.getBody());
            }

            boolean hasTerms = item.getTerms() != null && !item.getTerms().isEmpty();

            ViewUtils.setGone(terms_container, !hasTerms);
            if (hasTerms) {
                tv_terms_body.setText(item.getTerms());
            }

            tv_business_name.setText(listing.getDirectoryName());

            // The address link is set up only while the inherited address field is non-null and
            // the listing has a non-empty address. A home-based listing gets the text and click
            // handler, but tv_address is hidden.
            if (address != null) {
                if (listing.getCompleteAddress() != null && listing.getCompleteAddress().length() > 0) {
                    ViewUtils.setGone(tv_address, listing.isHomeBased());
                    tv_address.setText(StringUtils.underlinedSpan(listing.getCompleteAddress()));

                    tv_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // geo:0,0 with a q parameter asks a maps app to search for the
                                // address text. If no app can handle it, the exception is printed
                                // and the tap does nothing.
                                String uri = "geo:0,0?q=" + listing.getCompleteAddress();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            if (item.getImgUrl() != null) {
                // tag(this) groups these requests under the fragment. fit() waits until the
                // ImageView has been laid out before decoding at its size.
                Picasso.with(getActivity())
                        .load(item.getImgUrl())
                        .error(R.drawable.placeholder_image_list)
                        .placeholder(R.drawable.placeholder_image_list)
                        .tag(this)
                        .fit().centerCrop().into(image);
            }

            if (listing.getMapImage() != null) {
                // The map uses the listing's medium map image, with no placeholder or fade, and
                // shows the list placeholder only on error.
                Picasso.with(getActivity())
                        .load(listing.getMapImage().getMedium())
                        .error(R.drawable.placeholder_image_list)
                        .tag(this)
                        .noPlaceholder()
                        .noFade()
                        .fit().centerCrop().into(iv_map);
            }

            // "#.00" always prints two decimals and no grouping: 25 becomes "25.00", and 1500
            // becomes "1500.00".
            DecimalFormat df = new DecimalFormat("#.00");
            tv_expiresAt.setText(item.getEndDate());

            // The struck-through original price is hidden when it is zero, but its text is still
            // set.
            ViewUtils.setGone(tv_price_from, item.getOriginalPrice() == 0);
            tv_price_from.setText("$" + df.format(item.getOriginalPrice()));
            tv_price_from.setPaintFlags(tv_price_from.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            tv_price_to.setText(item.getPrice());

            // The saving is one minus the discounted-to-original ratio, times 100, rounded. It is
            // shown only when both prices are positive, although the text is always computed.
            boolean discountedPricePassed = item.getDiscountedPrice() > 0 && item.getOriginalPrice() > 0;

            ViewUtils.setGone(tv_price_description, !discountedPricePassed);
            String priceDescription = "";
            priceDescription += "Save ";
            priceDescription += Math.round((1 - item.getDiscountedPrice() / item.getOriginalPrice()) * 100) + "%";
            tv_price_description.setText(priceDescription);

            // Only the single main image URL counts, so the viewer always gets a one-item list
            // opened at position 0.
            boolean hasImages = (item.getImgUrl() != null);

            ViewUtils.setGone(v_photosCountContainer, !hasImages);
            if (hasImages) {
                final ArrayList<String> urlsList = new ArrayList<String>();
                urlsList.add(item.getImgUrl());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                        intent.putStringArrayListExtra("image_urls", urlsList);
                        intent.putExtra("selected_position", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                });
            } else {
                // Clearing the listener keeps a click handler set by an earlier fill from opening
                // the viewer for an offer that has no image.
                image.setOnClickListener(null);
            }

            // An unknown open state (null) keeps the view's space but makes it invisible. The text
            // then reads "Closed", since null counts as not open.
            ViewUtils.setInvisible(tv_hours, listing.isOpen() == null);

            final boolean isOpen = listing.isOpen() != null && listing.isOpen();
            tv_hours.setText( isOpen ? "Open" : "Closed");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is reported as consumed without doing anything here. Share opens the bottom sheet,
        // and every other item is left to the base class.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            case R.id.menu_share: {
                showShareBottomSheet();
                break;
            }
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_deal, menu);
    }

    /**
     * Update font size in details and terms sections.
     */
    protected void updateTextSize() {
        // Both sections use the same app-wide size, so changing it there affects details and terms
        // alike.
        float textSize = E2G2Application.getInstance().getDetailsTextSize();
        tv_details_body.setTextSize(textSize);
        tv_terms_body.setTextSize(textSize);
    }

}
