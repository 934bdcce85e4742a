/*
 * Token for a signed-in user, stored under its own preference key, that is filled through the
 * Client's password grant, either from a username and password or from a parameter map. Both
 * overloads save the received token and return whether one was obtained. The no-argument
 * requestNewToken fetches nothing, so a user token missing from storage stays null until one of
 * them is called.
 */
package com.e2g2.E2G2.tokens;

import android.support.annotation.NonNull;

import com.e2g2.oauth2.Client;

import java.util.HashMap;

public class UserToken extends Token {
    public UserToken(Client client) {
        super(client);
    }

    public boolean requestNewToken(String username, String password) {
        try {
            token = getClient().password().getToken(username, password);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        save();

        return true;
    }

    public boolean requestNewToken(HashMap<String, String> params) {
        boolean success = false;

        try {
            token = getClient().password().getToken(params);
        } catch (Exception e) {
            e.printStackTrace();

            return success;
        }

        // getToken can return null when the request or parsing fails, so save is skipped and false
        // is returned in that case.
        if (token != null) {
            save();

            success = true;
        }


        return success;
    }

    @Override
    public boolean requestNewToken() {
        return true;
    }

    @Override
    protected boolean canRetry() {
        return true;
    }

    @NonNull
    public String getPreferenceKey() {
        return "user_token";
    }
}
