/*
 * Takes an Apache HttpResponse and keeps its status code plus the entity body read into the
 * inherited body field as UTF-8 text. A response without an entity leaves body null, so the JSON
 * readers in ResponseBody throw IOException for it.
 */
package com.e2g2.oauth2;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * An HTTP response: its status code and its body, read at once as UTF-8 text.
 */
public class Response<T extends HttpResponse> extends ResponseBody {
    private final int httpStatusCode;

    public Response(T response) {
        httpStatusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        try {
            // The entity is read once, here; if reading fails the exception is printed and body
            // stays null.
            body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
