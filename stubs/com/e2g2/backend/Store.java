// Stand-in for the app's REST backend, which can't be had: part of the small in-process server
// (com.e2g2.backend.BackendServer) that serves the endpoints the app's models call.
package com.e2g2.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The in-memory state: one JsonObject whose members are collections (JSON arrays of records with
 * an "id"), plus a "settings" object. Small JSON helpers used by the views and handlers.
 */
class Store {
    final JsonObject root;
    Clock clock = Clock.systemDefaultZone();

    Store(JsonObject root) {
        this.root = root;
        fillImageSizes(root, false);
    }

    static final String[] IMAGE_SIZES = {"thumb", "xsmall", "small", "medium", "large", "xlarge", "xxlarge", "square", "big_square"};
    private static final List<String> IMAGE_KEYS = List.of("images", "image", "avatar", "map_image", "mobile_header_images", "user_avatar");

    /** Image objects of the data file may give only "url"; the other sizes default to it. */
    private static void fillImageSizes(JsonElement e, boolean isImage) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) fillImageSizes(x, isImage);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (isImage && o.has("url")) {
                for (String size : IMAGE_SIZES) if (!o.has(size)) o.add(size, o.get("url"));
                return;
            }
            for (java.util.Map.Entry<String, JsonElement> m : o.entrySet()) fillImageSizes(m.getValue(), IMAGE_KEYS.contains(m.getKey()));
        }
    }

    // ---- collections ------------------------------------------------------------------------

    JsonArray array(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(name)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) if (test.test(o)) out.add(o);
        return out;
    }

    JsonObject find(String name, int id) {
        for (JsonObject o : all(name)) if (intVal(o, "id", Integer.MIN_VALUE) == id) return o;
        return null;
    }

    JsonObject first(String name, Predicate<JsonObject> test) {
        for (JsonObject o : all(name)) if (test.test(o)) return o;
        return null;
    }

    JsonObject require(String name, int id, String what) {
        JsonObject o = find(name, id);
        if (o == null) throw ApiException.notFound(what);
        return o;
    }

    /** Adds a record with the next free id (largest id + 1) and created_at/updated_at. */
    JsonObject insert(String name, JsonObject record) {
        int max = 0;
        for (JsonObject o : all(name)) max = Math.max(max, intVal(o, "id", 0));
        record.addProperty("id", max + 1);
        if (!record.has("created_at")) record.addProperty("created_at", nowString());
        if (!record.has("updated_at")) record.addProperty("updated_at", nowString());
        array(name).add(record);
        return record;
    }

    boolean remove(String name, JsonObject record) {
        return array(name).remove(record);
    }

    JsonObject settings() {
        if (!root.has("settings") || !root.get("settings").isJsonObject()) root.add("settings", new JsonObject());
        return root.getAsJsonObject("settings");
    }

    // ---- time -------------------------------------------------------------------------------

    Instant now() {
        return clock.instant().truncatedTo(ChronoUnit.SECONDS);
    }

    String nowString() {
        return now().toString();
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    ZoneId zone() {
        return clock.getZone();
    }

    // ---- value helpers ----------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intVal(JsonObject o, String key, int fallback) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return fallback;
        try {
            return (int) o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double dbl(JsonObject o, String key, double fallback) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return fallback;
        try {
            return o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** true for JSON true, non-zero numbers and the strings "true"/"1"/"yes". */
    static boolean bool(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return false;
        JsonElement e = o.get(key);
        if (!e.isJsonPrimitive()) return true;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble() != 0;
        String s = p.getAsString();
        return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
    }

    static List<Integer> ids(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        if (o == null || !o.has(key) || !o.get(key).isJsonArray()) return out;
        for (JsonElement e : o.getAsJsonArray(key)) {
            try {
                out.add(e.getAsInt());
            } catch (RuntimeException ignored) {
            }
        }
        return out;
    }

    static JsonArray intArray(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) a.add(i);
        return a;
    }

    static boolean containsIgnoreCase(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    /** Text search over the given fields of a record. */
    static boolean matchesQuery(JsonObject o, String q, String... fields) {
        if (q == null || q.trim().isEmpty()) return true;
        for (String f : fields) if (containsIgnoreCase(str(o, f), q.trim())) return true;
        return false;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    // ---- categories -------------------------------------------------------------------------

    /** The category and all its ancestors' ids (a category counts as inside each of them). */
    List<Integer> categoryLineage(int categoryId) {
        List<Integer> out = new ArrayList<>();
        Integer current = categoryId;
        while (current != null && current != 0 && !out.contains(current)) {
            out.add(current);
            JsonObject c = find("categories", current);
            current = c == null ? null : intVal(c, "parent_id", 0);
        }
        return out;
    }

    /** True when one of the record's categories is, or descends from, one of the wanted ids. */
    boolean inCategories(List<Integer> recordCategories, List<Integer> wanted) {
        if (wanted.isEmpty()) return true;
        for (Integer c : recordCategories) {
            for (Integer a : categoryLineage(c)) if (wanted.contains(a)) return true;
        }
        return false;
    }

    // ---- location ---------------------------------------------------------------------------

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double r = 3958.8;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- paging -----------------------------------------------------------------------------

    /**
     * The page asked for by per_page/page. page 0 and 1 are the first page; per_page 0 or less
     * means everything; without per_page, 20 per page.
     */
    static <T> List<T> page(List<T> items, Request r) {
        int perPage = r.intParam("per_page", r.intParam("limit", 20));
        if (perPage <= 0) return items;
        int page = Math.max(1, r.intParam("page", 1));
        int from = (page - 1) * perPage;
        if (from >= items.size()) return new ArrayList<>();
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + perPage)));
    }

    /** Sorts by a field, numbers numerically, text case-insensitively; nulls last. */
    static void sortBy(List<JsonObject> items, String field, boolean descending) {
        Comparator<JsonObject> c = (a, b) -> {
            JsonElement x = a.get(field), y = b.get(field);
            boolean xn = x == null || x.isJsonNull(), yn = y == null || y.isJsonNull();
            if (xn || yn) return xn == yn ? 0 : (xn ? 1 : -1);
            int cmp;
            if (x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber() && y.isJsonPrimitive() && y.getAsJsonPrimitive().isNumber()) {
                cmp = Double.compare(x.getAsDouble(), y.getAsDouble());
            } else {
                cmp = (x.isJsonPrimitive() ? x.getAsString() : x.toString()).compareToIgnoreCase(y.isJsonPrimitive() ? y.getAsString() : y.toString());
            }
            return descending ? -cmp : cmp;
        };
        items.sort(c);
    }
}
