// Stand-in for the app's REST backend, which can't be had: part of the small in-process server
// (com.e2g2.backend.BackendServer) that serves the endpoints the app's models call.
package com.e2g2.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static com.e2g2.backend.Store.bool;
import static com.e2g2.backend.Store.dbl;
import static com.e2g2.backend.Store.ids;
import static com.e2g2.backend.Store.intVal;
import static com.e2g2.backend.Store.str;
import static com.e2g2.backend.Views.Depth;

/**
 * The /api/v3 routes. Each handler reads the state and the request
 * and returns the JSON to send with HTTP 200, or throws an ApiException for another status.
 * Routes marked "user" need a password-grant token (401 without one); the others accept any
 * valid token or none.
 */
class Api {
    interface Handler {
        JsonElement handle(Request r);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean userRequired;
        final Handler handler;

        Route(String method, String pattern, boolean userRequired, Handler handler) {
            this.method = method;
            this.segments = pattern.substring(1).split("/");
            this.userRequired = userRequired;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{")) vars.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return null;
            }
            return vars;
        }
    }

    private static final boolean USER = true, PUBLIC = false;

    private final Store store;
    private final Views views;
    private final BackendServer server;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store, Views views, BackendServer server) {
        this.store = store;
        this.views = views;
        this.server = server;
        registerUsers();
        registerCities();
        registerListings();
        registerFood();
        registerOffers();
        registerContent();
        registerCauses();
        registerRequests();
    }

    private void route(String method, String pattern, boolean userRequired, Handler h) {
        routes.add(new Route(method, pattern, userRequired, h));
    }

    JsonElement dispatch(Request r, String path) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = route.match(parts);
            if (vars == null) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.vars.putAll(vars);
            if (route.userRequired && r.user == null) {
                throw ApiException.unauthorized(r.clientId == null ? "A valid access token is required." : "This request needs a signed-in user's token.");
            }
            return route.handler.handle(r);
        }
        if (pathKnown) throw ApiException.error(405, "method_not_allowed", r.method + " is not allowed on " + path);
        throw ApiException.notFound("path " + path);
    }

    // ---- shared helpers ----------------------------------------------------------------------------

    private int uid(Request r) {
        return intVal(r.user, "id", 0);
    }

    private Integer cityParam(Request r) {
        int c = r.intParam("city_id", 0);
        return c > 0 ? c : null;
    }

    private JsonObject city(Request r) {
        return store.require("cities", r.var("cityId"), "city");
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** Paged bare array of rendered records. */
    private static JsonArray pagedArray(List<JsonObject> rendered, Request r) {
        return toArray(Store.page(rendered, r));
    }

    /** {results, results_count, promotionals, additional: {promotionals, filters, banner}} */
    private static JsonObject wrapper(List<JsonObject> rendered, Request r, JsonArray promotionals, JsonArray filters, JsonElement banner, boolean topLevelPromotionals) {
        JsonObject o = new JsonObject();
        o.add("results", pagedArray(rendered, r));
        o.addProperty("results_count", rendered.size());
        if (topLevelPromotionals) o.add("promotionals", promotionals);
        JsonObject additional = new JsonObject();
        additional.add("promotionals", promotionals.deepCopy());
        additional.add("filters", filters);
        additional.add("banner", banner);
        o.add("additional", additional);
        return o;
    }

    /** Filter definitions of a scope ("listings", "offers", "news", "events"). */
    private List<JsonObject> filterDefs(String scope) {
        return store.where("filters", f -> scope.equals(str(f, "scope")) || (scope.equals("listings") && f.has("category_id")));
    }

    private JsonArray filterJson(String scope, List<Integer> categoryIds) {
        JsonArray a = new JsonArray();
        for (JsonObject f : filterDefs(scope)) {
            if (f.has("category_id") && !categoryIds.contains(intVal(f, "category_id", 0))) continue;
            a.add(Views.filter(f));
        }
        return a;
    }

    /** Applies the dynamic filters (checkbox: flag set; range: value at most; else equal). */
    private boolean passesFilters(JsonObject record, Request r, List<JsonObject> defs) {
        for (JsonObject f : defs) {
            String name = str(f, "name");
            String wanted = name == null ? null : r.param(name);
            if (wanted == null) continue;
            String type = str(f, "type") == null ? "" : str(f, "type").toLowerCase(Locale.ROOT);
            if (type.equals("checkbox")) {
                if (r.flag(name) && !bool(record, name)) return false;
            } else if (type.equals("range")) {
                try {
                    if (!record.has(name) || dbl(record, name, 0) > Double.parseDouble(wanted)) return false;
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                JsonElement v = record.get(name);
                if (v == null || v.isJsonNull()) return false;
                boolean found = false;
                if (v.isJsonArray()) {
                    for (JsonElement x : v.getAsJsonArray()) found |= x.getAsString().equalsIgnoreCase(wanted);
                } else {
                    found = v.getAsString().equalsIgnoreCase(wanted);
                }
                if (!found) return false;
            }
        }
        return true;
    }

    /** highlight_id: the highlight's params fill the keys the request does not carry. */
    private void applyHighlight(Request r) {
        int hid = r.intParam("highlight_id", 0);
        JsonObject h = hid > 0 ? store.find("highlights", hid) : null;
        if (h == null || !h.has("params") || !h.get("params").isJsonObject()) return;
        for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("params").entrySet()) {
            if (e.getKey().equals("highlight_id") || r.param(e.getKey()) != null || e.getValue().isJsonNull()) continue;
            JsonElement v = e.getValue();
            if (v.isJsonArray()) {
                StringBuilder sb = new StringBuilder();
                for (JsonElement x : v.getAsJsonArray()) sb.append(sb.length() > 0 ? "," : "").append(x.getAsString());
                r.params.put(e.getKey(), sb.toString());
            } else {
                r.params.put(e.getKey(), v.getAsString());
            }
        }
    }

    private List<Integer> categoryIdsParam(Request r) {
        List<Integer> ids = new ArrayList<>(r.idList("category_id"));
        ids.addAll(r.idList("category_ids"));
        return ids;
    }

    private List<Integer> parentCategoryIdsParam(Request r) {
        List<Integer> ids = new ArrayList<>(r.idList("parent_category_id"));
        ids.addAll(r.idList("parent_category_ids"));
        return ids;
    }

    /** Keeps records within distance miles of lat/lng when all three are given and distance > 0. */
    private static boolean withinDistance(JsonObject record, Request r) {
        Double distance = r.doubleParam("distance");
        if (distance == null || distance <= 0) return true;
        Double d = Views.distanceTo(record, r);
        if (d == null) return r.doubleParam("lat", "latitude") == null;
        return d <= distance;
    }

    /** sort/order over rendered records; "distance" and "name" understood, else any field. */
    private static void sort(List<JsonObject> rendered, Request r, String defaultField, boolean defaultDescending) {
        String field = r.param("sort", defaultField);
        boolean desc = r.param("order") == null ? (r.param("sort") == null && defaultDescending) : r.param("order").equalsIgnoreCase("desc");
        if (field == null) return;
        switch (field) {
            case "name": field = rendered.isEmpty() || rendered.get(0).has("directory_name") ? "directory_name" : "title"; break;
            case "rating": field = "average_rating"; break;
            case "newest": case "latest": field = "created_at"; desc = r.param("order") == null || desc; break;
            case "popular": case "favorites": field = "favorite_count"; desc = r.param("order") == null || desc; break;
            default: break;
        }
        Store.sortBy(rendered, field, desc);
    }

    private JsonObject requireOwnedListing(Request r) {
        JsonObject l = store.require("listings", r.var("id"), "listing");
        if (intVal(l, "owner_id", -1) != uid(r)) throw ApiException.forbidden("Only the listing's owner may do this.");
        return l;
    }

    private JsonArray saveImages(Request r, String prefix) {
        JsonArray images = new JsonArray();
        for (Request.Upload u : r.filesUnder(prefix)) images.add(server.saveImage(u));
        return images;
    }

    private static void copyText(Map<String, String> from, JsonObject to, String... keys) {
        for (String k : keys) if (from.containsKey(k)) to.addProperty(k, from.get(k));
    }

    // ---- users -----------------------------------------------------------------------------------

    private void registerUsers() {
        route("GET", "/users/me", USER, r -> views.me(r.user));
        route("GET", "/me", USER, r -> views.me(r.user));

        route("POST", "/users", PUBLIC, r -> {
            Map<String, String> f = r.group("user");
            ApiException.Errors errors = new ApiException.Errors();
            for (String k : new String[]{"first_name", "last_name"}) {
                if (f.getOrDefault(k, "").trim().isEmpty()) errors.add(k, "can't be blank");
            }
            validateEmail(f.get("email"), null, errors);
            String password = f.getOrDefault("password", "");
            if (password.isEmpty()) errors.add("password", "can't be blank");
            else if (password.length() < 6) errors.add("password", "is too short (minimum is 6 characters)");
            if (f.containsKey("password_confirmation") && !password.equals(f.get("password_confirmation"))) {
                errors.add("password_confirmation", "doesn't match Password");
            }
            errors.throwIfAny();
            JsonObject u = new JsonObject();
            u.addProperty("first_name", f.get("first_name").trim());
            u.addProperty("last_name", f.get("last_name").trim());
            u.addProperty("email", f.get("email").trim());
            u.addProperty("password", password);
            u.addProperty("verified", false);
            u.addProperty("owner", false);
            u.add("registration_ids", new JsonArray());
            JsonArray avatar = saveImages(r, "user[images_attributes]");
            if (avatar.size() == 0) avatar = saveImages(r, "user[avatar_attributes]");
            if (avatar.size() > 0) u.add("avatar", avatar.get(0));
            store.insert("users", u);
            return views.me(u);
        });

        route("PUT", "/me", USER, r -> {
            Map<String, String> f = r.group("user");
            ApiException.Errors errors = new ApiException.Errors();
            for (String k : new String[]{"first_name", "last_name"}) {
                if (f.containsKey(k) && f.get(k).trim().isEmpty()) errors.add(k, "can't be blank");
            }
            if (f.containsKey("email")) validateEmail(f.get("email"), r.user, errors);
            if (f.containsKey("password") && !f.get("password").isEmpty()) {
                if (f.get("password").length() < 6) errors.add("password", "is too short (minimum is 6 characters)");
                if (f.containsKey("password_confirmation") && !f.get("password").equals(f.get("password_confirmation"))) {
                    errors.add("password_confirmation", "doesn't match Password");
                }
            }
            errors.throwIfAny();
            for (String k : new String[]{"first_name", "last_name", "email", "title", "phone_number"}) {
                if (f.containsKey(k)) r.user.addProperty(k, f.get(k).trim());
            }
            if (f.containsKey("password") && !f.get("password").isEmpty()) r.user.addProperty("password", f.get("password"));
            JsonArray avatar = saveImages(r, "user[avatar_attributes]");
            if (avatar.size() == 0) avatar = saveImages(r, "user[images_attributes]");
            if (avatar.size() > 0) r.user.add("avatar", avatar.get(0));
            r.user.addProperty("updated_at", store.nowString());
            return views.me(r.user);
        });

        route("PUT", "/users/android", USER, r -> {
            String id = r.param("registration_id");
            if (id == null) throw ApiException.invalid("registration_id", "can't be blank");
            JsonArray ids = registrationIds(r.user);
            boolean known = false;
            for (JsonElement e : ids) known |= e.getAsString().equals(id);
            if (!known) ids.add(id);
            return registrationAnswer(r.user);
        });

        route("DELETE", "/users/android/{registrationId}", USER, r -> {
            JsonArray ids = registrationIds(r.user);
            String id = r.vars.get("registrationId");
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getAsString().equals(id)) {
                    ids.remove(i);
                    return registrationAnswer(r.user);
                }
            }
            throw ApiException.notFound("registration id");
        });

        route("GET", "/me/offers_sections", USER, r -> {
            int uid = uid(r);
            JsonArray redeemed = new JsonArray(), stored = new JsonArray(), expired = new JsonArray();
            for (JsonObject of : store.all("offers")) {
                int oid = intVal(of, "id", 0);
                boolean isRedeemed = store.first("redeems", x -> intVal(x, "offer_id", 0) == oid && intVal(x, "user_id", 0) == uid) != null;
                boolean isStored = store.first("stores", x -> intVal(x, "offer_id", 0) == oid && intVal(x, "user_id", 0) == uid) != null;
                if (!isRedeemed && !isStored) continue;
                JsonObject json = views.offer(of, r, true);
                if (views.isExpired(of)) expired.add(json);
                else if (isRedeemed) redeemed.add(json);
                else stored.add(json);
            }
            JsonObject o = new JsonObject();
            o.add("redeemed", redeemed);
            o.add("stored", stored);
            o.add("expired", expired);
            return o;
        });

        // the offers of the listings the user owns (what SaveOfferTask manages)
        route("GET", "/me/offers", USER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject of : store.all("offers")) {
                JsonObject l = store.find("listings", intVal(of, "listing_id", 0));
                if (l != null && intVal(l, "owner_id", -1) == uid(r) && Store.matchesQuery(of, r.param("q"), "title", "body")) {
                    out.add(views.offer(of, r, true));
                }
            }
            return pagedArray(out, r);
        });

        route("GET", "/me/listings", USER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : store.where("listings", l -> intVal(l, "owner_id", -1) == uid(r))) out.add(views.listing(l, r, Depth.LIST));
            return pagedArray(out, r);
        });

        route("GET", "/me/favorite_listings", USER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : store.where("favorites", f -> intVal(f, "user_id", 0) == uid(r))) {
                JsonObject l = store.find("listings", intVal(f, "listing_id", 0));
                if (l != null) out.add(views.listing(l, r, Depth.LIST));
            }
            return pagedArray(out, r);
        });

        route("GET", "/me/favorite_cities", USER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : store.where("city_favorites", f -> intVal(f, "user_id", 0) == uid(r))) {
                JsonObject c = store.find("cities", intVal(f, "city_id", 0));
                if (c != null) out.add(views.city(c, r));
            }
            return pagedArray(out, r);
        });
    }

    private void validateEmail(String email, JsonObject self, ApiException.Errors errors) {
        if (email == null || email.trim().isEmpty()) {
            errors.add("email", "can't be blank");
        } else if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("email", "is invalid");
        } else {
            JsonObject other = store.first("users", u -> email.trim().equalsIgnoreCase(str(u, "email")));
            if (other != null && other != self) errors.add("email", "has already been taken");
        }
    }

    private static JsonArray registrationIds(JsonObject user) {
        if (!user.has("registration_ids") || !user.get("registration_ids").isJsonArray()) user.add("registration_ids", new JsonArray());
        return user.getAsJsonArray("registration_ids");
    }

    private static JsonObject registrationAnswer(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", intVal(user, "id", 0));
        o.add("registration_ids", registrationIds(user).deepCopy());
        return o;
    }

    // ---- cities ----------------------------------------------------------------------------------

    private void registerCities() {
        route("GET", "/cities", PUBLIC, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.all("cities")) {
                if (!Store.matchesQuery(c, r.param("q"), "name") || !withinDistance(c, r)) continue;
                out.add(views.city(c, r));
            }
            sort(out, r, out.stream().anyMatch(c -> c.has("distance")) ? "distance" : "name", false);
            return pagedArray(out, r);
        });
        route("GET", "/cities/{cityId}", PUBLIC, r -> views.city(city(r), r));
        route("POST", "/cities/{cityId}/favorite", USER, r -> setCityFavorite(r, true));
        route("POST", "/cities/{cityId}/unfavorite", USER, r -> setCityFavorite(r, false));
        route("DELETE", "/cities/{cityId}/favorite", USER, r -> setCityFavorite(r, false));
    }

    private JsonElement setCityFavorite(Request r, boolean favorite) {
        JsonObject c = city(r);
        int cid = intVal(c, "id", 0), uid = uid(r);
        JsonObject existing = store.first("city_favorites", f -> intVal(f, "user_id", 0) == uid && intVal(f, "city_id", 0) == cid);
        if (favorite && existing == null) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", uid);
            f.addProperty("city_id", cid);
            store.insert("city_favorites", f);
        } else if (!favorite && existing != null) {
            store.remove("city_favorites", existing);
        }
        return views.city(c, r);
    }

    // ---- listings --------------------------------------------------------------------------------

    private void registerListings() {
        route("GET", "/listings", PUBLIC, r -> {
            applyHighlight(r);
            Integer cityId = cityParam(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : filterListings(r, cityId)) out.add(views.listing(l, r, Depth.LIST));
            sort(out, r, out.stream().anyMatch(l -> l.has("distance")) ? "distance" : "directory_name", false);
            if (r.param("sort") == null) out.sort((a, b) -> Boolean.compare(bool(b, "featured"), bool(a, "featured")));
            List<Integer> cats = categoryIdsParam(r);
            cats.addAll(parentCategoryIdsParam(r));
            JsonArray banner = views.highlights("listings_banner", cityId);
            return wrapper(out, r, views.highlights("listings", cityId), filterJson("listings", cats),
                    banner.size() > 0 ? banner.get(0) : null, true);
        });

        route("GET", "/listings/{id}", PUBLIC, r -> {
            String key = r.vars.get("id");
            JsonObject l;
            if (key.matches("\\d+")) {
                l = store.require("listings", Integer.parseInt(key), "listing");
            } else {
                l = store.first("listings", x -> key.equalsIgnoreCase(str(x, "referral_code")));
                if (l == null) throw ApiException.notFound("listing with referral code " + key);
            }
            JsonObject json = views.listing(l, r, Depth.FULL);
            int imageId = r.intParam("image_id", 0);
            if (imageId > 0 && json.has("images")) {
                // the asked-for picture first
                JsonArray images = json.getAsJsonArray("images"), reordered = new JsonArray();
                for (JsonElement e : images) if (intVal(e.getAsJsonObject(), "id", 0) == imageId) reordered.add(e);
                for (JsonElement e : images) if (intVal(e.getAsJsonObject(), "id", 0) != imageId) reordered.add(e);
                json.add("images", reordered);
            }
            return json;
        });

        route("GET", "/listings/{id}/offers", PUBLIC, r -> {
            int id = store.require("listings", r.var("id"), "listing").get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject of : store.where("offers", of -> intVal(of, "listing_id", 0) == id && views.isLive(of))) {
                if (r.flag("daily_deal") && !bool(of, "daily_deal")) continue;
                if (!Store.matchesQuery(of, r.param("q"), "title", "body")) continue;
                out.add(views.offer(of, r, true));
            }
            return pagedArray(out, r);
        });

        route("GET", "/listings/{id}/events", PUBLIC, r -> {
            int id = store.require("listings", r.var("id"), "listing").get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : store.where("events", e -> intVal(e, "licensee_id", 0) == id)) {
                if (Store.matchesQuery(e, r.param("q"), "title", "body")) out.add(views.event(e));
            }
            Store.sortBy(out, "start_at", false);
            return pagedArray(out, r);
        });

        route("POST", "/listings/{id}/favorite", USER, r -> setListingFavorite(r, true));
        route("POST", "/listings/{id}/unfavorite", USER, r -> setListingFavorite(r, false));
        route("POST", "/listings/{id}/feature", USER, r -> setFeatured(r, true));
        route("POST", "/listings/{id}/unfeature", USER, r -> setFeatured(r, false));

        route("POST", "/listings/{id}/offers", USER, r -> {
            JsonObject l = requireOwnedListing(r);
            JsonObject of = new JsonObject();
            of.addProperty("listing_id", intVal(l, "id", 0));
            writeOffer(of, r, true);
            store.insert("offers", of);
            return views.offer(of, r, true);
        });
        route("PUT", "/listings/{id}/offers/{offerId}", USER, r -> {
            JsonObject of = ownedOffer(r);
            writeOffer(of, r, false);
            of.addProperty("updated_at", store.nowString());
            return views.offer(of, r, true);
        });
        route("DELETE", "/listings/{id}/offers/{offerId}", USER, r -> {
            JsonObject of = ownedOffer(r);
            JsonObject json = views.offer(of, r, true);
            store.remove("offers", of);
            int oid = intVal(of, "id", 0);
            for (JsonObject x : store.where("stores", x -> intVal(x, "offer_id", 0) == oid)) store.remove("stores", x);
            return json;
        });

        route("GET", "/listings/{id}/reviews", PUBLIC, r -> {
            int id = store.require("listings", r.var("id"), "listing").get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rv : store.where("reviews", rv -> intVal(rv, "listing_id", 0) == id)) out.add(views.review(rv, false));
            Store.sortBy(out, "created_at", true);
            return pagedArray(out, r);
        });
        route("POST", "/listings/{id}/reviews", USER, r -> {
            JsonObject l = store.require("listings", r.var("id"), "listing");
            Map<String, String> f = r.group("licensee_review");
            ApiException.Errors errors = new ApiException.Errors();
            int rating = 0;
            try {
                rating = (int) Double.parseDouble(f.getOrDefault("rating", "").trim());
            } catch (NumberFormatException ignored) {
            }
            if (rating < 1 || rating > 5) errors.add("rating", "must be between 1 and 5");
            if (f.getOrDefault("body", "").trim().isEmpty() && f.getOrDefault("title", "").trim().isEmpty()) {
                errors.add("body", "can't be blank");
            }
            errors.throwIfAny();
            JsonObject rv = new JsonObject();
            rv.addProperty("listing_id", intVal(l, "id", 0));
            rv.addProperty("user_id", uid(r));
            rv.addProperty("title", f.getOrDefault("title", "").trim());
            rv.addProperty("body", f.getOrDefault("body", "").trim());
            rv.addProperty("rating", rating);
            rv.add("images", saveImages(r, "licensee_review[images_attributes]"));
            store.insert("reviews", rv);
            return views.review(rv, true);
        });

        route("GET", "/listings/{id}/photofeed", PUBLIC, r ->
                views.photofeedsOf(store.require("listings", r.var("id"), "listing").get("id").getAsInt(), true));
        route("POST", "/listings/{id}/photofeed", USER, r -> {
            JsonObject l = store.require("listings", r.var("id"), "listing");
            JsonArray images = saveImages(r, "photofeed[image_attributes]");
            if (images.size() == 0) images = saveImages(r, "photofeed[images_attributes]");
            if (images.size() == 0) throw ApiException.invalid("image", "can't be blank");
            JsonObject p = new JsonObject();
            p.addProperty("listing_id", intVal(l, "id", 0));
            p.addProperty("user_id", uid(r));
            p.addProperty("title", r.param("photofeed[title]", ""));
            p.add("image", images.get(images.size() - 1));
            JsonObject ratings = new JsonObject();
            for (String t : Views.RATING_TYPES) ratings.addProperty(t, 0);
            p.add("ratings", ratings);
            p.addProperty("reported", false);
            store.insert("photofeeds", p);
            return views.photofeedsOf(intVal(l, "id", 0), true);
        });
        route("PUT", "/listings/{id}/photofeed/{photofeedId}", USER, r -> {
            JsonObject p = photofeed(r);
            String type = r.param("rating_type", "");
            if (!List.of(Views.RATING_TYPES).contains(type)) {
                throw ApiException.invalid("rating_type", "must be one of " + String.join(", ", Views.RATING_TYPES));
            }
            if (!p.has("ratings") || !p.get("ratings").isJsonObject()) p.add("ratings", new JsonObject());
            JsonObject ratings = p.getAsJsonObject("ratings");
            ratings.addProperty(type, intVal(ratings, type, 0) + 1);
            return views.photofeed(p, true);
        });
        route("PUT", "/listings/{id}/photofeed/{photofeedId}/report", USER, r -> {
            JsonObject p = photofeed(r);
            p.addProperty("reported", true);
            p.addProperty("reported_by", uid(r));
            p.addProperty("reported_at", store.nowString());
            return views.photofeed(p, true);
        });
    }

    private List<JsonObject> filterListings(Request r, Integer cityId) {
        List<Integer> cats = categoryIdsParam(r), parents = parentCategoryIdsParam(r), licensees = r.idList("licensee_ids");
        List<JsonObject> defs = filterDefs("listings");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.all("listings")) {
            int id = intVal(l, "id", 0);
            if (cityId != null && intVal(l, "city_id", 0) != cityId) continue;
            if (!Store.matchesQuery(l, r.param("q"), "directory_name", "tagline", "subtitle")) continue;
            if (!store.inCategories(ids(l, "category_ids"), cats) || !store.inCategories(ids(l, "category_ids"), parents)) continue;
            if (!licensees.isEmpty() && !licensees.contains(id)) continue;
            if (r.flag("with_offers") && store.first("offers", of -> intVal(of, "listing_id", 0) == id && views.isLive(of)) == null) continue;
            if (r.flag("open_now") && !Boolean.TRUE.equals(views.openNow(l))) continue;
            if (!withinDistance(l, r) || !passesFilters(l, r, defs)) continue;
            out.add(l);
        }
        return out;
    }

    private JsonElement setListingFavorite(Request r, boolean favorite) {
        JsonObject l = store.require("listings", r.var("id"), "listing");
        int lid = intVal(l, "id", 0), uid = uid(r);
        JsonObject existing = store.first("favorites", f -> intVal(f, "user_id", 0) == uid && intVal(f, "listing_id", 0) == lid);
        if (favorite && existing == null) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", uid);
            f.addProperty("listing_id", lid);
            store.insert("favorites", f);
        } else if (!favorite && existing != null) {
            store.remove("favorites", existing);
        }
        return views.listing(l, r, Depth.LIST);
    }

    private JsonElement setFeatured(Request r, boolean featured) {
        JsonObject l = requireOwnedListing(r);
        l.addProperty("featured", featured);
        return views.listing(l, r, Depth.LIST);
    }

    private JsonObject ownedOffer(Request r) {
        JsonObject l = requireOwnedListing(r);
        JsonObject of = store.require("offers", r.var("offerId"), "offer");
        if (intVal(of, "listing_id", 0) != intVal(l, "id", 0)) throw ApiException.notFound("offer");
        return of;
    }

    /** offer[...] fields (plus the un-nested "active" the app sends) onto an offer record. */
    private void writeOffer(JsonObject of, Request r, boolean creating) {
        Map<String, String> f = r.group("offer");
        ApiException.Errors errors = new ApiException.Errors();
        if ((creating || f.containsKey("title")) && f.getOrDefault("title", "").trim().isEmpty()) errors.add("title", "can't be blank");
        for (String k : new String[]{"start_date", "end_date"}) {
            String v = f.get(k);
            if (v != null && !v.isEmpty() && Views.date(v) == null) errors.add(k, "is not a date (yyyy-MM-dd)");
        }
        String category = f.containsKey("e2g2_category_id") ? f.get("e2g2_category_id") : f.get("category_id");
        int categoryId = 0;
        if (category != null && !category.isEmpty()) {
            try {
                categoryId = Integer.parseInt(category.trim());
                if (store.find("categories", categoryId) == null) errors.add("category_id", "does not exist");
            } catch (NumberFormatException e) {
                errors.add("category_id", "is not a number");
            }
        }
        Map<String, Double> numbers = new LinkedHashMap<>();
        for (String k : new String[]{"original_price", "discounted_price", "quantity"}) {
            if (!f.containsKey(k) || f.get(k).isEmpty()) continue;
            try {
                numbers.put(k, Double.parseDouble(f.get(k)));
            } catch (NumberFormatException e) {
                errors.add(k, "is not a number");
            }
        }
        errors.throwIfAny();
        copyText(f, of, "title", "body", "website_url", "promo_code", "start_date", "end_date", "terms", "valid_for", "price");
        for (Map.Entry<String, Double> n : numbers.entrySet()) {
            if (n.getKey().equals("quantity")) of.addProperty("quantity", n.getValue().intValue());
            else of.addProperty(n.getKey(), n.getValue());
        }
        for (String k : new String[]{"printable", "daily_deal", "special"}) {
            if (f.containsKey(k)) of.addProperty(k, r.flag("offer[" + k + "]"));
        }
        if (categoryId > 0) of.addProperty("category_id", categoryId);
        String active = r.param("active", f.get("active"));
        if (active != null) of.addProperty("active", active.equals("1") || active.equalsIgnoreCase("true"));
        else if (creating) of.addProperty("active", true);
    }

    private JsonObject photofeed(Request r) {
        JsonObject p = store.require("photofeeds", r.var("photofeedId"), "photofeed");
        if (intVal(p, "listing_id", 0) != r.var("id") || bool(p, "reported")) throw ApiException.notFound("photofeed");
        return p;
    }

    // ---- food navigation, novelty, departments, councils ---------------------------------------------

    private void registerFood() {
        route("GET", "/cities/{cityId}/food_navigations/eateries", PUBLIC, r -> {
            JsonObject o = new JsonObject();
            List<JsonObject> recent = new ArrayList<>();
            for (JsonObject l : foodListings(r, List.of())) if (intVal(l, "recently_opened", 0) > 0) recent.add(l);
            o.add("licensees", pagedArray(recent, r));
            return o;
        });

        route("GET", "/cities/{cityId}/food_navigations/categories", PUBLIC, r -> {
            city(r);
            JsonArray categories = new JsonArray();
            int food = intVal(store.settings(), "food_category_id", 0);
            for (JsonObject c : store.where("categories", c -> intVal(c, "parent_id", 0) == food)) {
                categories.add(views.category(c, true, r.var("cityId")));
            }
            JsonObject o = new JsonObject();
            o.add("categories", categories);
            o.add("licensees", pagedArray(foodListings(r, r.idList("parent_category_ids")), r));
            return o;
        });

        route("GET", "/cities/{cityId}/food_navigations/healthy", PUBLIC, r -> novelties(r, "healthy", "healthy"));
        route("GET", "/cities/{cityId}/food_navigations/novelty", PUBLIC, r -> novelties(r, "food", "food_novelty"));
        route("GET", "/cities/{cityId}/novelty", PUBLIC, r -> novelties(r, "city", "novelty"));

        route("GET", "/cities/{cityId}/food_navigations/current_deals", PUBLIC, r -> {
            int cityId = intVal(city(r), "id", 0);
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject of : store.all("offers")) {
                String type = str(of, "nutrition_type");
                if (type == null || !views.isLive(of) || !views.offerInCity(of, cityId)) continue;
                JsonObject l = store.find("listings", intVal(of, "listing_id", 0));
                if (l == null || !withinDistance(l, r)) continue;
                groups.computeIfAbsent(type, k -> new JsonArray()).add(views.offer(of, r, true));
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("nutrition_type", g.getKey());
                o.add("offers", g.getValue());
                out.add(o);
            }
            return pagedArray(out, r);
        });

        route("GET", "/cities/{cityId}/department", PUBLIC, r -> departments(r, "departments"));
        route("GET", "/cities/{cityId}/departments", PUBLIC, r -> departments(r, "departments"));
        route("GET", "/cities/{cityId}/councils", PUBLIC, r -> departments(r, "councils"));
    }

    /** Listings of the city under the food category (settings.food_category_id), optionally narrowed. */
    private List<JsonObject> foodListings(Request r, List<Integer> narrowTo) {
        int cityId = intVal(city(r), "id", 0);
        int food = intVal(store.settings(), "food_category_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.all("listings")) {
            if (intVal(l, "city_id", 0) != cityId) continue;
            if (food > 0 && !store.inCategories(ids(l, "category_ids"), List.of(food))) continue;
            if (!store.inCategories(ids(l, "category_ids"), narrowTo) || !withinDistance(l, r)) continue;
            out.add(views.listing(l, r, Depth.LIST));
        }
        return out;
    }

    /** {results: [Novelty], banners: [Highlights], subtypes: [{id, name, image}]} */
    private JsonObject novelties(Request r, String kind, String bannerPlacement) {
        int cityId = intVal(city(r), "id", 0);
        int subtype = r.intParam("subtype_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.all("novelties")) {
            if (intVal(n, "city_id", 0) != cityId || !kind.equals(str(n, "kind"))) continue;
            if (subtype > 0 && intVal(n, "subtype_id", 0) != subtype) continue;
            if (!Store.matchesQuery(n, r.param("q"), "title", "subtitle")) continue;
            out.add(views.novelty(n, r));
        }
        JsonObject o = new JsonObject();
        o.add("results", pagedArray(out, r));
        o.add("banners", views.highlights(bannerPlacement, cityId));
        JsonArray subtypes = new JsonArray();
        if (kind.equals("healthy")) for (JsonObject s : store.all("food_subtypes")) subtypes.add(s.deepCopy());
        o.add("subtypes", subtypes);
        return o;
    }

    private JsonArray departments(Request r, String collection) {
        int cityId = intVal(city(r), "id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.where(collection, d -> intVal(d, "city_id", 0) == cityId)) {
            JsonObject json = views.department(d, r);
            JsonObject l = json.has("licensee") ? json.getAsJsonObject("licensee") : null;
            if (r.param("q") != null && !Store.matchesQuery(l, r.param("q"), "directory_name")) continue;
            out.add(json);
        }
        return pagedArray(out, r);
    }

    // ---- offers and categories ----------------------------------------------------------------------

    private void registerOffers() {
        route("GET", "/offers", PUBLIC, r -> {
            applyHighlight(r);
            Integer cityId = cityParam(r);
            List<Integer> cats = categoryIdsParam(r), parents = parentCategoryIdsParam(r);
            List<Integer> licensees = r.idList("licensee_ids"), offerIds = r.idList("offer_ids");
            List<JsonObject> defs = filterDefs("offers");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject of : store.all("offers")) {
                if (!views.isLive(of) || !views.offerInCity(of, cityId)) continue;
                if (!Store.matchesQuery(of, r.param("q"), "title", "body")) continue;
                if (!store.inCategories(views.offerCategories(of), cats) || !store.inCategories(views.offerCategories(of), parents)) continue;
                if (!licensees.isEmpty() && !licensees.contains(intVal(of, "listing_id", 0))) continue;
                if (!offerIds.isEmpty() && !offerIds.contains(intVal(of, "id", 0))) continue;
                if (r.flag("daily_deal") && !bool(of, "daily_deal")) continue;
                JsonObject l = store.find("listings", intVal(of, "listing_id", 0));
                if (l == null || !withinDistance(l, r) || !passesFilters(of, r, defs)) continue;
                JsonObject json = views.offer(of, r, true);
                Double d = Views.distanceTo(l, r);
                if (d != null) json.addProperty("distance", d);
                out.add(json);
            }
            sort(out, r, out.stream().anyMatch(o -> o.has("distance")) ? "distance" : "end_date", false);
            JsonArray banner = views.highlights("offers_banner", cityId);
            List<Integer> all = new ArrayList<>(cats);
            all.addAll(parents);
            return wrapper(out, r, views.highlights("offers", cityId), filterJson("offers", all),
                    banner.size() > 0 ? banner.get(0) : null, false);
        });

        route("GET", "/offers/{id}", PUBLIC, r -> views.offer(store.require("offers", r.var("id"), "offer"), r, true));

        route("POST", "/offers/{id}/store", USER, r -> {
            JsonObject of = store.require("offers", r.var("id"), "offer");
            int oid = intVal(of, "id", 0), uid = uid(r);
            if (store.first("stores", x -> intVal(x, "offer_id", 0) == oid && intVal(x, "user_id", 0) == uid) == null) {
                if (!views.isLive(of)) throw ApiException.invalid("offer", "is not available");
                JsonObject s = new JsonObject();
                s.addProperty("user_id", uid);
                s.addProperty("offer_id", oid);
                store.insert("stores", s);
            }
            return views.offer(of, r, true);
        });
        route("DELETE", "/offers/{id}/store", USER, r -> {
            JsonObject of = store.require("offers", r.var("id"), "offer");
            int oid = intVal(of, "id", 0), uid = uid(r);
            for (JsonObject x : store.where("stores", x -> intVal(x, "offer_id", 0) == oid && intVal(x, "user_id", 0) == uid)) store.remove("stores", x);
            return views.offer(of, r, true);
        });

        route("POST", "/offers/{id}/redeem", USER, r -> {
            JsonObject of = store.require("offers", r.var("id"), "offer");
            int oid = intVal(of, "id", 0), uid = uid(r);
            if (store.first("redeems", x -> intVal(x, "offer_id", 0) == oid && intVal(x, "user_id", 0) == uid) != null) {
                throw ApiException.invalid("offer", "has already been redeemed");
            }
            if (!views.isLive(of)) throw ApiException.invalid("offer", "is not available");
            int quantity = intVal(of, "quantity", 0);
            if (quantity > 0 && store.where("redeems", x -> intVal(x, "offer_id", 0) == oid).size() >= quantity) {
                throw ApiException.invalid("offer", "has no redemptions left");
            }
            Map<String, String> f = r.group("redeem");
            JsonObject x = new JsonObject();
            x.addProperty("user_id", uid);
            x.addProperty("offer_id", oid);
            x.addProperty("code", BackendServer.randomCode(8));
            x.addProperty("redeemed_at", store.nowString());
            try {
                x.addProperty("attendance", f.containsKey("attendance") && !f.get("attendance").isEmpty() ? (int) Double.parseDouble(f.get("attendance")) : 0);
                x.addProperty("cash_total", f.containsKey("cash_total") && !f.get("cash_total").isEmpty() ? Double.parseDouble(f.get("cash_total")) : 0);
            } catch (NumberFormatException e) {
                throw ApiException.invalid("redeem", "attendance and cash_total must be numbers");
            }
            store.insert("redeems", x);
            return views.offer(of, r, true);
        });
        route("DELETE", "/offers/{id}/redeem", USER, r -> {
            JsonObject of = store.require("offers", r.var("id"), "offer");
            int oid = intVal(of, "id", 0), uid = uid(r);
            for (JsonObject x : store.where("redeems", x -> intVal(x, "offer_id", 0) == oid && intVal(x, "user_id", 0) == uid)) store.remove("redeems", x);
            return views.offer(of, r, true);
        });

        route("GET", "/categories", PUBLIC, r -> {
            Integer cityId = cityParam(r);
            List<Integer> parents = r.idList("parent_id"), only = r.idList("category_id");
            List<JsonObject> out = new ArrayList<>(), popular = new ArrayList<>();
            for (JsonObject c : store.all("categories")) {
                int id = intVal(c, "id", 0);
                if (!parents.isEmpty() && !parents.contains(intVal(c, "parent_id", 0))) continue;
                if (!only.isEmpty() && !only.contains(id)) continue;
                // level: 0 for a root category, 1 for its children, and so on
                if (r.param("level") != null && store.categoryLineage(id).size() - 1 != r.intParam("level", 0)) continue;
                if (!Store.matchesQuery(c, r.param("q"), "name", "description")) continue;
                JsonObject json = views.category(c, true, cityId);
                if (r.flag("with_offers") && intVal(json, "offers_count", 0) == 0) continue;
                out.add(json);
                if (bool(c, "popular")) popular.add(json);
            }
            JsonObject o = new JsonObject();
            o.add("results", pagedArray(out, r));
            o.addProperty("results_count", out.size());
            o.add("popular", toArray(popular));
            o.addProperty("total_offers", store.where("offers", of -> views.isLive(of) && views.offerInCity(of, cityId)).size());
            return o;
        });
        route("GET", "/categories/{id}", PUBLIC, r -> views.category(store.require("categories", r.var("id"), "category"), true, cityParam(r)));
    }

    // ---- news, events, navigation screens -----------------------------------------------------------

    private void registerContent() {
        for (String kind : new String[]{"news", "jobs", "volunteer_opportunities", "alerts"}) {
            route("GET", "/cities/{cityId}/" + kind, PUBLIC, r -> {
                int cityId = intVal(city(r), "id", 0);
                List<Integer> cats = categoryIdsParam(r), parents = parentCategoryIdsParam(r);
                int licensee = r.intParam("licensee_id", 0);
                List<JsonObject> defs = filterDefs("news");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject n : store.all("news")) {
                    if (intVal(n, "city_id", 0) != cityId || !kind.equals(str(n, "kind"))) continue;
                    if (!Store.matchesQuery(n, r.param("q"), "title", "body")) continue;
                    if (!store.inCategories(ids(n, "category_ids"), cats) || !store.inCategories(ids(n, "category_ids"), parents)) continue;
                    if (licensee > 0 && intVal(n, "licensee_id", 0) != licensee) continue;
                    if (!passesFilters(n, r, defs)) continue;
                    out.add(views.news(n, true));
                }
                sort(out, r, "created_at", true);
                if (kind.equals("alerts")) return pagedArray(out, r);
                return wrapper(out, r, views.highlights(kind, cityId), filterJson("news", List.of()), null, true);
            });
            route("GET", "/cities/{cityId}/" + kind + "/{newsId}", PUBLIC, r -> {
                JsonObject n = store.require("news", r.var("newsId"), "article");
                if (intVal(n, "city_id", 0) != r.var("cityId")) throw ApiException.notFound("article");
                return views.news(n, true);
            });
        }

        route("GET", "/cities/{cityId}/events", PUBLIC, r -> {
            int cityId = intVal(city(r), "id", 0);
            List<Integer> cats = categoryIdsParam(r), parents = parentCategoryIdsParam(r);
            List<JsonObject> defs = filterDefs("events");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : store.all("events")) {
                if (intVal(e, "city_id", 0) != cityId || e.has("cause_id")) continue;
                if (!Store.matchesQuery(e, r.param("q"), "title", "body")) continue;
                if (!store.inCategories(ids(e, "category_ids"), cats) || !store.inCategories(ids(e, "category_ids"), parents)) continue;
                if (r.flag("latest") && isOver(e)) continue;
                if (!overlaps(e, r.param("start_at"), r.param("end_at"))) continue;
                if (!passesFilters(e, r, defs)) continue;
                out.add(views.event(e));
            }
            sort(out, r, "start_at", false);
            return wrapper(out, r, views.highlights("events", cityId), filterJson("events", List.of()), null, true);
        });
        route("GET", "/cities/{cityId}/events/{eventId}", PUBLIC, r -> {
            JsonObject e = store.require("events", r.var("eventId"), "event");
            if (intVal(e, "city_id", 0) != r.var("cityId")) throw ApiException.notFound("event");
            return views.event(e);
        });

        route("GET", "/cities/{cityId}/navigation_screen/{id}", PUBLIC, r -> {
            JsonObject s = store.require("navigation_screens", r.var("id"), "navigation screen");
            if (intVal(s, "city_id", 0) != r.var("cityId")) throw ApiException.notFound("navigation screen");
            String type = str(s, "type");
            int subjectId = intVal(s, "subject_id", 0);
            JsonObject subject;
            switch (type == null ? "" : type) {
                case "offers": subject = views.offer(store.require("offers", subjectId, "offer"), r, true); break;
                case "listings": subject = views.listing(store.require("listings", subjectId, "listing"), r, Depth.FULL); break;
                case "events": subject = views.event(store.require("events", subjectId, "event")); break;
                case "news": subject = views.news(store.require("news", subjectId, "article"), true); break;
                default: throw ApiException.notFound("subject of type " + type);
            }
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.add("subject", subject);
            item.add("references", views.highlightsByIds(ids(s, "reference_ids")));
            JsonArray results = new JsonArray();
            results.add(item);
            JsonObject o = new JsonObject();
            o.add("results", results);
            return o;
        });
    }

    /** An RFC 3339 time, its offset written as Z, +00:00 or +0000. */
    private static java.time.Instant rfc3339(String time) {
        return java.time.OffsetDateTime.parse(time, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]")).toInstant();
    }

    /** True when the event runs on some moment between from and to; either bound may be absent. */
    private static boolean overlaps(JsonObject event, String from, String to) {
        String start = str(event, "start_at"), end = str(event, "end_at") != null ? str(event, "end_at") : start;
        try {
            if (from != null && end != null && rfc3339(end).isBefore(rfc3339(from))) return false;
            return to == null || start == null || !rfc3339(start).isAfter(rfc3339(to));
        } catch (RuntimeException e) {
            throw ApiException.invalid("start_at", "is not an RFC 3339 time");
        }
    }

    private boolean isOver(JsonObject event) {
        String end = str(event, "end_at") != null ? str(event, "end_at") : str(event, "start_at");
        if (end == null) return false;
        try {
            return rfc3339(end).isBefore(store.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- causes ---------------------------------------------------------------------------------------

    private void registerCauses() {
        route("GET", "/causes", PUBLIC, r -> causes(r, c -> true));
        route("GET", "/causes/joined", USER, r -> causes(r, c -> {
            int id = intVal(c, "id", 0);
            return store.first("cause_joins", j -> intVal(j, "cause_id", 0) == id && intVal(j, "user_id", 0) == uid(r)) != null;
        }));
        route("GET", "/causes/my", USER, r -> causes(r, c -> intVal(c, "user_id", 0) == uid(r)));
        route("GET", "/causes/{id}", PUBLIC, r -> views.cause(store.require("causes", r.var("id"), "cause"), r));

        route("POST", "/causes", USER, r -> {
            JsonObject c = new JsonObject();
            c.addProperty("user_id", uid(r));
            writeCause(c, r, true);
            store.insert("causes", c);
            return views.cause(c, r);
        });
        route("PUT", "/causes/{id}", USER, r -> {
            JsonObject c = ownedCause(r, "id");
            writeCause(c, r, false);
            c.addProperty("updated_at", store.nowString());
            return views.cause(c, r);
        });
        route("DELETE", "/causes/{id}", USER, r -> {
            JsonObject c = ownedCause(r, "id");
            JsonObject json = views.cause(c, r);
            int id = intVal(c, "id", 0);
            store.remove("causes", c);
            for (JsonObject j : store.where("cause_joins", j -> intVal(j, "cause_id", 0) == id)) store.remove("cause_joins", j);
            for (JsonObject e : store.where("events", e -> intVal(e, "cause_id", -1) == id)) store.remove("events", e);
            return json;
        });

        route("POST", "/causes/{id}/join", USER, r -> {
            JsonObject c = store.require("causes", r.var("id"), "cause");
            int cid = intVal(c, "id", 0), uid = uid(r);
            if (intVal(c, "user_id", 0) == uid) throw ApiException.invalid("cause", "is your own cause");
            if (store.first("cause_joins", j -> intVal(j, "cause_id", 0) == cid && intVal(j, "user_id", 0) == uid) != null) {
                throw ApiException.invalid("cause", "has already been joined");
            }
            Map<String, String> f = r.group("cause_join");
            JsonObject j = new JsonObject();
            j.addProperty("cause_id", cid);
            j.addProperty("user_id", uid);
            j.addProperty("state", "pending");
            j.addProperty("message", f.getOrDefault("message", ""));
            try {
                for (String k : new String[]{"giveback_min", "giveback_max"}) {
                    if (f.containsKey(k) && !f.get(k).isEmpty()) j.addProperty(k, Double.parseDouble(f.get(k)));
                }
                for (String k : new String[]{"attendance_min", "attendance_max"}) {
                    if (f.containsKey(k) && !f.get(k).isEmpty()) j.addProperty(k, (int) Double.parseDouble(f.get(k)));
                }
                if (f.containsKey("listing_id") && !f.get("listing_id").isEmpty()) {
                    int lid = Integer.parseInt(f.get("listing_id"));
                    if (store.find("listings", lid) == null) throw ApiException.invalid("listing_id", "does not exist");
                    j.addProperty("listing_id", lid);
                }
            } catch (NumberFormatException e) {
                throw ApiException.invalid("cause_join", "amounts must be numbers");
            }
            store.insert("cause_joins", j);
            return views.causeJoin(j, true);
        });

        route("GET", "/cause_categories", PUBLIC, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : store.all("cause_categories")) a.add(Views.idName(c));
            return a;
        });

        route("GET", "/cause_joins/summary", USER, r -> joins(r, j -> intVal(j, "user_id", 0) == uid(r)));
        route("GET", "/cause_joins/incoming", USER, r -> joins(r, j -> {
            JsonObject c = store.find("causes", intVal(j, "cause_id", 0));
            return c != null && intVal(c, "user_id", 0) == uid(r);
        }));
        route("POST", "/cause_joins/{id}/accept", USER, r -> decideJoin(r, "accepted"));
        route("POST", "/cause_joins/{id}/reject", USER, r -> decideJoin(r, "rejected"));

        route("GET", "/causes/{causeId}/events", USER, r -> {
            int cid = intVal(store.require("causes", r.var("causeId"), "cause"), "id", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : store.where("events", e -> intVal(e, "cause_id", -1) == cid)) out.add(views.event(e));
            Store.sortBy(out, "start_at", false);
            return pagedArray(out, r);
        });
        route("POST", "/causes/{causeId}/events", USER, r -> {
            JsonObject c = ownedCause(r, "causeId");
            JsonObject e = new JsonObject();
            e.addProperty("cause_id", intVal(c, "id", 0));
            e.addProperty("city_id", intVal(c, "city_id", 0));
            e.addProperty("author", Views.fullName(r.user));
            e.addProperty("type", "event");
            writeEvent(e, r, true);
            store.insert("events", e);
            return views.event(e);
        });
        route("PUT", "/causes/{causeId}/events/{eventId}", USER, r -> updateCauseEvent(r, r.var("eventId")));
        route("PUT", "/causes/{causeId}/events", USER, r -> {
            int id = r.intParam("event[id]", r.intParam("id", 0));
            if (id <= 0) throw ApiException.invalid("id", "is missing: PUT /causes/{causeId}/events/{eventId}");
            return updateCauseEvent(r, id);
        });
        route("DELETE", "/causes/{causeId}/events/{eventId}", USER, r -> {
            JsonObject e = causeEvent(r, r.var("eventId"));
            store.remove("events", e);
            return views.event(e);
        });
    }

    private JsonArray causes(Request r, Predicate<JsonObject> test) {
        Integer cityId = cityParam(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.all("causes")) {
            if (!test.test(c) || (cityId != null && intVal(c, "city_id", 0) != cityId)) continue;
            if (!Store.matchesQuery(c, r.param("q"), "title", "description")) continue;
            out.add(views.cause(c, r));
        }
        Store.sortBy(out, "start_at", false);
        return pagedArray(out, r);
    }

    private JsonObject ownedCause(Request r, String var) {
        JsonObject c = store.require("causes", r.var(var), "cause");
        if (intVal(c, "user_id", 0) != uid(r)) throw ApiException.forbidden("Only the cause's creator may do this.");
        return c;
    }

    private void writeCause(JsonObject c, Request r, boolean creating) {
        Map<String, String> f = r.group("cause");
        ApiException.Errors errors = new ApiException.Errors();
        if ((creating || f.containsKey("title")) && f.getOrDefault("title", "").trim().isEmpty()) errors.add("title", "can't be blank");
        int category = 0, city = 0;
        try {
            if (f.containsKey("cause_category_id") && !f.get("cause_category_id").isEmpty()) {
                category = Integer.parseInt(f.get("cause_category_id"));
                if (store.find("cause_categories", category) == null) errors.add("cause_category_id", "does not exist");
            }
            if (f.containsKey("city_id") && !f.get("city_id").isEmpty()) {
                city = Integer.parseInt(f.get("city_id"));
                if (store.find("cities", city) == null) errors.add("city_id", "does not exist");
            }
        } catch (NumberFormatException e) {
            errors.add("cause", "ids must be numbers");
        }
        if (creating && city == 0) errors.add("city_id", "can't be blank");
        errors.throwIfAny();
        copyText(f, c, "title", "description", "start_at", "end_at", "website");
        if (category > 0) c.addProperty("cause_category_id", category);
        if (city > 0) c.addProperty("city_id", city);
        JsonArray images = c.has("images") && c.get("images").isJsonArray() ? c.getAsJsonArray("images") : new JsonArray();
        images.addAll(saveImages(r, "cause[images_attributes]"));
        c.add("images", images);
    }

    private JsonArray joins(Request r, Predicate<JsonObject> test) {
        String state = r.param("state");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : store.all("cause_joins")) {
            if (!test.test(j) || (state != null && !state.equalsIgnoreCase(str(j, "state")))) continue;
            out.add(views.causeJoin(j, true));
        }
        return pagedArray(out, r);
    }

    private JsonElement decideJoin(Request r, String state) {
        JsonObject j = store.require("cause_joins", r.var("id"), "cause join");
        JsonObject c = store.find("causes", intVal(j, "cause_id", 0));
        if (c == null || intVal(c, "user_id", 0) != uid(r)) throw ApiException.forbidden("Only the cause's creator may accept or reject.");
        j.addProperty("state", state);
        j.addProperty("updated_at", store.nowString());
        return views.causeJoin(j, true);
    }

    private JsonObject causeEvent(Request r, int eventId) {
        JsonObject c = ownedCause(r, "causeId");
        JsonObject e = store.require("events", eventId, "event");
        if (intVal(e, "cause_id", -1) != intVal(c, "id", 0)) throw ApiException.notFound("event");
        return e;
    }

    private JsonElement updateCauseEvent(Request r, int eventId) {
        JsonObject e = causeEvent(r, eventId);
        writeEvent(e, r, false);
        e.addProperty("updated_at", store.nowString());
        return views.event(e);
    }

    private void writeEvent(JsonObject e, Request r, boolean creating) {
        Map<String, String> f = r.group("event");
        if ((creating || f.containsKey("title")) && f.getOrDefault("title", "").trim().isEmpty()) {
            throw ApiException.invalid("title", "can't be blank");
        }
        copyText(f, e, "title", "body", "start_at", "end_at");
        JsonArray images = e.has("images") && e.get("images").isJsonArray() ? e.getAsJsonArray("images") : new JsonArray();
        images.addAll(saveImages(r, "event[images_attributes]"));
        e.add("images", images);
    }

    // ---- city requests, feedback ---------------------------------------------------------------------

    private void registerRequests() {
        route("GET", "/city_request_categories", PUBLIC, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : store.all("city_request_categories")) {
                JsonObject o = Views.idName(c);
                o.addProperty("title", str(o, "name"));
                a.add(o);
            }
            return a;
        });
        route("GET", "/feedback_categories", PUBLIC, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : store.all("feedback_categories")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", intVal(c, "id", 0));
                o.addProperty("title", str(c, "title") != null ? str(c, "title") : str(c, "name"));
                o.addProperty("name", str(o, "title"));
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("results", a);
            return o;
        });

        route("POST", "/city_requests", USER, r -> {
            Map<String, String> f = r.group("city_request");
            ApiException.Errors errors = new ApiException.Errors();
            if (f.getOrDefault("title", "").trim().isEmpty() && f.getOrDefault("description", "").trim().isEmpty()) {
                errors.add("description", "can't be blank");
            }
            int category = 0, city = 0;
            try {
                category = Integer.parseInt(f.getOrDefault("city_request_category_id", "0").trim());
                city = Integer.parseInt(f.getOrDefault("city_id", "0").trim());
            } catch (NumberFormatException e) {
                errors.add("city_request", "ids must be numbers");
            }
            if (store.find("city_request_categories", category) == null) errors.add("city_request_category_id", "does not exist");
            if (store.find("cities", city) == null) errors.add("city_id", "does not exist");
            errors.throwIfAny();
            JsonObject q = new JsonObject();
            q.addProperty("user_id", uid(r));
            q.addProperty("city_id", city);
            q.addProperty("city_request_category_id", category);
            copyText(f, q, "title", "description", "location");
            q.addProperty("state", "open");
            q.add("images", saveImages(r, "city_request[images_attributes]"));
            store.insert("city_requests", q);
            return q.deepCopy();
        });

        // No model sends feedback yet: any feedback[...] fields are kept as given.
        route("POST", "/feedbacks", PUBLIC, r -> {
            Map<String, String> f = r.group("feedback");
            boolean any = false;
            for (String v : f.values()) any |= !v.trim().isEmpty();
            if (!any) throw ApiException.invalid("feedback", "can't be blank");
            JsonObject fb = new JsonObject();
            for (Map.Entry<String, String> e : f.entrySet()) fb.addProperty(e.getKey(), e.getValue());
            if (f.containsKey("feedback_category_id")) {
                int cat = r.intParam("feedback[feedback_category_id]", 0);
                if (store.find("feedback_categories", cat) == null) throw ApiException.invalid("feedback_category_id", "does not exist");
                fb.addProperty("feedback_category_id", cat);
            }
            if (r.user != null) fb.addProperty("user_id", uid(r));
            fb.add("images", saveImages(r, "feedback[images_attributes]"));
            store.insert("feedbacks", fb);
            return fb.deepCopy();
        });
    }
}
