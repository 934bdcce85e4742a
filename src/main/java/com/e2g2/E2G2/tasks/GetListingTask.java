/*
 * Loads a single listing into the inherited response field, either by numeric id or by referral
 * code, depending on which constructor built the task. Both exception kinds are only printed,
 * which leaves response unchanged.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetListingTask extends ApiTask {

    protected int id;
    protected String referralCode;

    public GetListingTask(int id, TaskListener taskListener) {
        super(taskListener);
        this.id = id;
    }

    public GetListingTask(String referralCode, TaskListener taskListener) {
        super(taskListener);
        this.referralCode = referralCode;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // A non-empty referral code wins. A null or empty one falls back to the id, which is 0
            // when the referral-code constructor was used.
            if (referralCode != null && !referralCode.isEmpty()) {
                response = Listing.findByReferralCode(this.referralCode);
            } else {
                response = Listing.findById(id);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
