/*
 * Checks LoginTask against the backend. The right password stores a logged-in flag, a token JSON
 * containing access_token, and the current user; a wrong password reports false and leaves no
 * token or user.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTaskTest extends BackendTestCase {
    @Test
    public void rightPasswordStoresTheTokenAndLoadsTheUser() {
        Object result = await(l -> new LoginTask("jane@example.com", "secret123", l).execute());

        assertEquals(Boolean.TRUE, result);
        assertTrue(app.getPreferences().getBoolean("pref_isUserLoggedIn", false));
        assertTrue(app.getPreferences().getString("user_token", "").contains("access_token"));
        assertEquals("jane@example.com", app.getCurrentUser().getEmail());
    }

    @Test
    public void wrongPasswordStoresNothing() {
        Object result = await(l -> new LoginTask("jane@example.com", "wrong", l).execute());

        assertEquals(Boolean.FALSE, result);
        // Because the default passed is true, this passes only if the flag was stored as false,
        // not merely left absent.
        assertFalse(app.getPreferences().getBoolean("pref_isUserLoggedIn", true));
        assertEquals("", app.getPreferences().getString("user_token", ""));
        assertNull(app.getCurrentUser());
    }
}
