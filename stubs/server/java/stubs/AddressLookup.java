/*
 * Stand-in for the AutoAddress 2.0 look-up service, for runs and tests on this machine: searches
 * the made-up addresses in /stubs/addresses.json. autocomplete answers options (a street with
 * several matches drills down through its link), "too many" (totalOptions with no options) or
 * none; a link with addressId answers the unique address; GetEcadData gives postal lines, Eircode
 * and coordinates. Every call needs the app's key (AutoCompleteClient.KEY), else 401.
 */
package stubs;

import static stubs.StubServers.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Routes each request by the path after /autoaddress/ and by the query keys present. A
 * thoroughfare key lists that street group's rows, an addressId key gives the unique answer, and
 * other autocomplete calls run a word-prefix search. FindAddress and GetEcadData build the ECAD
 * record from the row named by addressId or ecadid. Search groups hits by street plus post town:
 * one group is listed row by row, several groups give one option each, and over MAX_OPTIONS groups
 * or rows leave options empty while totalOptions still counts the hits. Rows load once in the
 * constructor and are only read afterwards.
 */
final class AddressLookup implements HttpHandler {

    static final String KEY = "YOUR_AUTOADDRESS_API_KEY";
    /** More street groups than this is "too many options". */
    static final int MAX_OPTIONS = 10;

    /** Rows: [addressId (= ecad id), number, street, locality, post town, county, Eircode, lat, lng]. */
    private final List<JsonArray> rows = new ArrayList<>();

    AddressLookup() {
        StubServers.json("addresses.json").getAsJsonArray().forEach(r -> rows.add(r.getAsJsonArray()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServers.form(ex.getRequestURI().getRawQuery());
        String call = ex.getRequestURI().getPath().substring("/autoaddress/".length()).toLowerCase(Locale.ROOT);
        String base = StubServers.root(ex) + "autoaddress/2.0/";
        JsonObject out;
        if (!KEY.equals(q.get("key"))) {
            StubServers.send(ex, 401, Backend.error("Invalid or missing key."));
            return;
        }
        String txn = q.getOrDefault("txn", UUID.randomUUID().toString().replace("-", ""));
        JsonArray row = row(q.getOrDefault("addressId", q.get("ecadid")));
        if (call.equals("2.0/autocomplete") && q.containsKey("thoroughfare")) {
            out = list(rows.stream().filter(r -> group(r).equals(q.get("thoroughfare"))).toList(), base, txn);
        } else if (call.equals("2.0/autocomplete") && q.containsKey("addressId")) {
            out = row == null ? null : unique(row, base, txn);
        } else if (call.equals("2.0/autocomplete")) {
            out = search(q.getOrDefault("address", ""), base, txn);
        } else if (call.equals("2.0/findaddress") || call.equals("2.0/getecaddata")) {
            out = row == null ? null : ecad(row, base, call.equals("2.0/findaddress") ? unique(row, base, txn) : new JsonObject());
        } else {
            StubServers.send(ex, 404, Backend.error("No such call: " + call));
            return;
        }
        StubServers.send(ex, out == null ? 404 : 200, out == null ? Backend.error("Unknown address id.") : out);
    }

    private JsonArray row(String id) {
        return rows.stream().filter(r -> r.get(0).getAsString().equals(id)).findFirst().orElse(null);
    }

    private JsonObject search(String query, String base, String txn) {
        List<String> words = words(query);
        List<JsonArray> hits = rows.stream().filter(r -> !words.isEmpty() && words.stream().allMatch(w ->
                words(String.join(" ", lines(r)) + " " + r.get(5).getAsString() + " " + eircode(r) + " " + eircode(r).replace(" ", ""))
                        .stream().anyMatch(x -> x.startsWith(w)))).toList();
        Map<String, List<JsonArray>> groups = new LinkedHashMap<>();
        hits.forEach(r -> groups.computeIfAbsent(group(r), k -> new ArrayList<>()).add(r));
        if (groups.size() <= 1) {
            return list(hits, base, txn);
        }
        JsonObject out = answer(hits.size(), false);
        if (groups.size() <= MAX_OPTIONS) {
            for (List<JsonArray> g : groups.values()) {
                JsonArray r = g.get(0);
                String name = g.size() == 1 ? display(r) : display(r).substring(display(r).indexOf(' ') + 1);
                String link = base + "autocomplete?key=" + KEY + "&txn=" + txn + "&address=" + enc(name) + "&addressId=" + r.get(0)
                        + (g.size() == 1 ? "" : "&thoroughfare=" + enc(group(r)));
                out.getAsJsonArray("options").add(option(name, link));
            }
        }
        return out;
    }

    /** Every row as its own option, each linking to its unique address. */
    private JsonObject list(List<JsonArray> hits, String base, String txn) {
        JsonObject out = answer(hits.size(), false);
        for (JsonArray r : hits.size() <= MAX_OPTIONS ? hits : List.<JsonArray>of()) {
            out.getAsJsonArray("options").add(option(display(r), base + "autocomplete?key=" + KEY + "&txn=" + txn
                    + "&address=" + enc(display(r)) + "&addressId=" + r.get(0)));
        }
        return out;
    }

    private JsonObject unique(JsonArray r, String base, String txn) {
        JsonObject out = answer(1, true);
        for (Map.Entry<String, JsonElement> e : obj("addressId", r.get(0), "displayName", display(r), "eircode", eircode(r),
                "links", links(base + "GetEcadData?key=" + KEY + "&ecadid=" + r.get(0) + "&txn=" + txn)).entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** The ECAD record (merged into the given object): postal lines, Eircode and coordinates. */
    private JsonObject ecad(JsonArray r, String base, JsonObject out) {
        JsonArray english = new JsonArray();
        lines(r).forEach(english::add);
        for (Map.Entry<String, JsonElement> e : obj("ecadId", r.get(0), "addressTypeId", 1,
                "eircodeInfo", obj("ecadId", r.get(0), "eircode", eircode(r)),
                "postalAddress", obj("english", english), "geographicAddress", obj("english", english.deepCopy()),
                "spatialInfo", obj("ecadId", r.get(0), "etrs89", obj("location", obj("latitude", r.get(7), "longitude", r.get(8))),
                        "spatialAccuracy", "Rooftop")).entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        if (!out.has("links")) {
            out.add("links", links(base + "GetEcadData?key=" + KEY + "&ecadid=" + r.get(0)));
        }
        return out;
    }

    private static JsonObject answer(int total, boolean unique) {
        return obj("totalOptions", total, "options", new JsonArray(), "isUniqueAddress", unique);
    }

    private static JsonObject option(String name, String href) {
        return obj("displayName", name, "links", links(href));
    }

    private static JsonArray links(String href) {
        JsonArray out = new JsonArray();
        out.add(obj("rel", "next", "href", href));
        return out;
    }

    /** Postal lines, e.g. ["14 Ranelagh Road", "Ranelagh", "Dublin 6"] or [..., "Blackrock", "Co. Dublin"]. */
    private static List<String> lines(JsonArray r) {
        List<String> out = new ArrayList<>(List.of(s(r, 1) + " " + s(r, 2)));
        if (!s(r, 3).isEmpty()) {
            out.add(s(r, 3));
        }
        out.add(s(r, 4));
        if (!s(r, 4).startsWith(s(r, 5))) {
            out.add("Co. " + s(r, 5));
        }
        return out;
    }

    private static String display(JsonArray r) {
        return String.join(", ", lines(r));
    }

    private static String group(JsonArray r) {
        return s(r, 2) + "|" + s(r, 4);
    }

    private static String eircode(JsonArray r) {
        return s(r, 6);
    }

    private static String s(JsonArray r, int i) {
        return r.get(i).getAsString();
    }

    private static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).toList();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
