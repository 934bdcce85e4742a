/*
 * Binds SimpleDealFragment's widget fields to views found by resource id, and later clears them
 * again. inject runs when the fragment calls ButterKnife.inject and walks thirty fields in a fixed
 * order. For each field it looks the view up in source, casts it to the field's declared type, and
 * assigns it on target. reset sets those same thirty fields back to null. The two methods must
 * name the same fields, so adding an @InjectView field to the fragment means adding a lookup here
 * and a null assignment in reset.
 */
package com.e2g2.E2G2.fragments.simple;

import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.TimerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * T is bounded by SimpleDealFragment so the injector can assign the fragment's package-private
 * fields directly, which only compiles because both classes share a package.
 */
public class SimpleDealFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.simple.SimpleDealFragment>
        implements
        ButterKnife.Injector<T>
{

    /**
     * finder abstracts where views come from, and source is whatever the fragment passed to
     * ButterKnife.inject, here the root view from onCreateView. The quoted description strings
     * feed only error messages, naming the field when a lookup or cast fails.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; each value lives only until the
        // following cast assigns it to its field.
        View view;
        // findRequiredView fails with an error instead of returning null when the id is absent
        // from the layout, so once inject returns every field below holds a view.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field \'toolbar\'");
        view = (View) finder.findRequiredView(source, R.id.toolbarContainer, "field \'toolbarContainer\'");
        target.toolbarContainer = (CardView) finder.castView(view, R.id.toolbarContainer, "field \'toolbarContainer\'");
        view = (View) finder.findRequiredView(source, R.id.image, "field \'image\'");
        target.image = (ImageView) finder.castView(view, R.id.image, "field \'image\'");
        // Id and field name differ here: the tv_phone view feeds phone_number, and the message
        // names the field, not the id.
        view = (View) finder.findRequiredView(source, R.id.tv_phone, "field \'phone_number\'");
        target.phone_number = (TextView) finder.castView(view, R.id.tv_phone, "field \'phone_number\'");
        view = (View) finder.findRequiredView(source, R.id.title, "field \'title\'");
        target.title = (TextView) finder.castView(view, R.id.title, "field \'title\'");
        view = (View) finder.findRequiredView(source, R.id.tv_business_name, "field \'tv_business_name\'");
        target.tv_business_name = (TextView) finder.castView(view, R.id.tv_business_name, "field \'tv_business_name\'");
        view = (View) finder.findRequiredView(source, R.id.tv_price_to, "field \'tv_price_to\'");
        target.tv_price_to = (TextView) finder.castView(view, R.id.tv_price_to, "field \'tv_price_to\'");
        view = (View) finder.findRequiredView(source, R.id.tv_price_from, "field \'tv_price_from\'");
        target.tv_price_from = (TextView) finder.castView(view, R.id.tv_price_from, "field \'tv_price_from\'");
        view = (View) finder.findRequiredView(source, R.id.tv_expiresAt, "field \'tv_expiresAt\'");
        target.tv_expiresAt = (TextView) finder.castView(view, R.id.tv_expiresAt, "field \'tv_expiresAt\'");
        view = (View) finder.findRequiredView(source, R.id.tv_price_description, "field \'tv_price_description\'");
        target.tv_price_description = (TextView) finder.castView(view, R.id.tv_price_description, "field \'tv_price_description\'");
        view = (View) finder.findRequiredView(source, R.id.tv_details_body, "field \'tv_details_body\'");
        target.tv_details_body = (TextView) finder.castView(view, R.id.tv_details_body, "field \'tv_details_body\'");
        view = (View) finder.findRequiredView(source, R.id.tv_address, "field \'tv_address\'");
        target.tv_address = (TextView) finder.castView(view, R.id.tv_address, "field \'tv_address\'");
        view = (View) finder.findRequiredView(source, R.id.iv_map, "field \'iv_map\'");
        target.iv_map = (ImageView) finder.castView(view, R.id.iv_map, "field \'iv_map\'");
        view = (View) finder.findRequiredView(source, R.id.tv_hours, "field \'tv_hours\'");
        target.tv_hours = (TextView) finder.castView(view, R.id.tv_hours, "field \'tv_hours\'");
        view = (View) finder.findRequiredView(source, R.id.v_photosCountContainer, "field \'v_photosCountContainer\'");
        target.v_photosCountContainer = (ViewGroup) finder.castView(view, R.id.v_photosCountContainer, "field \'v_photosCountContainer\'");
        view = (View) finder.findRequiredView(source, R.id.details_container, "field \'details_container\'");
        target.details_container = (ViewGroup) finder.castView(view, R.id.details_container, "field \'details_container\'");
        view = (View) finder.findRequiredView(source, R.id.terms_container, "field \'terms_container\'");
        target.terms_container = (ViewGroup) finder.castView(view, R.id.terms_container, "field \'terms_container\'");
        view = (View) finder.findRequiredView(source, R.id.tv_terms_body, "field \'tv_terms_body\'");
        target.tv_terms_body = (TextView) finder.castView(view, R.id.tv_terms_body, "field \'tv_terms_body\'");
        view = (View) finder.findRequiredView(source, R.id.btn_business, "field \'btn_business\'");
        target.btn_business = (Button) finder.castView(view, R.id.btn_business, "field \'btn_business\'");
        // vpDocuments and piDocuments are wired together later in fillContent; both must resolve
        // here or inject stops before that code runs.
        view = (View) finder.findRequiredView(source, R.id.vp_documents, "field \'vpDocuments\'");
        target.vpDocuments = (TimerViewPager) finder.castView(view, R.id.vp_documents, "field \'vpDocuments\'");
        view = (View) finder.findRequiredView(source, R.id.pi_documents, "field \'piDocuments\'");
        target.piDocuments = (CirclePageIndicator) finder.castView(view, R.id.pi_documents, "field \'piDocuments\'");
        view = (View) finder.findRequiredView(source, R.id.documents_container, "field \'documentsContainer\'");
        target.documentsContainer = (LinearLayout) finder.castView(view, R.id.documents_container, "field \'documentsContainer\'");
        view = (View) finder.findRequiredView(source, R.id.tv_redeemCount, "field \'tv_redeemCount\'");
        target.tv_redeemCount = (TextView) finder.castView(view, R.id.tv_redeemCount, "field \'tv_redeemCount\'");
        // btn_redeem is declared as a TextView in the fragment, so the cast targets TextView; any
        // view under this id must be a TextView or a subclass of it for castView to succeed.
        view = (View) finder.findRequiredView(source, R.id.btn_redeem, "field \'btn_redeem\'");
        target.btn_redeem = (TextView) finder.castView(view, R.id.btn_redeem, "field \'btn_redeem\'");
        view = (View) finder.findRequiredView(source, R.id.v_deal_redeemed_info, "field \'v_deal_redeemed_info\'");
        target.v_deal_redeemed_info = (ViewGroup) finder.castView(view, R.id.v_deal_redeemed_info, "field \'v_deal_redeemed_info\'");
        view = (View) finder.findRequiredView(source, R.id.tv_quantity, "field \'tv_quantity\'");
        target.tv_quantity = (TextView) finder.castView(view, R.id.tv_quantity, "field \'tv_quantity\'");
        view = (View) finder.findRequiredView(source, R.id.tv_redeemedAt, "field \'tv_redeemedAt\'");
        target.tv_redeemedAt = (TextView) finder.castView(view, R.id.tv_redeemedAt, "field \'tv_redeemedAt\'");
        view = (View) finder.findRequiredView(source, R.id.tv_redeemedExpires, "field \'tv_redeemedExpires\'");
        target.tv_redeemedExpires = (TextView) finder.castView(view, R.id.tv_redeemedExpires, "field \'tv_redeemedExpires\'");
        view = (View) finder.findRequiredView(source, R.id.confirmation_code_container, "field \'confirmationCodeContainer\'");
        target.confirmationCodeContainer = (ViewGroup) finder.castView(view, R.id.confirmation_code_container, "field \'confirmationCodeContainer\'");
        view = (View) finder.findRequiredView(source, R.id.tv_confirmationCode, "field \'tv_confirmationCode\'");
        target.tv_confirmationCode = (TextView) finder.castView(view, R.id.tv_confirmationCode, "field \'tv_confirmationCode\'");
    }

    /**
     * Nulls exactly the thirty fields that inject assigned, so the fragment holds no references
     * into a view hierarchy after reset. It touches no views, and repeat calls just leave the
     * fields null again.
     */
    @Override
    public void reset(T target) {
        target.toolbar = null;
        target.toolbarContainer = null;
        target.image = null;
        target.phone_number = null;
        target.title = null;
        target.tv_business_name = null;
        target.tv_price_to = null;
        target.tv_price_from = null;
        target.tv_expiresAt = null;
        target.tv_price_description = null;
        target.tv_details_body = null;
        target.tv_address = null;
        target.iv_map = null;
        target.tv_hours = null;
        target.v_photosCountContainer = null;
        target.details_container = null;
        target.terms_container = null;
        target.tv_terms_body = null;
        target.btn_business = null;
        target.vpDocuments = null;
        target.piDocuments = null;
        target.documentsContainer = null;
        target.tv_redeemCount = null;
        target.btn_redeem = null;
        target.v_deal_redeemed_info = null;
        target.tv_quantity = null;
        target.tv_redeemedAt = null;
        target.tv_redeemedExpires = null;
        target.confirmationCodeContainer = null;
        target.tv_confirmationCode = null;
    }
}
