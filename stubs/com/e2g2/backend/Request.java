// Stand-in for the app's REST backend, which can't be had: part of the small in-process server
// (com.e2g2.backend.BackendServer) that serves the endpoints the app's models call.
package com.e2g2.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One parsed API request: effective method (after the _method tunnel), path, query and body
 * parameters (form-urlencoded or multipart), uploaded files and the token's user, if any.
 */
class Request {
    /** A file part of a multipart body. */
    static class Upload {
        final String field;
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    String method;
    final String path;
    /** Query and body parameters; body values win over query values of the same name. */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** Path variables of the matched route, e.g. "id" for /listings/{id}. */
    final Map<String, String> vars = new LinkedHashMap<>();
    /** The signed-in user (password-grant token), or null. */
    JsonObject user;
    /** The OAuth client the token was issued to, or null when no valid token was sent. */
    String clientId;

    Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    // ---- parameter access -------------------------------------------------------------------

    String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    String param(String name, String fallback) {
        String v = param(name);
        return v == null ? fallback : v;
    }

    int intParam(String name, int fallback) {
        String v = param(name);
        if (v == null) return fallback;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    Double doubleParam(String... names) {
        for (String n : names) {
            String v = param(n);
            if (v == null) continue;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /** "true", "1", "yes", "on" count as set. */
    boolean flag(String name) {
        String v = param(name);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on"));
    }

    /** Ids given as "1,2,3", "[1, 2]" or repeated name[] keys (joined with commas on parsing). */
    List<Integer> idList(String name) {
        List<Integer> ids = new ArrayList<>();
        String v = param(name);
        if (v == null) return ids;
        for (String s : v.replace("[", "").replace("]", "").split("[,\\s]+")) {
            if (s.isEmpty()) continue;
            try {
                ids.add((int) Double.parseDouble(s));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    int var(String name) {
        try {
            return Integer.parseInt(vars.get(name));
        } catch (NumberFormatException e) {
            throw ApiException.notFound(name);
        }
    }

    /**
     * Rails-style group: for prefix "user" returns {first_name: .., email: ..} from keys
     * "user[first_name]", "user[email]" (one level; deeper keys are left out).
     */
    Map<String, String> group(String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        String start = prefix + "[";
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            if (k.startsWith(start) && k.indexOf(']') == k.length() - 1) {
                out.put(k.substring(start.length(), k.length() - 1), e.getValue());
            }
        }
        return out;
    }

    /**
     * Files under a prefix, ordered by their index: "cause[images_attributes]" matches
     * "cause[images_attributes][0][file]", "cause[images_attributes][1][file]" and also the
     * un-indexed "cause[images_attributes][file]".
     */
    List<Upload> filesUnder(String prefix) {
        TreeMap<String, Upload> sorted = new TreeMap<>((a, b) -> {
            Integer ia = index(a), ib = index(b);
            if (ia != null && ib != null) return Integer.compare(ia, ib);
            return a.compareTo(b);
        });
        for (Map.Entry<String, Upload> e : files.entrySet()) {
            if (e.getKey().startsWith(prefix + "[")) sorted.put(e.getKey().substring(prefix.length()), e.getValue());
        }
        return new ArrayList<>(sorted.values());
    }

    private static Integer index(String suffix) {
        // suffix like "[3][file]"
        int end = suffix.indexOf(']');
        if (!suffix.startsWith("[") || end < 0) return null;
        try {
            return Integer.parseInt(suffix.substring(1, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- parsing ----------------------------------------------------------------------------

    /** Adds name=value pairs of a query string or form-urlencoded body. */
    void addUrlEncoded(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            addParam(name, value);
        }
    }

    /** Repeated "ids[]" style keys are joined with commas under the name without "[]". */
    void addParam(String name, String value) {
        if (name.endsWith("[]")) {
            name = name.substring(0, name.length() - 2);
            String old = params.get(name);
            params.put(name, old == null || old.isEmpty() ? value : old + "," + value);
        } else {
            params.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ApiException.error(400, "bad_request", "Badly encoded parameter: " + s);
        }
    }

    /**
     * Parses a multipart/form-data body (as Apache httpmime's MultipartEntity writes it): string
     * parts become params, parts with a filename become uploads.
     */
    void addMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            }
        }
        if (boundary == null) throw ApiException.error(400, "bad_request", "multipart body without boundary");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            // "--" after the delimiter ends the body
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int partEnd = next;
            // the CRLF before the next delimiter belongs to the delimiter
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') partEnd -= 2;
            else if (partEnd >= 1 && body[partEnd - 1] == '\n') partEnd -= 1;
            readPart(body, partStart, partEnd);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int contentStart;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) return;
            contentStart = headerEnd + 2;
        } else {
            contentStart = headerEnd + 4;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = attribute(value, "name");
                filename = attribute(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (filename != null) {
            if (content.length > 0 || !filename.isEmpty()) files.put(name, new Upload(name, filename, type, content));
        } else {
            addParam(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** Value of name="..." in a Content-Disposition header (not matching e.g. filename for name). */
    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq < 0) continue;
            if (!piece.substring(0, eq).trim().equalsIgnoreCase(attr)) continue;
            String v = piece.substring(eq + 1).trim();
            if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
