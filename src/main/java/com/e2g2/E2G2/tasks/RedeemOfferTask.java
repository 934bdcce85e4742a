/*
 * Redeems an offer on a background thread, with or without attendance and cash figures. A positive
 * attendance selects redeem(attendance, cash_total) and keeps its raw result. Otherwise redeem()
 * is called, and an HTTP 200 reply is parsed into an Offer, falling back to the raw reply if
 * parsing throws.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class RedeemOfferTask extends ApiTask {
    protected Offer offer = null;
    /**
     * 0 by default, which makes doInBackground use the no-argument redeem.
     */
    protected int attendance = 0;
    protected float cash_total = 0F;

    public RedeemOfferTask(Offer offer, int attendance, float cash_total, TaskListener taskListener) {
        super(taskListener);
        this.offer = offer;
        this.attendance = attendance;
        this.cash_total = cash_total;
    }

    public RedeemOfferTask(Offer offer, TaskListener taskListener) {
        super(taskListener);
        this.offer = offer;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            if(attendance > 0)
                response = offer.redeem(attendance, cash_total);
            else{
                response = offer.redeem();
                if(response != null && ((Response) response).getHttpStatusCode() == 200){
                    Response r = (Response)response;
                    try {
                        response = r.fromJSONObject(Offer.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (RequestUnauthorizedException | E2G2Application.LocationUnavailableException e){
            response = e;
        }

        return null;
    }
}
