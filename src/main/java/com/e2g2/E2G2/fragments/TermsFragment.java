/*
 * A dialog that shows the terms of use and reports the user's accept or decline to a registered
 * listener. onViewCreated injects the views and then parses the terms HTML on a background task,
 * swapping the progress bar for the content when parsing finishes. Each button dismisses the
 * dialog and then calls the listener with true or false. onDetach drops the listener and every
 * view reference.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.e2g2.E2G2.R;
import com.e2g2.views.RippleDrawable;
import com.kevinsawicki.wishlist.ViewUtils;

public class TermsFragment extends DialogFragment {

    @InjectView(R.id.tv_terms_body) TextView tv_terms_body;

    @InjectView(R.id.btn_terms_accept) Button btn_terms_accept;
    @InjectView(R.id.btn_terms_decline) Button btn_terms_decline;

    @InjectView(android.R.id.content) ViewGroup vg_content;
    @InjectView(android.R.id.progress) ProgressBar progressBar;

    @InjectView(R.id.terms_toolbar) Toolbar toolbar;

    /**
     * Set only through setListener and cleared in onDetach; while it is null, the buttons still
     * dismiss the dialog but report no result.
     */
    private OnTermsResultListener mListener;

    public TermsFragment() {

    }

    /**
     * A null bundle leaves the arguments unset instead of storing an empty bundle.
     */
    public static TermsFragment newInstance(Bundle bundle){
        TermsFragment termsFragment = new TermsFragment();
        if (bundle != null) {
            termsFragment.setArguments(bundle);
        }
        return termsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any injected field is used below, since every field is null until then.
        ButterKnife.inject(this, view);

        // Lets the long terms body scroll inside the TextView.
        tv_terms_body.setMovementMethod(new ScrollingMovementMethod());
        new AsyncTask<Void, Void, Spanned>() {
            @Override
            protected Spanned doInBackground(Void... params) {
                // Parsing runs off the main thread; onPostExecute then applies the Spanned result
                // on the main thread.
                return Html.fromHtml(getString(R.string.terms_of_use));
            }

            @Override
            protected void onPostExecute(final Spanned spannable) {
                // The task can finish after onDetach has nulled the field, so the text is set only
                // while the view reference is still held.
                if(tv_terms_body != null) {
                    tv_terms_body.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_terms_body.setText(spannable);
                        }
                    });
                }
                // setGone(view, false) shows a view and true hides it, so this shows the content
                // and hides the spinner.
                ViewUtils.setGone(vg_content, false);
                ViewUtils.setGone(progressBar, true);
            }
        }.execute();

        RippleDrawable.createRipple(btn_terms_accept, R.color.e2g2_brand_color);
        RippleDrawable.createRipple(btn_terms_decline, R.color.e2g2_brand_color);

        toolbar.setBackgroundColor(getResources().getColor(R.color.e2g2_brand_color));
        toolbar.setTitle(R.string.label_terms_of_use);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        tv_terms_body = null;
        btn_terms_accept = null;
        btn_terms_decline = null;
        vg_content = null;
        progressBar = null;
        toolbar = null;
    }

    @OnClick(R.id.btn_terms_accept)
    public void onTermsAccepted(View v){
        // dismissAllowingStateLoss still dismisses after the host's state is saved; the listener
        // is called after the dismiss has been requested.
        dismissAllowingStateLoss();
        if(mListener != null){
            mListener.onTermsResult(true);
        }
    }

    @OnClick(R.id.btn_terms_decline)
    public void onTermsDeclined(View v){
        dismissAllowingStateLoss();
        if(mListener != null){
            mListener.onTermsResult(false);
        }
    }

    public void setListener(OnTermsResultListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives true for accept and false for decline.
     */
    public interface OnTermsResultListener{
        public void onTermsResult(boolean result);
    }
}
