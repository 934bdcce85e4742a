/*
 * Builds the form for the OAuth2 client credentials grant from the Client's id and secret and asks
 * that Client for the token.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;

import java.util.HashMap;

/**
 * The OAuth2 client credentials grant: a token for the app itself, before anyone signs in.
 */
public class ClientCredentials {
    private final Client client;

    public ClientCredentials(Client client) {
        this.client = client;
    }

    public AccessToken getToken() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // The grant type is fixed; only the client's own credentials identify the caller.
        params.put("grant_type", "client_credentials");
        params.put("client_id", client.id);
        params.put("client_secret", client.secret);
        return client.getToken(params, null, null);
    }
}
