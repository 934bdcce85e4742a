/*
 * Shows one deal, an Offer, with its business Listing, and drives the get, save, redeem and delete
 * actions on it. The Offer arrives as the "offer" argument and is read in onCreateView. After the
 * views are bound in onViewCreated, fillContent and updateTextSize populate them. Button clicks
 * open dialogs that start asynchronous tasks on the Offer. Each task's callback swaps the returned
 * Offer into item and then refreshes this screen or pops it, also refreshing the coupons list
 * fragment when present; an unauthorized result reopens the login screen with a request code.
 */
package com.e2g2.E2G2.fragments.simple;

import Util.StringUtils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.MyCouponsFragment;
import com.e2g2.E2G2.fragments.RedemptionCodeFragment;
import com.e2g2.E2G2.models.Address;
import com.e2g2.E2G2.models.Document;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.MaterialDialog;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.TimerViewPager;
import com.kevinsawicki.wishlist.ViewUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * item, the current Offer, is inherited from BaseSimpleFragment and is replaced by task callbacks.
 * All rendering reads it fresh, so calling fillContent again is how the screen follows a new
 * Offer.
 */
public class SimpleDealFragment extends BaseSimpleFragment<Offer> {
    /**
     * Only ever cleared in this file; fillContent does not read it.
     */
    protected Address address;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbarContainer)
    CardView toolbarContainer;
    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.tv_phone)
    TextView phone_number;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.tv_business_name)
    TextView tv_business_name;
    @InjectView(R.id.tv_price_to)
    TextView tv_price_to;
    @InjectView(R.id.tv_price_from)
    TextView tv_price_from;
    @InjectView(R.id.tv_expiresAt)
    TextView tv_expiresAt;
    @InjectView(R.id.tv_price_description)
    TextView tv_price_description;
    @InjectView(R.id.tv_details_body)
    TextView tv_details_body;
    @InjectView(R.id.tv_address)
    TextView tv_address;
    @InjectView(R.id.iv_map)
    ImageView iv_map;
    @InjectView(R.id.tv_hours)
    TextView tv_hours;
    @InjectView(R.id.v_photosCountContainer)
    ViewGroup v_photosCountContainer;
    @InjectView(R.id.details_container)
    ViewGroup details_container;
    @InjectView(R.id.terms_container)
    ViewGroup terms_container;
    @InjectView(R.id.tv_terms_body)
    TextView tv_terms_body;
    @InjectView(R.id.btn_business)
    Button btn_business;
    @InjectView(R.id.vp_documents)
    TimerViewPager vpDocuments;
    @InjectView(R.id.pi_documents)
    CirclePageIndicator piDocuments;
    @InjectView(R.id.documents_container)
    LinearLayout documentsContainer;
    @InjectView(R.id.tv_redeemCount)
    TextView tv_redeemCount;
    @InjectView(R.id.btn_redeem)
    TextView btn_redeem;
    @InjectView(R.id.v_deal_redeemed_info)
    ViewGroup v_deal_redeemed_info;
    @InjectView(R.id.tv_quantity)
    TextView tv_quantity;
    @InjectView(R.id.tv_redeemedAt)
    TextView tv_redeemedAt;
    @InjectView(R.id.tv_redeemedExpires)
    TextView tv_redeemedExpires;
    @InjectView(R.id.confirmation_code_container)
    ViewGroup confirmationCodeContainer;
    @InjectView(R.id.tv_confirmationCode)
    TextView tv_confirmationCode;

    /**
     * Holds the one dialog currently shown. Both dialog builders dismiss the previous one before
     * replacing it, and the dialogs' button handlers dismiss through this field.
     */
    protected MaterialDialog mMaterialDialog;


    /**
     * The Bundle must carry an Offer under "offer", read in onCreateView, and may carry
     * "arg_show_toolbar", read in fillContent.
     */
    public static SimpleDealFragment newInstance(Bundle args) {
        SimpleDealFragment fragment = new SimpleDealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: ButterKnife binds the fields before fillContent and updateTextSize write to
     * them, and both would dereference null fields if run before inject.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        fillContent();
        updateTextSize();
    }

    @Override
    public void onDestroyView() {
        // Drops the address and part of the bound view references before the superclass tears the
        // view down.
        address = null;
        image = null;
        phone_number = null;
        title = null;
        tv_business_name = null;
        tv_details_body = null;
        tv_address = null;
        btn_business = null;
        tv_price_from = null;
        tv_price_to = null;
        v_photosCountContainer = null;
        super.onDestroyView();
    }

    /**
     * Reads the Offer into item before inflating, so it is set by the time onViewCreated calls
     * fillContent. getArguments() is non-null here only because the fragment is built with
     * arguments, as newInstance does. attachToRoot is false because the fragment manager attaches
     * the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        item = this.getArguments().getParcelable("offer");
        return inflater.inflate(R.layout.fragment_simple_deal, container, false);
    }

    /**
     * Runs on first view creation and again after a successful redeem or store. For that reason it
     * recomputes visibility both ways instead of only hiding views. The redeem area is configured
     * first and unconditionally. Everything else depends on the Offer having a Listing; when
     * getListing() returns null, the other views keep their layout defaults.
     */
    protected void fillContent() {
        configureRedeemButton();
        final Listing listing = item.getListing();
        if (listing != null) {
            // The toolbar card shows only when the caller asked for it; without the argument the
            // default false hides it.
            boolean showToolbar = this.getArguments().getBoolean("arg_show_toolbar", false);
            ViewUtils.setGone(toolbarContainer, !showToolbar);
            toolbar.setTitle(item.getTitle());

            // A null or empty document list hides the whole documents block and skips building the
            // pager.
            boolean hasDocuments = item.getDocuments() != null && !item.getDocuments().isEmpty();
            ViewUtils.setGone(documentsContainer, !hasDocuments);
            if (hasDocuments) {
                final DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(getActivity(),
                        item.getDocuments(),
                        this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //handle click, open PDFViewerActivity

                                Document document = (Document) v.getTag();

                                //start PDF view activity
                                Intent intent = new Intent(SimpleDealFragment.this.getActivity(), PDFViewerActivity.class);
                                // The clicked page's tag must hold a Document: its name becomes
                                // the viewer title and its URL the PDF to load.
                                intent.putExtra("title", document.getName());
                                intent.putExtra("extras_pdf_url", document.getUrl());
                                startActivity(intent);


                            }
                        });
                vpDocuments.setAdapter(documentsPagerAdapter);
                // The indicator is bound after the adapter is set, so the pager already has pages
                // for it to track.
                piDocuments.setViewPager(vpDocuments);
            }
            RippleDrawable.createRipple(btn_business, this.getResources().getColor(R.color.e2g2_brand_color));
            // The listing travels on the button's tag, and the listener reads it back from the
            // clicked view rather than capturing the local variable.
            btn_business.setTag(listing);
            btn_business.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Listing listing = (Listing) v.getTag();
                    showDetails(listing);
                }
            });

            // With no phone number, the text and click handler are left as they were.
            if (listing.getPhoneNumber() != null) {
                phone_number.setText(StringUtils.underlinedSpan(listing.getPhoneNumber()));
                phone_number.setTag(listing.getPhoneNumber());
                phone_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        String phone_no = (String) v.getTag();
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // Dashes are stripped, then whitespace trimmed, so "555-0100 " dials as
                        // "tel:5550100". ACTION_DIAL only pre-fills the dialer and does not place
                        // the call.
                        callIntent.setData(Uri.parse("tel:" + phone_no.replaceAll("-", "").trim()));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(callIntent, 1);
                    }
                });
            }
            title.setText(item.getTitle());
            // Body and terms follow one rule: a null or empty string hides the container,
            // otherwise its text is set.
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
            // Both conditions must hold, so an empty address string also leaves the click handler
            // off.
            if (listing.getCompleteAddress() != null && listing.getCompleteAddress().length() > 0) {
                tv_address.setText(StringUtils.underlinedSpan(listing.getCompleteAddress()));
                tv_address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A geo URI at 0,0 with a q query asks a map app to search for the
                            // address text. Any exception from starting the activity is caught and
                            // printed, so the tap then does nothing.
                            String uri = "geo:0,0?q=" + listing.getCompleteAddress();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (item.getImgUrl() != null) {
                // The same placeholder shows while loading and on error. tag(this) groups these
                // requests under the fragment, and fit().centerCrop() scales the image to the
                // ImageView's measured size.
                Picasso.with(getActivity()).load(item.getImgUrl()).error(R.drawable.placeholder_image_list).placeholder(R.drawable.placeholder_image_list).tag(this).fit().centerCrop().into(image);
            }
            if (listing.getMapImage() != null) {
                // The map loads the medium size of the map image and shows nothing while loading;
                // the placeholder appears only on error.
                Picasso.with(getActivity()).load(listing.getMapImage().getMedium()).error(R.drawable.placeholder_image_list).tag(this).noPlaceholder().noFade().fit().centerCrop().into(iv_map);
            }
            // The "#.00" pattern always prints two decimals but no leading zero: 12.5 becomes
            // "12.50" and 0.5 becomes ".50".
            DecimalFormat df = new DecimalFormat("#.00");
            tv_expiresAt.setText(item.getEndDate());
            // A zero original price hides the struck-through old price; the text and strike flag
            // below are applied either way.
            ViewUtils.setGone(tv_price_from, item.getOriginalPrice() == 0.0);
            tv_price_from.setText("$" + df.format(item.getOriginalPrice()));
            // OR-ing the strike flag keeps the view's existing paint flags.
            tv_price_from.setPaintFlags(tv_price_from.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price_to.setText(item.getPrice());
            // The savings label shows only when both the discounted and the original price are
            // above zero.
            ViewUtils.setGone(tv_price_description, !(item.getDiscountedPrice() > 0) || !(item.getOriginalPrice() > 0));
            // Rounds the saved share to a whole percent: discounted 15 over original 20 gives 1 -
            // 0.75 = 0.25, shown as "Save 25%".
            java.lang.String priceDescription = "Save " + Math.round((1 - item.getDiscountedPrice() / item.getOriginalPrice()) * 100) + "%";
            tv_price_description.setText(priceDescription);
            boolean hasImages = item.getImgUrl() != null;
            ViewUtils.setGone(v_photosCountContainer, !hasImages);
            if (hasImages) {
                // Only the single main image is passed on, so the viewer opens at position 0 of a
                // one-item list.
                final ArrayList<String> urlsList = new ArrayList<>();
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
                // Clearing the listener matters when fillContent runs again after item became an
                // Offer without an image URL.
                image.setOnClickListener(null);
            }
            // A null isOpen hides the hours line but keeps its space. Otherwise true reads "Open"
            // and false "Closed", and the null check on the next line avoids unboxing null.
            ViewUtils.setInvisible(tv_hours, listing.isOpen() == null);
            boolean isOpen = listing.isOpen() != null && listing.isOpen();
            tv_hours.setText(isOpen ? "Open" : "Closed");


        }

    }

    /**
     * Reads the app-wide details size on each call and applies it to the body and terms text only,
     * so calling again picks up a changed setting.
     */
    protected void updateTextSize() {
        float textSize = E2G2Application.getInstance().getDetailsTextSize();
        tv_details_body.setTextSize(textSize);
        tv_terms_body.setTextSize(textSize);
    }

    /**
     * Opens the listing's detail screen through the host activity, which must be a BaseActivity
     * for the cast to succeed. The listing goes in as a parcel and by id, and its directory name
     * is used as the title argument and again in replaceFragment.
     */
    @Override
    protected void showDetails(Listing listing) {
        Bundle args = new Bundle();
        args.putParcelable("arg_listing", listing);
        args.putInt("licensee_id", listing.getId());
        args.putString("title", listing.getDirectoryName());
        ((BaseActivity) getActivity()).replaceFragment(ListingFragment.newInstance(args), "fragment_listing_details", listing.getDirectoryName(), true, true);
    }

    /**
     * Sets the redeem area from two flags on item. Redeemed and available: the redeemed info and
     * confirmation container show, and the button hides. Not redeemed but available: only the
     * button shows. Not available: the confirmation container shows while the button and info
     * hide, whatever the redeemed flag says.
     */
    protected void configureRedeemButton() {
        // A missing counter reads as 0.
        if (item.getRedeemsCounter() != null) {
            tv_redeemCount.setText(String.valueOf(item.getRedeemsCounter().getCount()));
        } else {
            tv_redeemCount.setText("0");
        }

        ViewUtils.setGone(v_deal_redeemed_info, !(item.isRedeemed() && item.isRedeemedAvailable()));
        // ! binds tighter than &&, so this hides the container only when the deal is both not
        // redeemed and still available.
        ViewUtils.setGone(confirmationCodeContainer, !item.isRedeemed() && item.isRedeemedAvailable());
        ViewUtils.setGone(btn_redeem, item.isRedeemed() || !item.isRedeemedAvailable());

        // Texts are written in just two cases: a recorded redemption that is redeemed or rejected,
        // or no recorded redemption with stock gone. In every other case the views keep their
        // earlier text.
        if(item.getRedeemedAt() != null) {
            if(item.isRedeemed() || item.isReject_redeem()) {
                tv_redeemedExpires.setText(item.getEndDate());
                tv_redeemedAt.setText(item.getRedeemedAtFormatted());
                tv_quantity.setText(String.valueOf(item.getQuantity()));
                tv_confirmationCode.setText("Deal already used.");
            }
        } else if(!item.isRedeemedAvailable()) {
            tv_redeemedExpires.setText(item.getEndDate());
            tv_quantity.setText(String.valueOf(item.getQuantity()));
            tv_confirmationCode.setText("Out of Stock");
        }

        // Login state comes from the stored preference, not from the Offer. A stored deal goes
        // straight to the redeem confirmation and an unstored one to the get-deal choice. A
        // logged-out user is sent to log in with request code 4660.
        btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
                    if (item.isStored())
                        showRedeemDealDialog();
                    else
                        showGetDealDialog();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_login_from_redeem", true);
                    startActivityForResult(intent, 4660);
                }
            }
        });
        btn_redeem.setTextColor(getResources().getColor(R.color.white));
        // The label follows isStored, matching which dialog a click opens.
        btn_redeem.setText(item.isStored() ? "Ready to show in store" : "Get this deal!");
    }

    /**
     * Shows a cancelable progress dialog, starts the redeem task through item.redeem, and lets
     * cancelling the dialog cancel the task. The task is created before the cancel listener is
     * attached because that listener refers to it.
     */
    protected void redeem() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask redeemOfferTask = item.redeem(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                progressDialog.dismiss();

                Offer redeemedOffer = null;
                boolean success = false;
                // Any result that is not an Offer, including null, counts as failure.
                if (result instanceof Offer) {
                    redeemedOffer = (Offer) result;
                    success = true;
                }
                if (success) {
                    // The returned Offer replaces item before the code screen opens and before
                    // fillContent re-renders, so both see the redeemed state.
                    item = redeemedOffer;
                    showRedemptionCode(item);
                    fillContent();
                    // The coupons list is looked up by tag and refreshed only if the fragment
                    // manager currently holds it.
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (f != null)
                        f.refresh();
                } else {
                    // An unauthorized result sends the user to log in with the same flag and code
                    // as the logged-out redeem click; any other failure shows a generic alert.
                    if (result instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_redeem", true);
                        startActivityForResult(intent, 4660);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling only a task that is still running and not already cancelled avoids
                // acting on one that has delivered its result.
                if (redeemOfferTask.getStatus() != AsyncTask.Status.FINISHED && !redeemOfferTask.isCancelled()) {
                    redeemOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * Same flow as redeem, but it saves the deal for later. Success re-renders in place without a
     * code screen, and an unauthorized result uses the save flag with code 4724.
     */
    protected void store() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Saving", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask storeOfferTask = item.store(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                progressDialog.dismiss();

                Offer storedOffer = null;
                boolean success = false;
                if (result instanceof Offer) {
                    storedOffer = (Offer) result;
                    success = true;
                }

                if (success) {
                    item = storedOffer;
                    fillContent();
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (f != null)
                        f.refresh();
                } else {
                    if (result instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_save", true);
                        startActivityForResult(intent, 4724);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (storeOfferTask.getStatus() != AsyncTask.Status.FINISHED && !storeOfferTask.isCancelled()) {
                    storeOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * On success the returned Offer is kept in item and this screen is popped from the back stack
     * instead of re-rendered. An unauthorized result uses the save flag and 4724, as store does.
     */
    protected void deleteStore() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask deleteStoreOfferTask = item.deleteStore(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                progressDialog.dismiss();

                Offer storedOffer = null;
                boolean success = false;
                if (result instanceof Offer) {
                    storedOffer = (Offer) result;
                    success = true;
                }

                if (success) {
                    item = storedOffer;
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (f != null)
                        f.refresh();
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                } else {
                    if (result instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_save", true);
                        startActivityForResult(intent, 4724);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (deleteStoreOfferTask.getStatus() != AsyncTask.Status.FINISHED && !deleteStoreOfferTask.isCancelled()) {
                    deleteStoreOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * Mirrors deleteStore, except that an unauthorized result uses the redeem flag and 4660, as
     * redeem does.
     */
    protected void deleteRedeemed() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Deleting", "Please wait ....");
        progressDialog.setCancelable(true);
        final ApiTask deleteRedeemedOfferTask = item.deleteRedeemed(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                progressDialog.dismiss();

                Offer updatedOffer = null;
                boolean success = false;
                if (result instanceof Offer) {
                    updatedOffer = (Offer) result;
                    success = true;
                }

                if (success) {
                    item = updatedOffer;
                    MyCouponsFragment f = (MyCouponsFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag("fragment_mycoupons");
                    if (f != null)
                        f.refresh();
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                } else {
                    if (result instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_login_from_redeem", true);
                        startActivityForResult(intent, 4660);
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (deleteRedeemedOfferTask.getStatus() != AsyncTask.Status.FINISHED && !deleteRedeemedOfferTask.isCancelled()) {
                    deleteRedeemedOfferTask.cancel(true);
                }
            }
        });
    }

    /**
     * Offers the choice for a deal not yet stored: "Show now" redeems at once and "Show later"
     * stores it. Any dialog already showing is dismissed first, so only one is on screen.
     */
    protected void showGetDealDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("You got it!")
                .setMessage("Check out this deal in your Profile; or redeem it right now if you're ready to show it to the business")
                .setPositiveButton("Show now", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        redeem();
                    }
                })
                .setNegativeButton("Show later", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        store();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Confirms redemption of a stored deal: only ACCEPT starts redeem, while Cancel just closes
     * the dialog.
     */
    protected void showRedeemDealDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("This is it!")
                .setMessage("Redeeming this coupon now means that you're face to face with whoever needs to see this coupon for you to redeem it. Once you do this the coupon will no longer be accessible. All set?")
                .setPositiveButton("ACCEPT", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        redeem();
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });

        mMaterialDialog.show();
    }

    /**
     * Adds the redemption code screen on top of this one in fragment_container, rather than
     * replacing it, with a back-stack entry so Back removes it and returns here.
     * commitAllowingStateLoss lets the commit go through even if the task's callback arrives after
     * the activity saved its state. The transaction is then not kept across a state restore.
     */
    private void showRedemptionCode(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable("offer", offer);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle);
        transaction.add(R.id.fragment_container, RedemptionCodeFragment.newInstance(args), "fragment_redemption_code");
        transaction.setBreadCrumbTitle("Redemption Code");
        transaction.commitAllowingStateLoss();
    }
}
