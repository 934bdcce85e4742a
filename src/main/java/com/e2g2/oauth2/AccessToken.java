/*
 * Wraps one OAuth token response. The access token, lifetime and refresh token are read from the
 * JSON, and the JSON itself is kept so toString can persist it. A small options map decides how
 * the token is attached to requests. request and requestMultipart add the token either as an
 * Authorization header built from header_format or as a parameter named by param_name, then pass
 * the call to the owning Client; get, post, put and delete all route through request. refresh
 * trades the refresh token for a new AccessToken from the Client's token endpoint and carries the
 * same options over.
 */
package com.e2g2.oauth2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONException;

public class AccessToken {
    @Nullable
    public final String refreshToken;
    @Nullable
    public final Long expiresIn;
    @Nullable
    public final String token;
    public final Client client;
    @Nullable
    public Long expiresAt;
    @NonNull
    public final JsonObject json;
    public HashMap<String, String> options;

    public AccessToken(Client client, @NonNull JsonObject oAuthJson, @NonNull HashMap<String, String> opts) throws JSONException {
        this.client = client;
        // A missing field becomes null rather than an error, so a response without expires_in
        // leaves both expiresIn and expiresAt null.
        this.token = oAuthJson.has("access_token") ? oAuthJson.get("access_token").getAsString() : null;
        this.expiresIn = oAuthJson.has("expires_in") ? oAuthJson.get("expires_in").getAsLong() : null;
        this.json = oAuthJson;

        if (this.expiresIn != null) {
            // expiresAt is an absolute time in epoch seconds: a token created at 1,700,000,000 s
            // with expires_in 3600 gets 1,700,003,600.
            this.expiresAt = System.currentTimeMillis() / 1000L + this.expiresIn;
        }

        if (options != null) {
            this.refreshToken = options.get("refresh_token");
        } else {
            this.refreshToken = oAuthJson.has("refresh_token") ? oAuthJson.get("refresh_token").getAsString() : null;
        }

        // Defaults apply key by key when opts lacks them: with an empty map the token is sent as
        // an Authorization header of the form "Bearer <token>", and parameter mode would use the
        // name bearer_token.
        this.options = new HashMap<String, String>();
        this.options.put("mode", opts.get("mode") != null ? opts.get("mode") : "header");
        this.options.put("header_format", opts.get("header_format") != null ? opts.get("header_format") : "Bearer %s");
        this.options.put("param_name", opts.get("param_name") != null ? opts.get("param_name") : "bearer_token");
    }

    @Override
    public String toString() {
        // Returns the original response JSON, which Token.save persists and the Token constructor
        // parses back.
        return json.toString();
    }

    public boolean getExpires() {
        return this.expiresAt == null;
    }

    @Nullable
    public boolean getExpired() {
        return (!getExpires() && (System.currentTimeMillis() / 1000L) > this.expiresAt);
    }

    @Nullable
    public AccessToken refresh() throws Exception {
        // Without a refresh token no request is made and the caller gets a plain Exception.
        if (refreshToken == null) {
            throw new Exception("A refresh_token is not available");
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("client_id", client.id);
        params.put("client_secret", client.secret);
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);

        Log.e(getClass().getName(), "Refreshing token");
        AccessToken newToken = client.getToken(params, null, this.options);

        // The new token gets this token's options map itself, not a copy, so both share any later
        // change.
        newToken.options = this.options;

        Log.e(getClass().getName(), "New token received");

        return newToken;
    }

    @Nullable
    public Response request(@NonNull String verb, String url, @Nullable HashMap<String, String> params, @Nullable HashMap<String, String> headers) throws RequestUnauthorizedException {
        // Any mode other than header falls into parameter mode. A non-null headers or params map
        // from the caller is changed in place.
        if ("header".equals(this.options.get("mode"))) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            headers.put("Authorization", String.format(this.options.get("header_format"), this.token));
        } else {
            if (params == null) {
                params = new HashMap<String, String>();
            }

            params.put(this.options.get("param_name"), this.token);
        }

        return client.request(verb, url, params, headers);
    }

    @Nullable
    public Response requestMultipart(@NonNull String verb, String url, @Nullable HashMap<String, Object> params, @Nullable HashMap<String, String> headers) throws RequestUnauthorizedException {
        if ("header".equals(this.options.get("mode"))) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            headers.put("Authorization", String.format(this.options.get("header_format"), this.token));
        } else {
            if (params == null) {
                params = new HashMap<String, Object>();
            }

            // In a multipart request the token becomes a text part, because
            // Client.requestMultipart sends values that are not File as strings.
            params.put(this.options.get("param_name"), this.token);
        }

        return client.requestMultipart(verb, url, params, headers);
    }

    @Nullable
    public Response get(String url) throws RequestUnauthorizedException {
        return get(url, null, null);
    }

    @Nullable
    public Response get(String url, HashMap<String, String> params) throws RequestUnauthorizedException {
        return get(url, params, null);
    }

    @Nullable
    public Response get(String url, HashMap<String, String> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
        return request("GET", url, params, headers);
    }

    @Nullable
    public Response post(String url) throws RequestUnauthorizedException {
        return post(url, null, null);
    }

    @Nullable
    public Response post(String url, HashMap<String, String> params) throws RequestUnauthorizedException {
        return post(url, params, null);
    }

    @Nullable
    public Response post(String url, HashMap<String, String> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
        return request("POST", url, params, headers);
    }

    @Nullable
    public Response put(String url) throws RequestUnauthorizedException {
        return put(url, null, null);
    }

    @Nullable
    public Response put(String url, HashMap<String, String> params) throws RequestUnauthorizedException {
        return put(url, params, null);
    }

    /**
     * Client.request sends PUT and DELETE as a POST carrying a _method parameter.
     */
    @Nullable
    public Response put(String url, HashMap<String, String> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
        return request("PUT", url, params, headers);
    }

    @Nullable
    public Response delete(String url) throws RequestUnauthorizedException {
        return delete(url, null, null);
    }

    @Nullable
    public Response delete(String url, HashMap<String, String> params) throws RequestUnauthorizedException {
        return delete(url, params, null);
    }

    @Nullable
    public Response delete(String url, HashMap<String, String> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
        return request("DELETE", url, params, headers);
    }
}
