/*
 * Requests an OAuth2 token with the password grant. The two-argument getToken puts the username
 * and password into a form, and the map version adds the grant type and the client's id and secret
 * before passing everything to Client.getToken.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;

import java.util.HashMap;

/**
 * The OAuth2 resource owner password grant.
 */
public class Password {
    private final Client client;

    public Password(Client client) {
        this.client = client;
    }

    public AccessToken getToken(String username, String password) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        return getToken(params);
    }

    /**
     * The given form params are sent with the grant type and the client's credentials.
     */
    public AccessToken getToken(HashMap<String, String> params) throws Exception {
        // Copies the map so the caller's params are not changed, and writes the grant fields after
        // the caller's own, so they replace any keys with the same names.
        HashMap<String, String> form = new HashMap<String, String>(params);
        form.put("grant_type", "password");
        form.put("client_id", client.id);
        form.put("client_secret", client.secret);
        return client.getToken(form, null, null);
    }
}
