/*
 * Models a backend user, built from JSON that is either wrapped under "user" or bare, or produced
 * by Gson from a Response, and passed between Android components as a Parcelable. Static helpers
 * make blocking API calls: they load the current user from "/users/me" and cache it, fetch offers
 * sections, and register or unregister the device's registration id. save() posts a multipart
 * sign-up and update() puts a multipart profile change to "/me", first downloading a remote avatar
 * to local storage when needed. Both store the server's reply in jsonAttributes. hasErrors() and
 * errorString() read that reply, so they work only after save(), update() or the JSON constructor
 * has set it.
 */
package com.e2g2.E2G2.models;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.SignupTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends APIModel implements Parcelable {
    private int id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private String password;
    private String claimToken;
    @SerializedName("created_at")
    private String created_at;
    private String deleted_at;
    private String last_request_at;
    private String phone_ext;
    private String phone_number;
    private String salutation;
    private String state;
    private String terms_accepted;
    private String title;
    private String updated_at;
    private String name;
    /**
     * Boxed so it can be null, which writeToParcel keeps apart from false by using a third byte
     * value.
     */
    private Boolean verified;
    /**
     * Starts false for the default and Gson-built cases, but the parcel constructor can set it to
     * null.
     */
    private Boolean owner = false;
    private Image avatar;
    /**
     * Holds the avatar to upload: either a local file path or a string containing "http". update()
     * downloads the latter to a local file before sending.
     */
    private String avatar_attributes;
    /**
     * Raw JSON from the constructor or from the last save()/update() reply. It is never written to
     * a parcel, so an unparcelled or default-built User has none.
     */
    private JSONObject jsonAttributes;

    public User() {}

    /**
     * Accepts both {"user":{...}} and a bare user object. The chosen object is kept in
     * jsonAttributes as well as copied into the fields.
     */
    public User(@NonNull JSONObject json) {
        JSONObject userJsonObject = json.optJSONObject("user");
        if (userJsonObject != null) {
            this.jsonAttributes = userJsonObject;
        } else {
            userJsonObject = this.jsonAttributes = json;
        }

        this.setAttributesFromJSON(userJsonObject);
    }

    /**
     * Blocking GET of the signed-in user. Any parse failure is swallowed, so the method returns
     * null rather than throwing in that case.
     */
    public static @Nullable User findCurrentUser(TaskListener l)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        Response r = APIModel
                .get ("/users/me",
                      null,
                      true,
                      false);

        User user = null;
        try {
            user = r.fromJSONObject(User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cache current user
        E2G2Application.getInstance().setCurrentUser(user);
        E2G2Application.getInstance().getPreferences()
                       .edit().putString("curr_user_json", GSON.toJson(user)).commit();

        return user;
    }

    public static @Nullable OffersSections findMyOffersSections(TaskListener l)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Only IOException and JsonSyntaxException are caught here, so any other exception from
        // parsing reaches the caller.
        Response r = APIModel.get("/me/offers_sections",
                                   null, true, false);
        OffersSections offersSections = null;
        try {
            offersSections = r.fromJSONObject(OffersSections.class);
        } catch (IOException|JsonSyntaxException e) {
            e.printStackTrace();
        }
        return offersSections;
    }

    public static boolean putRegistrationId() throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("registration_id", E2G2Application.getInstance().getRegistrationId());

        final Response response =
                APIModel.put("/users/android", params, true, false);

        // Success means exactly status 200, so a 201 or 204 reply counts as failure.
        return response.getHttpStatusCode() == 200;
    }

    public static boolean deleteRegistrationId() throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException {
        HashMap<String, String> params = new HashMap<>();

        final Response response =
                APIModel.delete("/users/android/" + E2G2Application.getInstance().getRegistrationId(), params, true, false);

        // A null response is reported as failure instead of being dereferenced.
        return response != null? response.getHttpStatusCode() == 200: false;
    }

    /**
     * Merges rather than replaces: each opt call falls back to the current value, so keys missing
     * from the JSON leave their fields untouched.
     */
    public void setAttributesFromJSON(@Nullable JSONObject json) {
        if (json == null) {
            return;
        }

        APIModel.filterNullJSONValues(json);

        this.id = json.optInt("id", this.id);
        this.firstName = json.optString("first_name", this.firstName);
        this.lastName = json.optString("last_name", this.lastName);
        this.email = json.optString("email", this.email);
        this.title = json.optString("title", this.title);
        this.name = json.optString("name", this.name);
        // Unlike the other fields, verified and owner reset to false when their key is absent
        // instead of keeping the previous value.
        this.verified = json.optBoolean("verified", false);
        this.owner = json.optBoolean("owner", false);
        // The avatar is replaced only when the key is present, otherwise the current avatar stays.
        if (json.has("avatar")) {
            JSONObject jsonAvatar = json.optJSONObject("avatar");
            this.avatar = new Image(jsonAvatar);
        }
    }

    /**
     *
     * Saves a new user in the backend (sign up)
     *
     * Important: Errors can be retrieved with `hasErrors()` and `errorString()` when the save was unsuccessful.
     *
     * @return a respective SignupTask
     */
    public @NonNull ApiTask save(TaskListener l) {
        return ((ApiTask) new SignupTask(this, l).execute());
    }


    /**
     * Saves a new user in the backend (sign up)
     *
     * Important: Errors can be retrieved with `hasErrors()` and `errorString()` when the save was unsuccessful.
     *
     * @return a respective signup Response | null
     *
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */

    public @Nullable Response save()
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        HashMap<String, Object> params = new HashMap<>();
        // The bracketed keys group every value under user in the multipart form.
        params.put("user[first_name]", this.getFirstName());
        params.put("user[last_name]", this.getLastName());
        params.put("user[email]", this.getEmail());
        params.put("user[password]", this.getPassword());
        // The confirmation field repeats the same password.
        params.put("user[password_confirmation]", this.getPassword());
        // Here avatar_attributes is used directly as a local path, with no http download as in
        // update(), and goes under images_attributes instead of avatar_attributes.
        if(avatar_attributes != null) {
            File file = new File(avatar_attributes);
            params.put("user[images_attributes][file]", file);
        }

        Response response = APIModel.postMultipart
                ("/users", params, false, false);

        try {
            // The reply is stored even for an error status, so hasErrors() can then find its
            // "errors" key. If parsing throws, jsonAttributes keeps its previous value.
            this.jsonAttributes = response.toJSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Updates this user in the backend
     *
     * Important: Errors can be retrieved with `hasErrors()` and `errorString()` when the update was unsuccessful.
     *
     * @return the updated the User | null
     *
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */

    public @Nullable User update()
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        // Sends only names and email; the password is not part of an update.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user[first_name]",     this.getFirstName());
        params.put("user[last_name]",      this.getLastName());
        params.put("user[email]",          this.getEmail());
        if(avatar_attributes != null){
            if(avatar_attributes.contains("http")) {
                Bitmap bitmap = null;
                try {
                    // Picasso's get() loads synchronously and refuses to run on the main thread,
                    // so update() must be called from a background thread.
                    bitmap = Picasso.with(E2G2Application.getInstance()).load(avatar_attributes).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(bitmap != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Re-encodes the downloaded image as JPEG at quality 90, whatever its original
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    File file = new File(E2G2Application.getInstance().getFilesDir().getPath(), Uri.parse(avatar_attributes).getLastPathSegment());
                    try {

                        // When a file with that name already exists, createNewFile returns false
                        // and the existing file is overwritten with the downloaded image.
                        if (file.createNewFile() || file.exists()) {
                            FileOutputStream outputStream = new FileOutputStream(file);
                            bytes.writeTo(outputStream);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Points avatar_attributes at the local copy, so later steps and later calls
                    // treat it as a file path.
                    avatar_attributes = file.getPath();
                }
            }
                File file = new File(avatar_attributes);
            // Whatever avatar_attributes holds at this point is wrapped as a File for the
            // multipart body.
            params.put("user[avatar_attributes][file]", file);
        }
        Response response = APIModel.putMultipart
                ("/me", params, true, false);
        try {
            this.jsonAttributes = response.toJSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means no reply JSON was ever stored, so there is no user to build.
        if (this.jsonAttributes == null) {
            return null;
        }
        // Returns a new User built from the reply; this object's own fields are not refreshed. The
        // cache is updated in the application only, not in preferences as findCurrentUser does.
        User user = new User(this.jsonAttributes);

        // Cache current user
        E2G2Application.getInstance().setCurrentUser(user);

        return user;
    }

    /*
     * properties
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClaimToken() {
        return claimToken;
    }

    public void setClaimToken(String claimToken) {
        this.claimToken = claimToken;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getLast_request_at() {
        return last_request_at;
    }

    public void setLast_request_at(String last_request_at) {
        this.last_request_at = last_request_at;
    }

    public String getPhone_ext() {
        return phone_ext;
    }

    public void setPhone_ext(String phone_ext) {
        this.phone_ext = phone_ext;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTerms_accepted() {
        return terms_accepted;
    }

    public void setTerms_accepted(String terms_accepted) {
        this.terms_accepted = terms_accepted;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public Boolean getOwner() {
        return owner;
    }

    public void setOwner(Boolean owner) {
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Image getAvatar() {
        return avatar;
    }

    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_attributes() {
        return avatar_attributes;
    }

    public void setAvatar_attributes(String avatar_attributes) {
        this.avatar_attributes = avatar_attributes;
    }

    /*
     * status
     */

    /**
     * Determines if errors or not in the newtork request that was made with this User.
     *
     * @return true if errors or not
     */
    public boolean hasErrors() {
        // Reads jsonAttributes, which only the JSON constructor, save() and update() set.
        return this.jsonAttributes.has("errors");
    }

    /**
     * Returns a string containing the error message that explains what went wrong on the network request.
     *
     * @return error message
     */
    public @NonNull String errorString() {
        // Turns {"errors":{"email":["is invalid","is taken"]}} into "Email: is invalid\nEmail: is
        // taken". A newline is added only between messages of the same field.
        String s = "";

        if (!this.hasErrors())
            return s;

        try {
            JSONObject errors = this.jsonAttributes.getJSONObject("errors");
            Iterator<String> iterator = errors.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A field whose value is not an array throws here. The catch below then returns
                // the text built so far.
                JSONArray errorsForKey = errors.getJSONArray(key);

                for (int i = 0; i < errorsForKey.length(); i++) {
                    if (i > 0)
                        s += "\n";
                    s += this.getErrorForField(key, errorsForKey.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return s;
    }

    private @NonNull String getErrorForField(@NonNull String field, String e) {
        return this.getDisplayNameForField(field) + ": " + e;
    }

    private @NonNull String getDisplayNameForField(@NonNull String field) {
        // Only "email" has a display name; any other field key is shown as it is.
        if (field.compareTo("email") == 0)
            return "Email";

        return field;
    }

    /*
     * Parcelable implementation
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in User(Parcel), field for field.
        dest.writeInt(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.password);
        dest.writeString(this.claimToken);
        dest.writeString(this.created_at);
        dest.writeString(this.deleted_at);
        dest.writeString(this.last_request_at);
        dest.writeString(this.phone_ext);
        dest.writeString(this.phone_number);
        dest.writeString(this.salutation);
        dest.writeString(this.state);
        dest.writeString(this.terms_accepted);
        dest.writeString(this.title);
        dest.writeString(this.updated_at);
        dest.writeString(this.name);
        // Writes 0 for false, 1 for true and 2 for null, so the reader can restore all three
        // states.
        if (this.verified == null)
            dest.writeByte((byte) (2));
        else
            dest.writeByte((byte) (this.verified ? 1: 0));

        if (this.owner == null)
            dest.writeByte((byte) (2));
        else
            dest.writeByte((byte) (this.owner? 1: 0));

        // writeParcelable also records a null avatar, which readParcelable gives back as null.
        dest.writeParcelable(this.avatar, 0);
        dest.writeString(this.avatar_attributes);
    }

    protected User(Parcel in) {
        this.id = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.password = in.readString();
        this.claimToken = in.readString();
        this.created_at = in.readString();
        this.deleted_at = in.readString();
        this.last_request_at = in.readString();
        this.phone_ext = in.readString();
        this.phone_number = in.readString();
        this.salutation = in.readString();
        this.state = in.readString();
        this.terms_accepted = in.readString();
        this.title = in.readString();
        this.updated_at = in.readString();
        this.name = in.readString();
        byte verifiedByte = in.readByte();
        // Byte 2 becomes null, 0 becomes false and any other value becomes true.
        this.verified = verifiedByte == 2? null: verifiedByte != 0;

        byte ownerByte = in.readByte();
        this.owner = ownerByte == 2? null: ownerByte != 0;

        // Image's class loader lets the parcel find Image's CREATOR when restoring the avatar.
        this.avatar = in.readParcelable(Image.class.getClassLoader());
        this.avatar_attributes = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects through a static field with exactly this name.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

}
