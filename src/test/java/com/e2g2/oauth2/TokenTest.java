/*
 * Checks how the OAuth2 client handles tokens stored as JSON under "user_token" in the app
 * preferences. A forged token makes calls throw RequestUnauthorizedException, an expired one is
 * refreshed and the new one saved, and a newly built API object picks up the token already stored.
 */
package com.e2g2.oauth2;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.User;
import com.e2g2.E2G2.tasks.LoginTask;

import org.junit.Test;

import java.time.Clock;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

public class TokenTest extends BackendTestCase {
    private void signIn() {
        // A successful login yields Boolean.TRUE.
        assertEquals(Boolean.TRUE, await(l -> new LoginTask("jane@example.com", "secret123", l).execute()));
    }

    @Test
    public void anUnauthorizedAnswerBecomesRequestUnauthorizedException() throws Exception {
        // commit writes synchronously, so the forged token is in place before the next call reads
        // it.
        app.getPreferences().edit().putString("user_token",
                "{\"access_token\":\"forged\",\"refresh_token\":\"forged\",\"expires_in\":7200}").commit();
        try {
            User.findCurrentUser(null);
            fail("a forged token was accepted");
        } catch (RequestUnauthorizedException expected) {
        }
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndStored() throws Exception {
        signIn();
        String before = app.getPreferences().getString("user_token", "");
        // Moving the backend clock three hours ahead makes the token issued at sign-in count as
        // expired.
        backend.setClock(Clock.offset(Clock.systemUTC(), Duration.ofHours(3)));

        assertEquals("jane@example.com", User.findCurrentUser(null).getEmail());
        // A changed stored string shows that the refreshed token was saved.
        assertNotEquals(before, app.getPreferences().getString("user_token", ""));
    }

    @Test
    public void aStoredTokenIsReloadedByANewApi() throws Exception {
        signIn();

        // A new API built with the same site and client credentials stands in for an app restart.
        API restarted = new API(app.getString(R.string.api_site), app.getString(R.string.api_client_id),
                app.getString(R.string.api_client_secret));
        Response r = restarted.get("/users/me", null, true);
        assertEquals(200, r.getHttpStatusCode());
        assertEquals("jane@example.com", r.toJSONObject().getString("email"));
    }
}
