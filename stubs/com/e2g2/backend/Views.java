// Stand-in for the app's REST backend, which can't be had: part of the small in-process server
// (com.e2g2.backend.BackendServer) that serves the endpoints the app's models call.
package com.e2g2.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.e2g2.backend.Store.bool;
import static com.e2g2.backend.Store.dbl;
import static com.e2g2.backend.Store.ids;
import static com.e2g2.backend.Store.intVal;
import static com.e2g2.backend.Store.str;

/**
 * Turns stored records into the JSON the app's models parse (the field names they read),
 * adding what depends on the state and the asking user: favourite,
 * stored/redeemed flags, counters, open now, distance, embedded records.
 */
class Views {
    enum Depth { SUMMARY, LIST, FULL }

    static final String[] RATING_TYPES = {"lol", "omg", "props", "love_it"};

    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    // ---- users ------------------------------------------------------------------------------

    /** The signed-in user's own record, without password or device ids. */
    JsonObject me(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("registration_ids");
        o.addProperty("name", fullName(u));
        o.addProperty("verified", bool(u, "verified"));
        o.addProperty("owner", bool(u, "owner") || !store.where("listings", l -> intVal(l, "owner_id", -1) == intVal(u, "id", 0)).isEmpty());
        return o;
    }

    /** What other users may see of a user. */
    JsonObject publicUser(JsonObject u) {
        if (u == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", intVal(u, "id", 0));
        o.addProperty("first_name", str(u, "first_name"));
        o.addProperty("last_name", str(u, "last_name"));
        o.addProperty("name", fullName(u));
        if (u.has("avatar")) o.add("avatar", u.get("avatar").deepCopy());
        return o;
    }

    static String fullName(JsonObject u) {
        String n = ((str(u, "first_name") == null ? "" : str(u, "first_name")) + " "
                + (str(u, "last_name") == null ? "" : str(u, "last_name"))).trim();
        return n.isEmpty() ? str(u, "name") : n;
    }

    // ---- categories ---------------------------------------------------------------------------

    JsonObject category(JsonObject c, boolean withSubcategories, Integer cityId) {
        JsonObject o = c.deepCopy();
        int id = intVal(c, "id", 0);
        o.remove("popular");
        if (!o.has("title")) o.addProperty("title", str(c, "name"));
        List<JsonObject> children = store.where("categories", x -> intVal(x, "parent_id", 0) == id);
        o.addProperty("children_count", children.size());
        List<Integer> self = List.of(id);
        o.addProperty("listing_count", store.where("listings", l -> (cityId == null || intVal(l, "city_id", 0) == cityId)
                && store.inCategories(ids(l, "category_ids"), self)).size());
        o.addProperty("offers_count", store.where("offers", of -> isLive(of) && offerInCity(of, cityId)
                && store.inCategories(offerCategories(of), self)).size());
        JsonArray filters = new JsonArray();
        if (c.has("filters") && c.get("filters").isJsonArray()) filters.addAll(c.getAsJsonArray("filters").deepCopy());
        for (JsonObject f : store.where("filters", f -> intVal(f, "category_id", -1) == id)) filters.add(filter(f));
        o.add("filters", filters);
        o.addProperty("filterable", filters.size() > 0 || bool(c, "filterable"));
        if (withSubcategories) {
            JsonArray subs = new JsonArray();
            for (JsonObject child : children) subs.add(category(child, false, cityId));
            o.add("subcategories", subs);
        }
        return o;
    }

    JsonObject compactCategory(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intVal(c, "id", 0));
        o.addProperty("name", str(c, "name"));
        o.addProperty("parent_id", intVal(c, "parent_id", 0));
        if (c.has("icon")) o.addProperty("icon", str(c, "icon"));
        return o;
    }

    static JsonObject filter(JsonObject f) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"type", "label", "name"}) o.addProperty(k, str(f, k));
        o.add("options", f.has("options") ? f.get("options").deepCopy() : new JsonArray());
        return o;
    }

    // ---- listings -----------------------------------------------------------------------------

    JsonObject listing(JsonObject l, Request r, Depth depth) {
        int id = intVal(l, "id", 0);
        JsonObject o = l.deepCopy();
        for (String k : new String[]{"category_ids", "owner_id", "opening_hours", "neighbourhood_affiliation_ids",
                "reference_ids", "referral_code"}) o.remove(k);

        JsonArray cats = new JsonArray();
        for (int cid : ids(l, "category_ids")) {
            JsonObject c = store.find("categories", cid);
            if (c != null) cats.add(compactCategory(c));
        }
        o.add("categories", cats);
        if (str(l, "complete_address") == null && l.has("address") && l.get("address").isJsonObject()) {
            o.addProperty("complete_address", completeAddress(l.getAsJsonObject("address")));
        }
        Boolean open = openNow(l);
        if (open != null) o.addProperty("open", open);
        Double distance = distanceTo(l, r);
        if (distance != null) o.addProperty("distance", distance);

        List<JsonObject> offers = store.where("offers", of -> intVal(of, "listing_id", 0) == id && isLive(of));
        o.addProperty("offer_count", offers.size());
        o.addProperty("favorite", r != null && r.user != null && isFavorite(r.user, id));
        o.addProperty("favorite_count", store.where("favorites", f -> intVal(f, "listing_id", 0) == id).size());
        List<JsonObject> reviews = store.where("reviews", rv -> intVal(rv, "listing_id", 0) == id);
        if (!reviews.isEmpty()) {
            double sum = 0;
            for (JsonObject rv : reviews) sum += dbl(rv, "rating", 0);
            o.addProperty("review_count", reviews.size());
            o.addProperty("average_rating", Math.round(sum / reviews.size() * 10) / 10.0);
        }
        if (depth == Depth.SUMMARY) return o;

        JsonArray offerJson = new JsonArray();
        for (JsonObject of : offers) offerJson.add(offer(of, r, false));
        o.add("offers", offerJson);
        if (depth == Depth.LIST) return o;

        JsonArray special = new JsonArray();
        for (JsonObject of : offers) if (bool(of, "special")) special.add(offer(of, r, false));
        o.add("special_offers", special);
        JsonArray events = new JsonArray();
        for (JsonObject e : store.where("events", e -> intVal(e, "licensee_id", 0) == id)) events.add(event(e));
        o.add("events", events);
        JsonArray news = new JsonArray();
        for (JsonObject n : store.where("news", n -> intVal(n, "licensee_id", 0) == id)) news.add(news(n, false));
        o.add("news", news);
        o.add("photofeed", photofeedsOf(id, false));
        JsonArray reviewJson = new JsonArray();
        List<JsonObject> newestFirst = new ArrayList<>(reviews);
        Store.sortBy(newestFirst, "created_at", true);
        for (JsonObject rv : newestFirst) reviewJson.add(review(rv, false));
        o.add("reviews", reviewJson);
        JsonArray affiliations = new JsonArray();
        for (int aid : ids(l, "neighbourhood_affiliation_ids")) {
            JsonObject a = store.find("listings", aid);
            if (a == null) continue;
            JsonObject x = new JsonObject();
            x.addProperty("id", aid);
            x.addProperty("directory_name", str(a, "directory_name"));
            x.addProperty("logo", str(a, "logo"));
            affiliations.add(x);
        }
        o.add("neighbourhood_affiliations", affiliations);
        o.add("references", highlightsByIds(ids(l, "reference_ids")));
        return o;
    }

    boolean isFavorite(JsonObject user, int listingId) {
        int uid = intVal(user, "id", 0);
        return store.first("favorites", f -> intVal(f, "user_id", 0) == uid && intVal(f, "listing_id", 0) == listingId) != null;
    }

    static String completeAddress(JsonObject a) {
        if (str(a, "complete_address") != null) return str(a, "complete_address");
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"address_1", "address_2", "city", "state", "zip_code"}) {
            String v = str(a, k);
            if (v == null || v.isEmpty()) continue;
            if (sb.length() > 0) sb.append(k.equals("zip_code") ? " " : ", ");
            sb.append(v);
        }
        return sb.toString();
    }

    /** Latitude/longitude of a listing's address, or null. */
    static double[] coordinates(JsonObject l) {
        JsonObject a = l.has("address") && l.get("address").isJsonObject() ? l.getAsJsonObject("address") : l;
        if (!a.has("latitude") || !a.has("longitude")) return null;
        return new double[]{dbl(a, "latitude", 0), dbl(a, "longitude", 0)};
    }

    /** Miles from the request's lat/lng to the record, rounded to 0.01, or null. */
    static Double distanceTo(JsonObject record, Request r) {
        if (r == null) return null;
        Double lat = r.doubleParam("lat", "latitude"), lng = r.doubleParam("lng", "lon", "longitude");
        double[] c = coordinates(record);
        if (lat == null || lng == null || c == null) return null;
        return Math.round(Store.miles(lat, lng, c[0], c[1]) * 100) / 100.0;
    }

    /**
     * Open now from "opening_hours": {"mon": "09:00-17:00", "sat": "10:00-12:00,13:00-16:00",
     * "sun": "closed"|"24h"}, read in the city's "time_zone" (or the server's). Null when the
     * listing has no opening hours.
     */
    Boolean openNow(JsonObject l) {
        if (!l.has("opening_hours") || !l.get("opening_hours").isJsonObject()) return null;
        JsonObject hours = l.getAsJsonObject("opening_hours");
        ZoneId zone = store.zone();
        JsonObject city = store.find("cities", intVal(l, "city_id", 0));
        if (city != null && str(city, "time_zone") != null) zone = ZoneId.of(str(city, "time_zone"));
        ZonedDateTime now = ZonedDateTime.ofInstant(store.now(), zone);
        LocalTime t = now.toLocalTime();
        String today = dayKey(now.getDayOfWeek());
        String yesterday = dayKey(now.getDayOfWeek().minus(1));
        if (inRanges(str(hours, today), t, false)) return true;
        // a range past midnight that began yesterday
        return inRanges(str(hours, yesterday), t, true);
    }

    private static String dayKey(DayOfWeek d) {
        return d.name().substring(0, 3).toLowerCase(Locale.ROOT);
    }

    private static boolean inRanges(String spec, LocalTime t, boolean onlyOvernightTail) {
        if (spec == null) return false;
        spec = spec.trim().toLowerCase(Locale.ROOT);
        if (spec.equals("24h")) return !onlyOvernightTail;
        if (spec.equals("closed") || spec.isEmpty()) return false;
        for (String range : spec.split(",")) {
            String[] p = range.trim().split("-");
            if (p.length != 2) continue;
            LocalTime from = LocalTime.parse(p[0].trim()), to = LocalTime.parse(p[1].trim());
            boolean overnight = !to.isAfter(from);
            if (onlyOvernightTail) {
                if (overnight && t.isBefore(to)) return true;
            } else if (overnight ? !t.isBefore(from) : (!t.isBefore(from) && t.isBefore(to))) {
                return true;
            }
        }
        return false;
    }

    // ---- offers -------------------------------------------------------------------------------

    /** Active, started and not past its end date (dates are yyyy-MM-dd). */
    boolean isLive(JsonObject offer) {
        if (offer.has("active") && !bool(offer, "active")) return false;
        LocalDate today = store.today();
        LocalDate start = date(str(offer, "start_date")), end = date(str(offer, "end_date"));
        return (start == null || !start.isAfter(today)) && (end == null || !end.isBefore(today));
    }

    boolean isExpired(JsonObject offer) {
        LocalDate end = date(str(offer, "end_date"));
        return end != null && end.isBefore(store.today());
    }

    static LocalDate date(String s) {
        if (s == null || s.length() < 10) return null;
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    boolean offerInCity(JsonObject offer, Integer cityId) {
        if (cityId == null) return true;
        JsonObject l = store.find("listings", intVal(offer, "listing_id", 0));
        return l != null && intVal(l, "city_id", 0) == cityId;
    }

    /** The offer's own category plus its listing's categories. */
    List<Integer> offerCategories(JsonObject offer) {
        List<Integer> out = new ArrayList<>();
        if (offer.has("category_id")) out.add(intVal(offer, "category_id", 0));
        JsonObject l = store.find("listings", intVal(offer, "listing_id", 0));
        if (l != null) out.addAll(ids(l, "category_ids"));
        return out;
    }

    JsonObject offer(JsonObject of, Request r, boolean withListing) {
        int id = intVal(of, "id", 0);
        JsonObject o = of.deepCopy();
        JsonObject cat = store.find("categories", intVal(of, "category_id", 0));
        if (cat != null) o.addProperty("category_name", str(cat, "name"));
        JsonObject l = store.find("listings", intVal(of, "listing_id", 0));
        if (withListing && l != null) o.add("listing", listing(l, r, Depth.SUMMARY));
        if (!o.has("logo") && l != null && str(l, "logo") != null) o.addProperty("logo", str(l, "logo"));
        o.addProperty("active", !of.has("active") || bool(of, "active"));

        List<JsonObject> redeems = store.where("redeems", x -> intVal(x, "offer_id", 0) == id);
        JsonObject counters = new JsonObject();
        int attendance = 0;
        double cash = 0;
        for (JsonObject x : redeems) {
            attendance += intVal(x, "attendance", 0);
            cash += dbl(x, "cash_total", 0);
        }
        counters.addProperty("count", redeems.size());
        counters.addProperty("attendance", attendance);
        counters.addProperty("cash_total", cash);
        o.add("redeems_counters", counters);

        JsonObject mine = null;
        boolean stored = false;
        if (r != null && r.user != null) {
            int uid = intVal(r.user, "id", 0);
            mine = store.first("redeems", x -> intVal(x, "offer_id", 0) == id && intVal(x, "user_id", 0) == uid);
            stored = store.first("stores", x -> intVal(x, "offer_id", 0) == id && intVal(x, "user_id", 0) == uid) != null;
        }
        int quantity = intVal(of, "quantity", 0);
        o.addProperty("stored", stored);
        o.addProperty("redeemed", mine != null);
        o.addProperty("redeemed_code", mine == null ? null : str(mine, "code"));
        o.addProperty("redeemed_at", mine == null ? null : str(mine, "redeemed_at"));
        o.addProperty("redeemed_available", mine == null && isLive(of) && (quantity <= 0 || redeems.size() < quantity));
        return o;
    }

    // ---- events, news, highlights ---------------------------------------------------------------

    JsonObject event(JsonObject e) {
        return e.deepCopy();
    }

    JsonObject news(JsonObject n, boolean withLicensee) {
        JsonObject o = n.deepCopy();
        o.remove("kind");
        JsonObject l = store.find("listings", intVal(n, "licensee_id", 0));
        if (withLicensee && l != null) o.add("licensee", listing(l, null, Depth.SUMMARY));
        return o;
    }

    JsonObject highlight(JsonObject h) {
        JsonObject o = h.deepCopy();
        o.remove("placement");
        JsonObject params = h.has("params") && h.get("params").isJsonObject() ? h.getAsJsonObject("params").deepCopy() : new JsonObject();
        if (!params.has("highlight_id")) params.addProperty("highlight_id", intVal(h, "id", 0));
        if (!params.has("city_id") && h.has("city_id")) params.addProperty("city_id", intVal(h, "city_id", 0));
        o.add("params", params);
        return o;
    }

    JsonArray highlightsByIds(List<Integer> idList) {
        JsonArray a = new JsonArray();
        for (int hid : idList) {
            JsonObject h = store.find("highlights", hid);
            if (h != null) a.add(highlight(h));
        }
        return a;
    }

    /** Highlights placed at the given spot ("listings", "offers_banner", ...) for a city (null = any). */
    JsonArray highlights(String placement, Integer cityId) {
        JsonArray a = new JsonArray();
        for (JsonObject h : store.all("highlights")) {
            if (cityId != null && h.has("city_id") && intVal(h, "city_id", 0) != cityId) continue;
            boolean placed = false;
            if (h.has("placement") && h.get("placement").isJsonArray()) {
                for (JsonElement p : h.getAsJsonArray("placement")) placed |= p.getAsString().equals(placement);
            } else {
                placed = placement.equals(str(h, "placement"));
            }
            if (placed) a.add(highlight(h));
        }
        return a;
    }

    // ---- cities -------------------------------------------------------------------------------

    JsonObject city(JsonObject c, Request r) {
        int id = intVal(c, "id", 0);
        JsonObject o = c.deepCopy();
        o.remove("time_zone");
        boolean favorite = false;
        if (r != null && r.user != null) {
            int uid = intVal(r.user, "id", 0);
            favorite = store.first("city_favorites", f -> intVal(f, "user_id", 0) == uid && intVal(f, "city_id", 0) == id) != null;
        }
        o.addProperty("favorite", favorite);
        Double distance = distanceTo(c, r);
        if (distance != null) o.addProperty("distance", distance);
        JsonArray screens = new JsonArray();
        for (JsonObject s : store.where("navigation_screens", s -> intVal(s, "city_id", 0) == id)) {
            JsonObject x = new JsonObject();
            x.addProperty("navigation_screen_id", intVal(s, "id", 0));
            x.addProperty("id", intVal(s, "id", 0));
            for (String k : new String[]{"type", "title", "subtitle", "hint"}) x.addProperty(k, str(s, k));
            x.addProperty("referenceTitle", str(s, "reference_title"));
            x.add("images", s.has("images") ? s.get("images").deepCopy() : new JsonArray());
            if ("listings".equals(str(s, "type"))) {
                JsonObject l = store.find("listings", intVal(s, "subject_id", 0));
                if (l != null) x.add("listing", listing(l, r, Depth.SUMMARY));
            }
            x.add("references", highlightsByIds(ids(s, "reference_ids")));
            screens.add(x);
        }
        o.add("navigation_screens", screens);
        return o;
    }

    // ---- causes -------------------------------------------------------------------------------

    /**
     * A cause with the API's keys (user_id, start_at, cause_join_id...), which both
     * Cause(JSONObject) and Gson read.
     */
    JsonObject cause(JsonObject c, Request r) {
        int id = intVal(c, "id", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("user_id", intVal(c, "user_id", 0));
        o.addProperty("start_at", str(c, "start_at"));
        o.addProperty("end_at", str(c, "end_at"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("description", str(c, "description"));
        o.addProperty("city_id", intVal(c, "city_id", 0));
        o.addProperty("created_at", str(c, "created_at"));
        o.addProperty("updated_at", str(c, "updated_at"));
        if (c.has("website")) o.addProperty("website", str(c, "website"));
        JsonObject cat = store.find("cause_categories", intVal(c, "cause_category_id", 0));
        if (cat != null) o.add("cause_category", idName(cat));
        o.add("images", c.has("images") ? c.get("images").deepCopy() : new JsonArray());
        JsonObject join = null;
        if (r != null && r.user != null) {
            int uid = intVal(r.user, "id", 0);
            join = store.first("cause_joins", j -> intVal(j, "cause_id", 0) == id && intVal(j, "user_id", 0) == uid);
        }
        if (join != null) {
            o.addProperty("cause_join_id", intVal(join, "id", 0));
            o.add("cause_join", causeJoin(join, false));
        } else {
            o.add("cause_join_id", null);
        }
        JsonObject owner = store.find("users", intVal(c, "user_id", 0));
        if (owner != null) o.add("user", publicUser(owner));
        return o;
    }

    JsonObject causeJoin(JsonObject j, boolean withRecords) {
        JsonObject o = j.deepCopy();
        if (withRecords) {
            JsonObject c = store.find("causes", intVal(j, "cause_id", 0));
            if (c != null) o.add("cause", cause(c, null));
            JsonObject u = store.find("users", intVal(j, "user_id", 0));
            if (u != null) o.add("user", publicUser(u));
            JsonObject l = store.find("listings", intVal(j, "listing_id", 0));
            if (l != null) o.add("listing", listing(l, null, Depth.SUMMARY));
        }
        return o;
    }

    static JsonObject idName(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intVal(c, "id", 0));
        o.addProperty("name", str(c, "name") != null ? str(c, "name") : str(c, "title"));
        return o;
    }

    // ---- reviews, photo feed, novelties, departments ------------------------------------------

    JsonObject review(JsonObject rv, boolean withListing) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intVal(rv, "id", 0));
        JsonObject u = store.find("users", intVal(rv, "user_id", 0));
        o.addProperty("user_name", u != null ? fullName(u) : str(rv, "user_name"));
        o.addProperty("title", str(rv, "title"));
        o.addProperty("body", str(rv, "body"));
        o.addProperty("rating", intVal(rv, "rating", 0));
        o.addProperty("created_at", str(rv, "created_at"));
        if (u != null && u.has("avatar")) o.add("user_avatar", u.get("avatar").deepCopy());
        o.add("images", rv.has("images") ? rv.get("images").deepCopy() : new JsonArray());
        JsonObject l = store.find("listings", intVal(rv, "listing_id", 0));
        if (withListing && l != null) o.add("listing", listing(l, null, Depth.SUMMARY));
        return o;
    }

    JsonObject photofeed(JsonObject p, boolean withListing) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intVal(p, "id", 0));
        o.addProperty("title", str(p, "title"));
        o.addProperty("created_at", str(p, "created_at"));
        if (p.has("image")) o.add("image", p.get("image").deepCopy());
        JsonArray ratings = new JsonArray();
        JsonObject counters = p.has("ratings") && p.get("ratings").isJsonObject() ? p.getAsJsonObject("ratings") : new JsonObject();
        for (String t : RATING_TYPES) {
            JsonObject x = new JsonObject();
            x.addProperty("type", t);
            x.addProperty("counter", intVal(counters, t, 0));
            ratings.add(x);
        }
        o.add("ratings", ratings);
        JsonObject u = store.find("users", intVal(p, "user_id", 0));
        if (u != null) o.add("user", publicUser(u));
        JsonObject l = store.find("listings", intVal(p, "listing_id", 0));
        if (withListing && l != null) o.add("listing", listing(l, null, Depth.SUMMARY));
        return o;
    }

    /** A listing's photo feed, newest first, without reported photos. */
    JsonArray photofeedsOf(int listingId, boolean withListing) {
        List<JsonObject> list = store.where("photofeeds", p -> intVal(p, "listing_id", 0) == listingId && !bool(p, "reported"));
        Store.sortBy(list, "id", true);
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(photofeed(p, withListing));
        return a;
    }

    JsonObject novelty(JsonObject n, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intVal(n, "id", 0));
        for (String k : new String[]{"title", "subtitle", "reference_title"}) o.addProperty(k, str(n, k));
        if (n.has("image")) o.add("image", n.get("image").deepCopy());
        List<Integer> licensees = ids(n, "licensee_ids");
        o.add("licensee_ids", Store.intArray(licensees));
        if (!licensees.isEmpty()) {
            JsonObject l = store.find("listings", licensees.get(0));
            if (l != null) o.add("licensee", listing(l, r, Depth.SUMMARY));
        }
        List<Integer> offerIds = ids(n, "offer_ids");
        JsonArray offers = new JsonArray();
        for (JsonObject of : store.all("offers")) {
            boolean wanted = offerIds.isEmpty() ? licensees.contains(intVal(of, "listing_id", 0)) : offerIds.contains(intVal(of, "id", 0));
            if (wanted && isLive(of)) offers.add(offer(of, r, true));
        }
        o.add("offers", offers);
        return o;
    }

    /** Department or council: {id, color, licensee: Listing}. */
    JsonObject department(JsonObject d, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intVal(d, "id", 0));
        o.addProperty("color", str(d, "color"));
        JsonObject l = store.find("listings", intVal(d, "listing_id", 0));
        if (l != null) o.add("licensee", listing(l, r, Depth.LIST));
        return o;
    }
}
