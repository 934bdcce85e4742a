/*
 * Binds DealInfoFragment's ten view fields to the views in its layout and clears them again.
 * inject looks up each id with findRequiredView, which throws with the given field description
 * when the view is missing, then castView converts it to the field's declared type. reset sets the
 * same ten fields to null so the fragment no longer holds views after teardown.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealInfoFragment$$ViewInjector<T extends DealInfoFragment> implements ButterKnife.Injector<T> {
    /**
     * Each field is looked up and cast in turn, so the first missing view stops binding and leaves
     * the later fields unset.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
        target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_body, "field 'tv_body'");
        target.tv_body = finder.castView(view, R.id.tv_body, "field 'tv_body'");
        view = finder.findRequiredView(source, R.id.tv_expiresAt, "field 'tv_expiresAt'");
        target.tv_expiresAt = finder.castView(view, R.id.tv_expiresAt, "field 'tv_expiresAt'");
        view = finder.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
        target.btn_share = finder.castView(view, R.id.btn_share, "field 'btn_share'");
        view = finder.findRequiredView(source, R.id.tv_writeReview, "field 'tv_writeReview'");
        target.tv_writeReview = finder.castView(view, R.id.tv_writeReview, "field 'tv_writeReview'");
        view = finder.findRequiredView(source, R.id.btn_remove, "field 'btn_remove'");
        target.btn_remove = finder.castView(view, R.id.btn_remove, "field 'btn_remove'");
        view = finder.findRequiredView(source, R.id.tv_redeem, "field 'tv_redeem'");
        target.tv_redeem = finder.castView(view, R.id.tv_redeem, "field 'tv_redeem'");
        view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
        target.tv_close = finder.castView(view, R.id.tv_close, "field 'tv_close'");
        // The layout id share_container binds to the field shareContainer, so the description
        // string names the field and not the id.
        view = finder.findRequiredView(source, R.id.share_container, "field 'shareContainer'");
        target.shareContainer = finder.castView(view, R.id.share_container, "field 'shareContainer'");
    }

    /**
     * Must null the same fields inject sets; adding a bound view means adding it to both methods.
     */
    @Override public void reset(T target) {
        target.iv_icon = null;
        target.tv_title = null;
        target.tv_body = null;
        target.tv_expiresAt = null;
        target.btn_share = null;
        target.tv_writeReview = null;
        target.btn_remove = null;
        target.tv_redeem = null;
        target.tv_close = null;
        target.shareContainer = null;
    }
}
