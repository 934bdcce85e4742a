package com.e2g2.E2G2;

import android.location.Location;

import com.e2g2.E2G2.tokens.ClientToken;
import com.e2g2.E2G2.tokens.Token;
import com.e2g2.E2G2.tokens.UserToken;
import com.e2g2.oauth2.Client;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.HashMap;

/**
 * The REST API: a request with auth set is signed with the user's token; any other carries the
 * user's token while a user is signed in, so answers hold the user's own state, and the app's client
 * token otherwise.
 */
public class API {
    private static final int SEARCH_DISTANCE = 25;

    private final Client client;
    private UserToken userToken;
    private ClientToken clientToken;

    public API(String site, String clientId, String clientSecret) {
        client = new Client(site, clientId, clientSecret);
    }

    /**
     * The search radius sent as "distance" with location-aware requests.
     */
    public static int getSearchDistance() {
        return SEARCH_DISTANCE;
    }

    public synchronized UserToken getUserToken() {
        if (userToken == null) {
            userToken = new UserToken(client);
        }
        return userToken;
    }

    /**
     * Forgets the signed-in user's token; the next authenticated request has none until a new
     * log-in.
     */
    public synchronized void clearUserToken() {
        userToken = null;
    }

    private synchronized ClientToken getClientToken() {
        if (clientToken == null) {
            clientToken = new ClientToken(client);
        }
        return clientToken;
    }

    private Token token(boolean auth) {
        boolean signedIn = E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false);
        return auth || signedIn ? getUserToken() : getClientToken();
    }

    /**
     * A copy of params with the device location added as lat and lng.
     */
    private HashMap<String, String> addNearbyPlaces(HashMap<String, String> params) throws E2G2Application.LocationUnavailableException {
        Location location = E2G2Application.getInstance().getLocation();
        HashMap<String, String> located = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        located.put("lat", Double.toString(location.getLatitude()));
        located.put("lng", Double.toString(location.getLongitude()));
        return located;
    }

    private Response request(String verb, String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (addNearbyPlaces) {
            params = addNearbyPlaces(params);
        }
        return token(auth).request(verb, uri, params, null);
    }

    private Response requestMultipart(String verb, String uri, HashMap<String, Object> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (addNearbyPlaces) {
            HashMap<String, Object> located = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
            located.putAll(addNearbyPlaces(null));
            params = located;
        }
        return token(auth).requestMultipart(verb, uri, params, null);
    }

    public Response get(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return get(uri, params, false);
    }

    public Response get(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return get(uri, params, auth, false);
    }

    public Response get(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return request("GET", uri, params, auth, addNearbyPlaces);
    }

    public Response post(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post(uri, params, false);
    }

    public Response post(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post(uri, params, auth, false);
    }

    public Response post(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return request("POST", uri, params, auth, addNearbyPlaces);
    }

    public Response put(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return put(uri, params, false);
    }

    public Response put(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return put(uri, params, auth, false);
    }

    public Response put(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return request("PUT", uri, params, auth, addNearbyPlaces);
    }

    public Response delete(String uri, HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return delete(uri, params, false);
    }

    public Response delete(String uri, HashMap<String, String> params, boolean auth) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return delete(uri, params, auth, false);
    }

    public Response delete(String uri, HashMap<String, String> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return request("DELETE", uri, params, auth, addNearbyPlaces);
    }

    public Response postMultipart(String uri, HashMap<String, Object> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return requestMultipart("POST", uri, params, auth, addNearbyPlaces);
    }

    public Response putMultipart(String uri, HashMap<String, Object> params, boolean auth, boolean addNearbyPlaces) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return requestMultipart("PUT", uri, params, auth, addNearbyPlaces);
    }
}
