/*
 * Shows a paged list of offers for one licensee and lets the user redeem each offer. The base list
 * class fetches pages through getPage, and getView binds each offer row with its prices, savings
 * and redeem button. The button opens a confirmation dialog, and redeem then runs an ApiTask
 * behind a cancelable progress dialog. An unauthorized result opens LoginActivity with the row's
 * position, and onActivityResult, under request code 4660, reads that position back and retries
 * redeem on the same offer.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;
import com.kevinsawicki.wishlist.Toaster;
import com.kevinsawicki.wishlist.ViewUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Holds a list of offers.
 * 
 * <p/>
 * Uses layout <code>fragment_news.xml</code>.
 * 
 */
public class DealsOptionsListFragment extends ItemListFragment<Offer> {

    /**
     * Create fragment to show list of offers or deals.
     * 
     * @param position
     * @return fragment
     */
    public static DealsOptionsListFragment newInstance(final int position) {
        // The value is kept in the fragment arguments under the "position" key, so it survives
        // re-creation of the fragment.
        DealsOptionsListFragment f = new DealsOptionsListFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

        // 4660 matches the request code redeem passes when it opens LoginActivity after an
        // unauthorized result. Only RESULT_OK leads to a retry, and any other result code is
        // ignored without a message.
        case 4660:
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("deal_position_redeem")) {

                    // The extra is the adapter index recorded when login was launched, and -1
                    // means it was absent. getItem(position) assumes the list still holds that row
                    // at the same index.
                    final int position = data.getIntExtra("deal_position_redeem", -1);
                    if (position == -1) {
                        Toaster.showLong(getActivity(), "Please try to redeem one more time");
                    } else {
                        Offer offer = (Offer) getListAdapter().getItem(position);
                        redeem(offer);
                    }

                } else {

                    Toaster.showLong(getActivity(), "Please try to redeem one more time");
                }
            }
            break;

        default:
            // Allow super to handle other requests
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is switched off, so the list reloads only when redeem calls refresh().
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected ApiTask getPage(int page, TaskListener listener) {

        // A missing argument falls back to 0, which is sent as the string "0".
        int listingId = getArguments().getInt("licensee_id", 0);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("licensee_ids", String.valueOf(listingId));
        // Requests 10 offers per page, and the base list class supplies the page number.
        return Offer.find(10, page, params, listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The check only acts when the adapter holds NewsArticle items, so clicking an Offer row
        // does nothing here.
        Object clicked = mListView.getAdapter().getItem(position);
        if (clicked instanceof NewsArticle) {
            showNewsDetails((NewsArticle) clicked);
        }
    }

    @Override
    protected View getView(final Offer item, View view, ViewGroup parent) {

        ViewHolder holder;
        // A new row gets its child views looked up once and cached in a ViewHolder stored as the
        // view's tag. A recycled row reuses that holder.
        if (view == null) {
            view = LayoutInflater.from(getBaseActivity()).inflate(getItemViewId(), null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.price_from = (TextView) view.findViewById(R.id.tv_price_from);
            holder.price_to = (TextView) view.findViewById(R.id.tv_price_to);
            holder.tv_price_description = (TextView) view.findViewById(R.id.tv_price_description);
            holder.btn_redeem = (Button) view.findViewById(R.id.btn_redeem);
            holder.deal_description_container = (LinearLayout) view.findViewById(R.id.deal_description_container);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(item.getTitle());

        holder.description.setText(item.getBody());

        // "#.00" always prints two decimals but no leading zero. For example, 12 becomes "12.00"
        // and 0.5 becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00");

        holder.price_from.setText("$" + df.format(item.getOriginalPrice()));

        holder.price_from.setPaintFlags(holder.price_from.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.price_to.setText("$" + df.format(item.getDiscountedPrice()));

        // The description container is visible only when both prices are non-zero.
        boolean isShouldShowDiscount = item.getOriginalPrice() != 0 && item.getDiscountedPrice() != 0;

        ViewUtils.setGone(holder.deal_description_container, !isShouldShowDiscount);

        if (item.getDiscountedPrice() != 0 && item.getOriginalPrice() != 0) {

            // For example, an original price of 40 and a discounted price of 30 give a rate of
            // 0.75, and Math.round(25.0) yields "Save 25%".
            double rate = item.getDiscountedPrice() / item.getOriginalPrice();
            String priceDescription = "Save " + Math.round((1 - rate) * 100) + "%";
            holder.tv_price_description.setText(priceDescription);
            ViewUtils.setGone(holder.price_from, false);
            ViewUtils.setGone(holder.tv_price_description, false);

        } else if (item.getOriginalPrice() == item.getDiscountedPrice()) {

            // Reached only when at least one price is zero and the two prices are equal, which
            // means both are zero. The row then shows FREE and hides the struck-through price and
            // the savings text.
            holder.price_to.setText("FREE");
            ViewUtils.setGone(holder.price_from, true);
            ViewUtils.setGone(holder.tv_price_description, true);

        }

        // The ripple is reapplied on every bind, with the material_orange color.
        RippleDrawable.createRipple(holder.btn_redeem, getResources().getColor(R.color.material_orange));

        // An already redeemed offer keeps its button disabled, so it cannot be redeemed again.
        holder.btn_redeem.setEnabled(!item.isRedeemed());

        // The button label is set on every bind so a recycled row never keeps a previous offer's
        // label.
        if (item.isRedeemed() && item.getRedeemedAt() != null) {

            holder.btn_redeem.setText("Redeemed (" + item.getRedeemedAtFormatted() + ")");
        } else {

            holder.btn_redeem.setText(getString(R.string.redeem));
        }

        // A new listener is set on every bind and captures the offer now shown, so a recycled row
        // never redeems the offer it previously displayed.
        holder.btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showRedeemAlert(item);
            }
        });

        return view;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_deal_options;
    }

    /**
     * Redeem offer
     * 
     * @param item
     */
    private void redeem(final Offer item) {

        // The dialog is cancelable. Cancelling it runs the listener set below, which stops the
        // request if it is still running.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
        progressDialog.setCancelable(true);

        // The listener receives an Offer on success. Any other result counts as a failure, and
        // RequestUnauthorizedException is handled separately.
        final ApiTask redeemOfferTask = item.redeem(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {

                progressDialog.dismiss();
                boolean success = false;
                if (result instanceof Offer) {
                    success = true;
                }

                if (success) {
                    getBaseActivity().alert("Redeemed", "You have successfully redeemed this offer.");
                } else {

                    // The method returns here without calling refresh(), so the recorded list
                    // position still points at this offer when the login result comes back.
                    if (result instanceof RequestUnauthorizedException) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setExtrasClassLoader(getActivity().getClassLoader());
                        intent.putExtra("is_login_from_redeem", true);
                        intent.putExtra("deal_position_redeem", getListAdapter().getItemPosition(item));

                        startActivityForResult(intent, 4660);
                        return;
                    } else {
                        getBaseActivity().alert("Error", "An error occurred, please try again later.");
                    }
                }

                // Runs after a success or a generic error, and reloads the list so each offer's
                // redeemed state and button label are current.
                refresh();

            }
        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                // The task is cancelled only if it is neither finished nor already cancelled.
                // Passing true allows the running task to be interrupted.
                if (redeemOfferTask.getStatus() != AsyncTask.Status.FINISHED && !redeemOfferTask.isCancelled()) {
                    redeemOfferTask.cancel(true);
                }
            }
        });

    }

    private void showRedeemAlert(final Offer offer) {

        // Asks for confirmation first: the positive button calls redeem, and the negative button
        // only closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_deal_redeem)).setTitle(null)
                .setPositiveButton(getString(R.string.label_redeem_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        redeem(offer);
                    }
                }).setNegativeButton(getString(R.string.laber_redeem_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Holds the child views of one offer row, so getView does not repeat findViewById each time
     * the row is rebound.
     */
    static class ViewHolder {

        TextView title;

        TextView description;

        TextView price_from;

        TextView price_to;

        TextView tv_price_description;

        Button btn_redeem;

        LinearLayout deal_description_container;
    }
}
