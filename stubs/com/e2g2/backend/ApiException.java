// Stand-in for the app's REST backend, which can't be had: part of the small in-process server
// (com.e2g2.backend.BackendServer) that serves the endpoints the app's models call.
package com.e2g2.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** An error answer: HTTP status plus JSON body. Thrown by handlers, written by the server. */
class ApiException extends RuntimeException {
    final int status;
    final JsonElement body;

    ApiException(int status, JsonElement body) {
        super("HTTP " + status + " " + body);
        this.status = status;
        this.body = body;
    }

    /** {"error": code, "error_description": description} */
    static ApiException error(int status, String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("error_description", description);
        return new ApiException(status, o);
    }

    static ApiException notFound(String what) {
        return error(404, "not_found", what + " not found");
    }

    static ApiException unauthorized(String description) {
        return error(401, "invalid_token", description);
    }

    static ApiException forbidden(String description) {
        return error(403, "forbidden", description);
    }

    /** Rails-style validation errors: 422 {"errors": {field: [message]}}. */
    static ApiException invalid(Errors errors) {
        return new ApiException(422, errors.toJson());
    }

    static ApiException invalid(String field, String message) {
        return invalid(new Errors().add(field, message));
    }

    /** Collects validation messages per field. */
    static class Errors {
        private final JsonObject fields = new JsonObject();

        Errors add(String field, String message) {
            if (!fields.has(field)) fields.add(field, new JsonArray());
            fields.getAsJsonArray(field).add(message);
            return this;
        }

        boolean isEmpty() {
            return fields.size() == 0;
        }

        void throwIfAny() {
            if (!isEmpty()) throw invalid(this);
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.add("errors", fields);
            return o;
        }
    }
}
