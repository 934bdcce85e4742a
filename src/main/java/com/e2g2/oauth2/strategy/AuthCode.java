/*
 * Keeps the Client given at construction for the authorization code grant.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.Client;

/**
 * The OAuth2 authorization code grant; the app creates it but signs in by password only.
 */
public class AuthCode {
    private final Client client;

    public AuthCode(Client client) {
        this.client = client;
    }
}
