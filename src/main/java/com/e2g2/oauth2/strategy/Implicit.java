/*
 * Keeps the Client given at construction for the implicit grant.
 */
package com.e2g2.oauth2.strategy;

import com.e2g2.oauth2.Client;

/**
 * The OAuth2 implicit grant; the app creates it but signs in by password only.
 */
public class Implicit {
    private final Client client;

    public Implicit(Client client) {
        this.client = client;
    }
}
