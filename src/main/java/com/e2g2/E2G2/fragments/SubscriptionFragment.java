/*
 * Shows a subscription offer and redeems it when the get-deal button is tapped. The Offer comes
 * from the "offer" Parcelable in the arguments, and its redeem call runs as an ApiTask while a
 * cancelable progress dialog is shown. The task's result picks one of three outcomes: a success
 * alert, a login that retries the whole redemption, or an error alert. Cancelling the dialog
 * cancels the task if it is still running.
 */
package com.e2g2.E2G2.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class SubscriptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);
    }

    @OnClick(R.id.btn_getDeal)
    public void handleGetTheDeal(final View v) {
        // Cancelable so the user can back out. The cancel listener below then stops the task.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
        progressDialog.setCancelable(true);

        // Throws NullPointerException on redeem if the arguments hold no "offer".
        final Offer item = (Offer) getArguments().getParcelable("offer");

        final ApiTask redeemOfferTask = item.redeem(new TaskListener<Object>() {
            @Override
            public void taskCompleted(Object object) {
                boolean status = false;

                // Without its activity (destroyed, as on a rotation) the screen and its dialog are gone.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();

                // Success is judged only by the result being an Offer. Any other object, including
                // null, counts as a failure.
                if (object instanceof Offer) {
                    status = true;
                }

                if (status) {
                    getBaseActivity().alert("Redeemed", "You have successfully redeemed this offer.");
                } else if (object instanceof RequestUnauthorizedException) {

                    // After login, handleGetTheDeal runs again with the same view, showing a new
                    // dialog and starting a new task. Each unauthorized reply therefore leads to
                    // another login and retry.
                    getBaseActivity().login(new TaskListener<Object>() {
                        @Override
                        public void taskCompleted(Object object) {
                            handleGetTheDeal(v);
                        }
                    }, false);

                } else {
                    getBaseActivity().alert("Error", "An error occurred, please try again later.");
                }

            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancels only a task that has neither finished nor been cancelled already.
                // Passing true allows the running work to be interrupted.
                if (!(redeemOfferTask.getStatus() == AsyncTask.Status.FINISHED)
                        && !redeemOfferTask.isCancelled()) {

                    redeemOfferTask.cancel(true);
                }
            }
        });
    }

    protected BaseActivity getBaseActivity() {
        // Throws ClassCastException if the hosting activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }
}
