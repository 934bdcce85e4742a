/*
 * Holds a response body as a string and turns it into org.json objects or Gson-parsed types. Every
 * reader goes through getBody, which throws IOException when there is no body, so callers get one
 * failure path for an empty response. One Gson instance is shared by all of them.
 */
package com.e2g2.oauth2;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of an HTTP response and its JSON readings. It is not generic, so callers that hold a
 * raw Response still get typed results from the generic methods below.
 */
public abstract class ResponseBody {
    /**
     * Shared across every instance; all three Gson readers use it.
     */
    private static final Gson GSON = new Gson();

    protected String body;

    public JSONObject toJSONObject() throws JSONException, IOException {
        return new JSONObject(getBody());
    }

    public JSONArray toJSONArray() throws JSONException, IOException {
        return new JSONArray(getBody());
    }

    public <X> X fromJSONObject(Class<X> type) throws IOException {
        return GSON.fromJson(getBody(), type);
    }

    /**
     * Takes a Type so generic targets such as a TypeToken's list type can be parsed.
     */
    public <X> X fromJSONObject(Type type) throws IOException {
        return GSON.fromJson(getBody(), type);
    }

    public <X> X fromJSONArray(Type type) throws JSONException, IOException {
        return GSON.fromJson(getBody(), type);
    }

    /**
     * Subclasses set body; a null value here means no entity or a failed read.
     */
    protected String getBody() throws IOException {
        if (body == null) {
            throw new IOException("The response has no body");
        }
        return body;
    }

    /**
     * Returns the raw body, which can be null, without throwing.
     */
    @Override
    public String toString() {
        return body;
    }
}
