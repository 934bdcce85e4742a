/*
 * Registers a new user by saving it through the API on a background thread; the result or the
 * unauthorized-request exception ends up in response.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class SignupTask extends ApiTask{
    private User user;

    public SignupTask(User user, TaskListener l){
        super(l);
        this.user = user;
    }

    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            response = user.save();
        }catch (E2G2Application.LocationUnavailableException e){
            // A location failure is logged and otherwise ignored.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
