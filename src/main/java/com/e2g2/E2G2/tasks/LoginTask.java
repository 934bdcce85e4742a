/*
 * Logs a user in on a background thread, either with a username and password or with a parameter
 * map, and records the outcome in shared preferences under pref_isUserLoggedIn. On success it then
 * loads the current user and registers the device. Afterwards onPostExecute passes the success
 * flag to the listener.
 */
package com.e2g2.E2G2.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class LoginTask extends AsyncTask<String,Integer,Integer> {

    protected String username;
    protected String password;
    protected TaskListener listener;
    protected Boolean success;
    /**
     * When set, requestNewToken(params) is used and username and password are ignored.
     */
    protected HashMap<String, String> params;

    public LoginTask(String username, String password, TaskListener l){
        this.listener = l;
        this.username = username;
        this.password = password;
    }

    public LoginTask(HashMap<String, String> params, TaskListener l){
        listener = l;
        this.params = params;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        if(params == null) {
            success = E2G2Application.getInstance().getAPI().getUserToken().requestNewToken(username, password);
        }else{
            success = E2G2Application.getInstance().getAPI().getUserToken().requestNewToken(params);
        }


        E2G2Application app = E2G2Application.getInstance();
        SharedPreferences.Editor editor = app.getPreferences().edit();
        editor.putBoolean("pref_isUserLoggedIn", success);
        // commit writes to storage synchronously; this method already runs off the UI thread.
        editor.commit();

        // Now that we've logged in, load the current user and register the device.
        if(success){
            try {

                User.findCurrentUser(null);
                // Runs only after the current user lookup returns; if that lookup throws,
                // registration is skipped.
                User.putRegistrationId();
            } catch (E2G2Application.LocationUnavailableException e) {
                e.printStackTrace();
            } catch (RequestUnauthorizedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Integer responseCode){
        if(listener != null){
            // The listener gets the success flag rather than the null that doInBackground returns.
            listener.taskCompleted(success);
        }
    }
}
