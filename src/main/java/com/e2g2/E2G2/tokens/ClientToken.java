/*
 * Token stored under its own preference key that gets a new access token through its Client's
 * client-credentials grant, saves it with save, and returns true; any failure is printed and gives
 * false.
 */
package com.e2g2.E2G2.tokens;

import android.support.annotation.NonNull;

import com.e2g2.oauth2.Client;

public class ClientToken extends Token {

    public ClientToken(Client client) {
        super(client);
    }

    @Override
    public boolean requestNewToken() {
        boolean success = false;

        try {
            token = getClient().clientCredentials().getToken();

            save();

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    protected boolean canRetry() {
        return true;
    }

    @NonNull
    public String getPreferenceKey() {
        return "client_token";
    }
}
