/*
 * Static helpers that send GET, POST, PUT and DELETE requests (plus multipart POST and PUT)
 * through the application's shared API object, and utilities for dates, JSON cleanup and reading
 * responses. Each request method looks up the API object through getAPI on every call and keeps no
 * state of its own, so the application instance must already be set up when a request is made.
 * Every request overload can throw RequestUnauthorizedException or LocationUnavailableException,
 * which it passes on to the caller unchanged. The JSON and response helpers print any parse error
 * and return null or leave the input alone, rather than throwing.
 */
package com.e2g2.E2G2.models;

import android.support.annotation.Nullable;
import android.text.format.Time;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIModel implements Const {
    /**
     * Shared Gson instance that writes NaN and Infinity instead of rejecting them, and puts Gson's
     * non-executable prefix before all JSON it produces; any consumer of that output has to strip
     * the prefix before parsing it.
     */
    public static Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().generateNonExecutableJson().create();

    // API
    public static API getAPI() {
        // The application instance is looked up fresh on each call instead of being cached, so a
        // replaced API object is picked up by the next request.
        return E2G2Application.getInstance().getAPI();
    }

    // GET
    public static Response get(String uri) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Overloads without a params argument pass a new empty map, so the API layer always gets a
        // non-null map. Shorter overloads call the matching shorter API overload, which decides
        // the default for auth and addNearbyPlaces.
        HashMap<String, String> params = new HashMap<>();
        return getAPI().get(uri, params);
    }

    public static Response get(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().get(uri, params);
    }

    public static Response get(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().get(uri, params, auth);
    }

    public static Response get(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().get(uri, params, auth, addNearbyPlaces);
    }

    // POST
    public static Response post(String uri) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();
        return getAPI().post(uri, params);
    }

    public static Response post(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().post(uri, params);
    }

    public static Response post(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().post(uri, params, auth);
    }

    public static Response post(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().post(uri, params, auth, addNearbyPlaces);
    }

    // POST MULTIPART
    public static Response postMultipart(String uri, HashMap<String, Object> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().postMultipart(uri, params, auth, addNearbyPlaces);
    }

    // PUT
    public static Response put(String uri) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();
        return getAPI().put(uri, params);
    }

    public static Response put(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().put(uri, params);
    }

    public static Response put(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().put(uri, params, auth);
    }

    public static Response put(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().put(uri, params, auth, addNearbyPlaces);
    }

    // PUT MULTIPART
    public static Response putMultipart(String uri, HashMap<String, Object> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().putMultipart(uri, params, auth, addNearbyPlaces);
    }

    // DELETE
    public static Response delete(String uri) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();
        return getAPI().delete(uri, params);
    }

    public static Response delete(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().delete(uri, params);
    }

    public static Response delete(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().delete(uri, params, auth);
    }

    public static Response delete(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return getAPI().delete(uri, params, auth, addNearbyPlaces);
    }

    /**
     * Instance method, unlike the other helpers. Parses an RFC 3339 string with
     * android.text.format.Time set to the device's default zone; the returned Date is the instant
     * from toMillis(true), which ignores the daylight-saving flag. A malformed string makes
     * Time.parse3339 throw TimeFormatException, which this method does not catch.
     */
    public Date parse3339(String date3339) {
        Time apiDate = new Time(TimeZone.getDefault().getID());
        apiDate.parse3339(date3339);
        Calendar date = Calendar.getInstance(Locale.US);
        date.setTimeInMillis(apiDate.toMillis(true));

        return date.getTime();
    }

    /**
     * Removes, in place, every key whose value is JSON null or the literal string "null". For
     * example {"city":"null","zip":null,"state":"CA"} becomes {"state":"CA"}. A null argument does
     * nothing.
     */
    public static void filterNullJSONValues(@Nullable JSONObject json) {
        if (json != null) {
            try {
                // Keys are read from a copy so that calling remove on the original does not
                // disturb the iterator. If the copy cannot be parsed, the exception is raised
                // before the loop starts, so the original is left unchanged.
                JSONObject copy = new JSONObject(json.toString());
                for(Iterator iter = copy.keys(); iter.hasNext();) {
                    String key = (String) iter.next();
                    Object value = json.opt(key);
                    // JSONObject.NULL turns into the string "null" through toString, so this one
                    // check covers both a real JSON null and a string whose text is "null".
                    if(value == null || value.toString().equals("null")) {
                        json.remove(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null when the response is null or when toJSONArray throws for any reason, for
     * example when the body is an object rather than an array. Callers must handle null in both
     * cases.
     */
    @Nullable
    protected static JSONArray getJSONArrayFromResponse(@Nullable Response response) {
        JSONArray responseArray = null;

        if (response != null) {
            try {
                responseArray = response.toJSONArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseArray;
    }

    /**
     * Parses the body as a JSON object and turns it back into text. Returns null when the response
     * is null or when parsing fails, for example when the body is an array.
     */
    @Nullable
    protected static String getStringFromResponse(@Nullable Response response) {
        String responseString = null;

        if (response != null) {
            try {
                responseString = response.toJSONObject().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseString;
    }
}
