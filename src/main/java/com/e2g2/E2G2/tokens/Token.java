/*
 * Holds one OAuth access token for a Client and keeps it as JSON in the application's
 * SharedPreferences, under a key each subclass picks. Construction restores the stored token, or
 * calls requestNewToken when nothing is stored or restoring throws. Each public request first
 * calls update, which refreshes a token that expires soon, and then hands the call to the
 * AccessToken. A RequestUnauthorizedException leads to one refresh and a single retry, with
 * attempt going from 0 to 1, before the exception is passed on. Refreshed tokens are written back
 * with save.
 */
package com.e2g2.E2G2.tokens;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;

public abstract class Token {
    protected Client client = null;
    protected AccessToken token = null;

    public Token(Client client) {
        this.client = client;

        try {
            SharedPreferences sp = E2G2Application.getInstance().getPreferences();
            // getPreferenceKey is an overridable call made during construction, before subclass
            // fields are set, so subclasses must return a value that does not depend on their own
            // fields; the ones shown return constants.
            final String tokenJSON = sp.getString(getPreferenceKey(), "");
            Log.e("Token", "Token stored: " + !"".equals(tokenJSON));

            if (!"".equals(tokenJSON)) {
                token = new AccessToken(client, new GsonBuilder().create().fromJson(tokenJSON, JsonObject.class), new HashMap<String, String>());
            } else if (canRetry()) {
                requestNewToken();
            }
        } catch (Exception e) {
            // A stored value that cannot be turned back into an AccessToken also ends in
            // requestNewToken, whose effect depends on the subclass.
            requestNewToken();
        }
    }

    public void update() {

        if (expiresSoon()) {
            try {
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean expiresSoon() {
        return (token != null && token.getExpires() && (token.expiresIn / 1000L) <= 60L);
    }

    @NonNull
    public String getPreferenceKey() {
        return "token";
    }

    public Client getClient() {
        return client;
    }

    public AccessToken getAccessToken() {
        return token;
    }

    public void save() {
        SharedPreferences sp = E2G2Application.getInstance().getPreferences();
        SharedPreferences.Editor ed = sp.edit();
        // The whole response JSON is stored, so the constructor can rebuild the same AccessToken
        // from it; commit writes synchronously.
        ed.putString(getPreferenceKey(), token.toString());
        ed.commit();
    }

    public boolean refresh() {
        // An empty refresh token returns true without contacting the server. A null one makes
        // AccessToken.refresh throw, so like any other refresh failure it ends in requestNewToken,
        // whose result is returned.
        if (!"".equals(token.refreshToken)) {
            try {
                token = token.refresh();

                save();
            } catch (Exception e) {
                e.printStackTrace();

                return requestNewToken();
            }
        }

        return true;
    }

    public Response request(@NonNull String verb, String url, @Nullable HashMap<String, String> params, @Nullable HashMap<String, String> headers) throws RequestUnauthorizedException {
        // update runs once per public call, before the retry path, so a retry relies on refresh
        // instead.
        update();

        return request(verb, url, params, headers, 0);
    }

    public Response requestMultipart(@NonNull String verb, String url, @Nullable HashMap<String, Object> params, @Nullable HashMap<String, String> headers) throws RequestUnauthorizedException {
        update();

        return requestMultipart(verb, url, params, headers, 0);
    }

    public Response requestMultipart(@NonNull String verb, String url, @Nullable HashMap<String, Object> params, @Nullable HashMap<String, String> headers, int attempt) throws RequestUnauthorizedException {
        // No token at all is treated like an unauthorized reply, without any network traffic.
        if (token == null)
            throw new RequestUnauthorizedException();

        Response r;

        try {
            r = token.requestMultipart(verb, url, params, headers);
        } catch (RequestUnauthorizedException e) {

            // attempt starts at 0 from the public overload, so at most one refresh and retry
            // happens. A second unauthorized reply, a failed refresh or canRetry returning false
            // rethrows the original exception.
            if (canRetry() && attempt < 1) {
                attempt = attempt + 1;

                if (refresh()) {
                    return requestMultipart(verb, url, params, headers, attempt);
                }
            }

            throw e;
        }

        return r;
    }

    public Response request(@NonNull String verb, String url, @Nullable HashMap<String, String> params, @Nullable HashMap<String, String> headers, int attempt) throws RequestUnauthorizedException {
        if (token == null)
            throw new RequestUnauthorizedException();

        Response r;

        try {
            r = token.request(verb, url, params, headers);
        } catch (RequestUnauthorizedException e) {

            // Same single-retry rule as the multipart path above.
            if (canRetry() && attempt < 1) {
                attempt = attempt + 1;

                if (refresh()) {
                    return request(verb, url, params, headers, attempt);
                }
            }

            throw e;
        }

        return r;
    }

    protected boolean canRetry() {
        return true;
    }

    /**
     * The base version fetches nothing and reports success; subclasses override it.
     */
    public boolean requestNewToken() {
        return true;
    }
}
