/*
 * Binds the terms dialog's views to a TermsFragment's fields and wires its two buttons to the
 * fragment's accept and decline handlers. inject looks up each view by id within source, casts it
 * to the field's type and stores it. reset nulls the same six fields, so the fragment keeps no
 * view references after its layout is released.
 */
package com.e2g2.E2G2.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class TermsFragment$$ViewInjector<T extends TermsFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is not in the layout, and the quoted text names the
        // field in that error, so each id here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.tv_terms_body, "field 'tv_terms_body'");
        target.tv_terms_body = finder.castView(view, R.id.tv_terms_body, "field 'tv_terms_body'");
        view = finder.findRequiredView(source, R.id.btn_terms_accept, "field 'btn_terms_accept' and method 'onTermsAccepted'");
        target.btn_terms_accept = finder.castView(view, R.id.btn_terms_accept, "field 'btn_terms_accept'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls onTermsAccepted once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onTermsAccepted(
                        p0
                );
            }
        });
        view = finder.findRequiredView(source, R.id.btn_terms_decline, "field 'btn_terms_decline' and method 'onTermsDeclined'");
        target.btn_terms_decline = finder.castView(view, R.id.btn_terms_decline, "field 'btn_terms_decline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onTermsDeclined(
                        p0
                );
            }
        });
        // These are framework ids rather than app ids, so the terms layout must give its content
        // group and progress bar exactly these ids.
        view = finder.findRequiredView(source, android.R.id.content, "field 'vg_content'");
        target.vg_content = finder.castView(view, android.R.id.content, "field 'vg_content'");
        view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.terms_toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.terms_toolbar, "field 'toolbar'");
    }

    /**
     * Nulls the same fields that inject set; the click listeners stay on the views themselves.
     */
    @Override public void reset(T target) {
        target.tv_terms_body = null;
        target.btn_terms_accept = null;
        target.btn_terms_decline = null;
        target.vg_content = null;
        target.progressBar = null;
        target.toolbar = null;
    }
}
