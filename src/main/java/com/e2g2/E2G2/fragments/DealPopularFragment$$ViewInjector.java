/*
 * Binds each view field of a DealPopularFragment to the view with the matching resource id, using
 * a ButterKnife Finder, and later clears those fields again. inject looks up each of the thirty
 * ids in the given source, casts the found view to the field's declared type and stores it on the
 * target. reset sets the same thirty fields back to null. findRequiredView throws when an id is
 * absent, so a layout without one of these ids stops the binding at that field.
 */
package com.e2g2.E2G2.fragments;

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
 * A class calling methods to inject the views for DealPopularFragment
 */
public class DealPopularFragment$$ViewInjector<T extends DealPopularFragment> implements ButterKnife.Injector<T> {
    /**
     * The single local variable is reused for every lookup. Each lookup carries a description such
     * as "field 'phone_number'", which names the target field rather than the id, so a failure
     * message points at the fragment field to fix. For example, if the layout lacks R.id.tv_phone,
     * the error names field 'phone_number'. In that case image stays bound and every field after
     * it stays unset.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field takes two steps: findRequiredView finds the view by id, and castView checks
        // that it has the type the field expects before the assignment.
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'phone_number'");
        target.phone_number = (TextView) finder.castView(view, R.id.tv_phone, "field 'phone_number'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.tv_business_name, "field 'tv_business_name'");
        target.tv_business_name = (TextView) finder.castView(view, R.id.tv_business_name, "field 'tv_business_name'");
        view = finder.findRequiredView(source, R.id.tv_price_to, "field 'tv_price_to'");
        target.tv_price_to = (TextView) finder.castView(view, R.id.tv_price_to, "field 'tv_price_to'");
        view = finder.findRequiredView(source, R.id.tv_price_from, "field 'tv_price_from'");
        target.tv_price_from = (TextView) finder.castView(view, R.id.tv_price_from, "field 'tv_price_from'");
        view = finder.findRequiredView(source, R.id.tv_expiresAt, "field 'tv_expiresAt'");
        target.tv_expiresAt = (TextView) finder.castView(view, R.id.tv_expiresAt, "field 'tv_expiresAt'");
        view = finder.findRequiredView(source, R.id.tv_price_description, "field 'tv_price_description'");
        target.tv_price_description = (TextView) finder.castView(view, R.id.tv_price_description, "field 'tv_price_description'");
        view = finder.findRequiredView(source, R.id.tv_details_body, "field 'tv_details_body'");
        target.tv_details_body = (TextView) finder.castView(view, R.id.tv_details_body, "field 'tv_details_body'");
        view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
        target.tv_address = (TextView) finder.castView(view, R.id.tv_address, "field 'tv_address'");
        view = finder.findRequiredView(source, R.id.iv_map, "field 'iv_map'");
        target.iv_map = (ImageView) finder.castView(view, R.id.iv_map, "field 'iv_map'");
        view = finder.findRequiredView(source, R.id.tv_hours, "field 'tv_hours'");
        target.tv_hours = (TextView) finder.castView(view, R.id.tv_hours, "field 'tv_hours'");
        view = finder.findRequiredView(source, R.id.tv_redeemCount, "field 'tv_redeemCount'");
        target.tv_redeemCount = (TextView) finder.castView(view, R.id.tv_redeemCount, "field 'tv_redeemCount'");
        // The id reads like a button, but the field is typed TextView, so any TextView subclass
        // placed under this id in the layout passes the cast.
        view = finder.findRequiredView(source, R.id.btn_redeem, "field 'btn_redeem'");
        target.btn_redeem = (TextView) finder.castView(view, R.id.btn_redeem, "field 'btn_redeem'");
        // Containers are cast only to ViewGroup, so any layout class works for these ids. The
        // fragment only toggles their visibility.
        view = finder.findRequiredView(source, R.id.v_photosCountContainer, "field 'v_photosCountContainer'");
        target.v_photosCountContainer = (ViewGroup) finder.castView(view, R.id.v_photosCountContainer, "field 'v_photosCountContainer'");
        view = finder.findRequiredView(source, R.id.v_deal_redeemed_info, "field 'v_deal_redeemed_info'");
        target.v_deal_redeemed_info = (ViewGroup) finder.castView(view, R.id.v_deal_redeemed_info, "field 'v_deal_redeemed_info'");
        view = finder.findRequiredView(source, R.id.tv_quantity, "field 'tv_quantity'");
        target.tv_quantity = (TextView) finder.castView(view, R.id.tv_quantity, "field 'tv_quantity'");
        view = finder.findRequiredView(source, R.id.tv_redeemedAt, "field 'tv_redeemedAt'");
        target.tv_redeemedAt = (TextView) finder.castView(view, R.id.tv_redeemedAt, "field 'tv_redeemedAt'");
        view = finder.findRequiredView(source, R.id.tv_redeemedExpires, "field 'tv_redeemedExpires'");
        target.tv_redeemedExpires = (TextView) finder.castView(view, R.id.tv_redeemedExpires, "field 'tv_redeemedExpires'");
        view = finder.findRequiredView(source, R.id.v_deal_redeem, "field 'v_deal_redeem'");
        target.v_deal_redeem = (ViewGroup) finder.castView(view, R.id.v_deal_redeem, "field 'v_deal_redeem'");
        view = finder.findRequiredView(source, R.id.details_container, "field 'details_container'");
        target.details_container = (ViewGroup) finder.castView(view, R.id.details_container, "field 'details_container'");
        view = finder.findRequiredView(source, R.id.terms_container, "field 'terms_container'");
        target.terms_container = (ViewGroup) finder.castView(view, R.id.terms_container, "field 'terms_container'");
        view = finder.findRequiredView(source, R.id.tv_terms_body, "field 'tv_terms_body'");
        target.tv_terms_body = (TextView) finder.castView(view, R.id.tv_terms_body, "field 'tv_terms_body'");
        // The description uses the camel-case field name confirmationCodeContainer, not the
        // snake-case id, because messages always name the field.
        view = finder.findRequiredView(source, R.id.confirmation_code_container, "field 'confirmationCodeContainer'");
        target.confirmationCodeContainer = (ViewGroup) finder.castView(view, R.id.confirmation_code_container, "field 'confirmationCodeContainer'");
        view = finder.findRequiredView(source, R.id.tv_confirmationCode, "field 'tv_confirmationCode'");
        target.tv_confirmationCode = (TextView) finder.castView(view, R.id.tv_confirmationCode, "field 'tv_confirmationCode'");
        view = finder.findRequiredView(source, R.id.tv_confirmationCodeLabel, "field 'tv_confirmationCodeLabel'");
        target.tv_confirmationCodeLabel = (TextView) finder.castView(view, R.id.tv_confirmationCodeLabel, "field 'tv_confirmationCodeLabel'");
        view = finder.findRequiredView(source, R.id.btn_business, "field 'btn_business'");
        target.btn_business = (Button) finder.castView(view, R.id.btn_business, "field 'btn_business'");
        // These two casts need the layout to declare the library or custom view classes themselves
        // (or subclasses) under these ids. A plain ViewPager or another indicator would fail
        // castView.
        view = finder.findRequiredView(source, R.id.vp_documents, "field 'vpDocuments'");
        target.vpDocuments = (TimerViewPager) finder.castView(view, R.id.vp_documents, "field 'vpDocuments'");
        view = finder.findRequiredView(source, R.id.pi_documents, "field 'piDocuments'");
        target.piDocuments = (CirclePageIndicator) finder.castView(view, R.id.pi_documents, "field 'piDocuments'");
        view = finder.findRequiredView(source, R.id.documents_container, "field 'documentsContainer'");
        target.documentsContainer = (LinearLayout) finder.castView(view, R.id.documents_container, "field 'documentsContainer'");
    }

    /**
     * Undoes inject by nulling the same thirty fields, so the fragment stops referencing views of
     * a discarded layout. The views themselves are not modified.
     */
    @Override public void reset(T target) {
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
        target.tv_redeemCount = null;
        target.btn_redeem = null;
        target.v_photosCountContainer = null;
        target.v_deal_redeemed_info = null;
        target.tv_quantity = null;
        target.tv_redeemedAt = null;
        target.tv_redeemedExpires = null;
        target.v_deal_redeem = null;
        target.details_container = null;
        target.terms_container = null;
        target.tv_terms_body = null;
        target.confirmationCodeContainer = null;
        target.tv_confirmationCode = null;
        target.tv_confirmationCodeLabel = null;
        target.btn_business = null;
        target.vpDocuments = null;
        target.piDocuments = null;
        target.documentsContainer = null;
    }
}
