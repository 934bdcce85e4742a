/*
 * Signs users up, signs them in and updates them through the in-process backend, checking both the
 * user model's error state and the stored users. newUser builds a complete, valid sign-up form, so
 * each test varies only the email.
 */
package com.e2g2.E2G2.tasks;

import android.graphics.Bitmap;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonObject;

import org.junit.Test;

import Util.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserTest extends BackendTestCase {
    /**
     * "dana-pass" has 9 characters, which clears the backend's minimum of 6.
     */
    private static User newUser(String email) {
        User user = new User();
        user.setFirstName("Dana");
        user.setLastName("Lee");
        user.setEmail(email);
        user.setPassword("dana-pass");
        return user;
    }

    @Test
    public void aNewUserSignsUpAndCanSignIn() {
        User user = newUser("dana@example.com");

        Response response = (Response) await(l -> new SignupTask(user, l).execute());

        assertEquals(200, response.getHttpStatusCode());
        assertFalse(user.hasErrors());
        signIn("dana@example.com", "dana-pass");
        assertEquals("Dana", app.getCurrentUser().getFirstName());
    }

    @Test
    public void signingUpWithATakenEmailGivesItsErrorText() {
        User user = newUser("bob@example.com");

        Response response = (Response) await(l -> new SignupTask(user, l).execute());

        // A taken email is a validation error; the backend compares emails without regard to case.
        assertEquals(422, response.getHttpStatusCode());
        assertEquals("Email: has already been taken", user.errorString());
        // The list still holds only the three fixture users, so a failed sign-up inserts nothing.
        assertEquals(3, backend.state().getAsJsonArray("users").size());
    }

    @Test
    public void anUpdatedUserKeepsTheNewNameAndAvatar() throws Exception {
        signIn("jane@example.com", "secret123");
        User me = app.getCurrentUser();
        me.setFirstName("Janet");
        // The backend reads the avatar_attributes upload first and falls back to
        // images_attributes.
        me.setAvatar_attributes(FileUtils.saveBitmapToFile(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).getPath());

        User updated = me.update();

        assertEquals("Janet", updated.getFirstName());
        assertTrue(updated.getAvatar().getFull().contains("/uploads/"));
        JsonObject stored = backend.state().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("Janet", stored.get("first_name").getAsString());
        // Reloading the current user shows that the new avatar was saved on the server, not only
        // in the returned copy.
        assertEquals(updated.getAvatar().getFull(), User.findCurrentUser(null).getAvatar().getFull());
    }
}
