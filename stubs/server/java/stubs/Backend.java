/*
 * Stand-in for the Laundrie REST back end, for runs and tests on this machine: accounts with
 * Bearer tokens, per-user addresses, cards and orders kept in memory, and the catalogue, settings,
 * coupons, pick-up windows, served areas and a seeded customer read from /stubs/backend.json.
 * Errors carry both shapes the app reads: {"message":...} and {"error":{"message":...}}.
 */
package stubs;

import static stubs.StubServers.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request runs route under the handler's lock. A first switch serves the public paths, any
 * other /v1/ path needs a Bearer token mapped to an Account, a second switch serves the fixed user
 * paths, and the ID pattern dispatches paths ending in an id. Failures travel as Fail exceptions
 * carrying status and body, and any other RuntimeException becomes a 400. The constructor builds
 * the catalogue from the categories' item rows and indexes coupons by upper-cased code. It then
 * fills the service children and the shipping parameter into settings and seeds the customer
 * through the saveAddress, addCard and saveOrder used by live calls.
 */
final class Backend implements HttpHandler {

    /** Replaced by "http://HOST/" when a reply is sent, so picture links follow the request's Host. */
    private static final String ROOT = "{root}";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000000Z'");
    private static final Pattern ID = Pattern.compile("/v1/(coupons|users/me/addresses|users/me/cards|users/me/orders)/([^/]+)(/validate|/availability)?");
    private static final List<String> TAGS = List.of("Home", "Office", "Other");
    private static final String[] TIMES = {"pickup_time", "pickup_time_end", "delivery_time", "delivery_time_end"};

    private final JsonObject data = StubServers.json("backend.json").getAsJsonObject();
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
    private final Map<String, JsonObject> coupons = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final JsonObject settings = data.getAsJsonObject("settings");
    private int seq = 1;

    private static final class Account {
        JsonObject user;
        String password;
        String facebookId;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final transient JsonObject body;

        Fail(int code, String message) {
            this(code, error(message));
        }

        Fail(int code, JsonObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    Backend() {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement r : c.getAsJsonObject().getAsJsonArray("items")) {
                JsonArray row = r.getAsJsonArray();
                catalogue.put(row.get(0).getAsString(), obj("id", row.get(0), "name", row.get(1),
                        "price", obj("currency_id", "eur", "value", row.get(2)), "category_id", c.getAsJsonObject().get("id"),
                        "description", row.get(4), "image", ROOT + "img/item.png", "popularity_index", row.get(3), "count", 0));
            }
        }
        data.getAsJsonArray("coupons").forEach(c -> coupons.put(str(c.getAsJsonObject(), "coupon_code").toUpperCase(Locale.ROOT), c.getAsJsonObject()));
        // Wash & fold children take price, description and item from the catalogue.
        for (JsonElement service : settings.getAsJsonArray("services")) {
            for (JsonElement ch : service.getAsJsonObject().getAsJsonArray("childs")) {
                JsonObject child = ch.getAsJsonObject(), item = catalogue.get(child.remove("item").getAsString());
                child.add("item", item.deepCopy());
                child.add("price", item.get("price").deepCopy());
                child.add("description", item.get("description"));
                child.addProperty("selected", false);
            }
        }
        settings.getAsJsonArray("parameters").forEach(p -> {
            if ("shipping".equals(str(p.getAsJsonObject(), "type"))) {
                settings.add("shipping", p.deepCopy());
            }
        });
        seedCustomer(data.getAsJsonObject("customer"));
    }

    /** The customer's addresses, cards and past orders go through the same checks as live requests. */
    private void seedCustomer(JsonObject c) {
        Account a = account(c);
        tokens.put(str(c, "token"), a);
        c.getAsJsonArray("addresses").forEach(ad -> saveAddress(a, ad.getAsJsonObject().deepCopy(), null));
        c.getAsJsonArray("cards").forEach(card -> addCard(a, card.getAsJsonObject()));
        for (JsonElement e : c.getAsJsonArray("orders")) {
            JsonObject spec = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            spec.getAsJsonArray("items").forEach(l -> items.add(obj("id", l.getAsJsonArray().get(0), "count", l.getAsJsonArray().get(1))));
            JsonObject in = obj("items", items, "pickup_address", a.addresses.get(0), "delivery_address", a.addresses.get(0),
                    "card", a.cards.get(0), "wash_and_fold_weight", spec.get("weight"), "coupon", spec.has("coupon") ? obj("coupon_code", spec.get("coupon")) : null);
            for (int i = 0; i < 4; i++) {
                JsonArray when = spec.getAsJsonArray(TIMES[i].substring(0, TIMES[i].indexOf('_')));
                in.addProperty(TIMES[i], LocalDate.now().plusDays(when.get(0).getAsInt())
                        .atTime(time(when.get(1).getAsString().split("-")[i % 2])).format(STAMP));
            }
            JsonObject order = saveOrder(a, in, null);
            order.add("status", spec.get("status"));
            if (spec.has("canceled")) {
                order.addProperty("canceled", true);
                order.addProperty("active", false);
            }
        }
        a.orders.sort(Comparator.comparing((JsonObject o) -> str(o, "pickup_time")).reversed());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            String body = StubServers.body(ex);
            synchronized (this) {
                out = route(ex.getRequestMethod(), ex.getRequestURI().getPath().replaceAll("/+$", ""), body,
                        ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Fail f) {
            code = f.code;
            out = f.body;
        } catch (RuntimeException e) {
            code = 400;
            out = error("Bad request: " + e);
        }
        StubServers.sendText(ex, code, out.toString().replace(ROOT, StubServers.root(ex)));
    }

    private JsonElement route(String method, String path, String body, String auth) {
        switch (method + " " + path) {
            case "POST /v1/public/users/register": return register(parse(body));
            case "POST /v1/users/login": return login(StubServers.form(body));
            case "POST /v1/users/login/facebook": return loginFacebook(StubServers.form(body).get("facebook_id"));
            case "POST /v1/public/users/reset_password": return resetPassword(StubServers.form(body).get("email"));
            case "GET /v1/public/settings": return settings;
            case "GET /v1/public/categories/items": return categories(null);
            case "POST /v1/public/availability/check": return availability(parse(body));
            default:
        }
        if (!path.startsWith("/v1/")) {
            throw new Fail(404, "No such endpoint: " + method + " " + path);
        }
        Account a = signedIn(auth);
        switch (method + " " + path) {
            case "GET /v1/categories": return categories(a);
            case "GET /v1/users/me": return a.user;
            case "GET /v1/users/me/addresses": return array(a.addresses);
            case "POST /v1/users/me/addresses/add": return saveAddress(a, parse(body), null);
            case "GET /v1/users/me/cards": return array(a.cards);
            case "POST /v1/users/me/cards/add": return addCard(a, parse(body));
            case "GET /v1/users/me/orders": return array(a.orders);
            case "POST /v1/users/me/orders/add": return saveOrder(a, parse(body), null);
            case "POST /v1/users/me/devices/register": return obj("id", "dev" + seq++, "device", parse(body));
            default:
        }
        Matcher m = ID.matcher(path);
        String id = m.matches() ? m.group(2) : null;
        switch (id == null ? "" : method + " " + m.group(1) + (m.group(3) == null ? "" : m.group(3))) {
            case "GET coupons/validate": return validateCoupon(id);
            case "GET users/me/addresses/availability": return workingTimes(a, id);
            case "PUT users/me/addresses": return saveAddress(a, parse(body), find(a.addresses, id, "Address"));
            case "DELETE users/me/addresses": a.addresses.remove(find(a.addresses, id, "Address")); return array(a.addresses);
            case "DELETE users/me/cards": a.cards.remove(find(a.cards, id, "Card")); return obj("id", id, "deleted", true);
            case "PUT users/me/orders": return saveOrder(a, parse(body), changeable(a, id));
            case "DELETE users/me/orders": return cancelOrder(a, id);
            default: throw new Fail(404, "No such endpoint: " + method + " " + path);
        }
    }

    // ---- accounts

    private Account account(JsonObject r) {
        Account a = new Account();
        a.user = obj("id", "u" + seq++, "username", r.get("email"), "first_name", r.get("first_name"), "last_name", r.get("last_name"),
                "email", r.get("email"), "phone", r.get("phone"));
        a.password = str(r, "password");
        a.facebookId = str(r, "facebook_id");
        accounts.add(a);
        return a;
    }

    private Account byEmail(String email) {
        return accounts.stream().filter(a -> str(a.user, "email").equalsIgnoreCase(String.valueOf(email).trim())).findFirst().orElse(null);
    }

    private JsonObject register(JsonObject r) {
        Map<String, String> errors = new LinkedHashMap<>();
        String fbId = r.has("facebook_auth_data") ? str(r.getAsJsonObject("facebook_auth_data"), "facebook_user_id") : null;
        String email = str(r, "email"), phone = str(r, "phone");
        for (String k : new String[] {"first_name", "last_name", "phone", "email"}) {
            if (blank(str(r, k))) {
                errors.put(k, "The " + k.replace('_', ' ') + " field is required.");
            }
        }
        if (!blank(phone) && !phone.replaceAll("[\\s()+-]", "").matches("\\d{7,15}")) {
            errors.put("phone", "The phone must be a valid phone number.");
        }
        if (!blank(email) && !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.put("email", "The email must be a valid email address.");
        } else if (!blank(email) && byEmail(email) != null) {
            errors.put("email", "The email has already been taken.");
        }
        if (blank(fbId) && (str(r, "password") == null || str(r, "password").length() < 6)) {
            errors.put("password", "The password must be at least 6 characters.");
        } else if (!blank(fbId) && accounts.stream().anyMatch(a -> fbId.equals(a.facebookId))) {
            errors.put("facebook_user_id", "This Facebook account is already registered.");
        }
        if (!errors.isEmpty()) {
            JsonObject fields = new JsonObject();
            errors.forEach(fields::addProperty);
            throw new Fail(422, obj("message", fields, "error", obj("message", String.join(" ", errors.values()))));
        }
        r.addProperty("email", email.trim());
        r.addProperty("facebook_id", blank(fbId) ? null : fbId);
        return issueToken(account(r));
    }

    private JsonObject login(Map<String, String> form) {
        Account a = byEmail(form.get("email"));
        if (a == null || a.password == null || !a.password.equals(form.get("password"))) {
            throw new Fail(401, "These credentials do not match our records.");
        }
        return issueToken(a);
    }

    /**
     * Finds the account by facebook_id alone; no Facebook token is read or checked.
     */
    private JsonObject loginFacebook(String facebookId) {
        return issueToken(accounts.stream().filter(a -> !blank(facebookId) && facebookId.equals(a.facebookId)).findFirst()
                .orElseThrow(() -> new Fail(404, "Username could not be found.")));
    }

    /**
     * Only builds the confirmation text: nothing is e-mailed and the stored password stays as it
     * is.
     */
    private JsonObject resetPassword(String email) {
        Account a = byEmail(email);
        if (a == null) {
            throw new Fail(404, "We can't find a user with that e-mail address.");
        }
        return obj("message", "We have e-mailed your password reset link to " + str(a.user, "email") + ".");
    }

    private JsonObject issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return obj("token", token, "expires_at", LocalDateTime.now().plusDays(30).format(STAMP));
    }

    /**
     * Looks the token up in the map and never compares it with the expires_at issued with it, so
     * every token issued since start stays valid until the process ends.
     */
    private Account signedIn(String auth) {
        Account a = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (a == null) {
            throw new Fail(401, "Unauthenticated.");
        }
        return a;
    }

    // ---- catalogue, coupons, areas, times

    /** Popular (top 10 by popularity index), the caller's Last Order if any, then the data's tabs. */
    private JsonArray categories(Account a) {
        JsonArray out = new JsonArray();
        List<JsonObject> popular = new ArrayList<>(catalogue.values());
        popular.removeIf(i -> i.get("popularity_index").getAsInt() <= 0);
        popular.sort(Comparator.comparingInt((JsonObject i) -> i.get("popularity_index").getAsInt()).reversed());
        out.add(category("popular", "Popular", 0, "popular", popular.subList(0, Math.min(10, popular.size()))));
        JsonObject last = a == null ? null : a.orders.stream().filter(o -> !o.get("canceled").getAsBoolean()).findFirst().orElse(null);
        if (last != null) {
            List<JsonObject> items = new ArrayList<>();
            last.getAsJsonArray("items").forEach(i -> items.add(catalogue.get(str(i.getAsJsonObject(), "id"))));
            out.add(category("last", "Last Order", 0, "last_order", items));
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> items = new ArrayList<>(catalogue.values());
            items.removeIf(i -> !str(i, "category_id").equals(str(c, "id")));
            out.add(category(str(c, "id"), str(c, "name"), c.get("sort_order").getAsInt(), str(c, "icon"), items));
        }
        return out;
    }

    private static JsonObject category(String id, String name, int order, String icon, List<JsonObject> items) {
        String url = ROOT + "img/" + icon + ".png";
        return obj("id", id, "name", name, "sort_order", order, "icons", obj("android", url, "android_on", url, "ios", url, "website", url),
                "items", array(items));
    }

    /** The coupon if it can be used now, else a Fail with the reason (404 when unknown). */
    private JsonObject usableCoupon(String code, int status) {
        JsonObject c = code == null ? null : coupons.get(code.trim().toUpperCase(Locale.ROOT));
        if (c == null) {
            throw new Fail(404, "This coupon code is not valid.");
        } else if (!c.get("active").getAsBoolean()) {
            throw new Fail(status, "This coupon is no longer active.");
        } else if (c.get("remaining_count").getAsInt() <= 0) {
            throw new Fail(status, "This coupon has already been fully redeemed.");
        }
        return c;
    }

    /** Known but unusable coupons answer valid=false with the reason; unknown ones 404. */
    private JsonObject validateCoupon(String code) {
        try {
            JsonObject c = usableCoupon(code, 200);
            return obj("valid", true, "message", "Coupon applied: " + str(c, "coupon_text"), "coupon", c);
        } catch (Fail f) {
            if (f.code != 200) {
                throw f;
            }
            return obj("valid", false, "message", f.body.get("message"));
        }
    }

    /** An Eircode is judged by its routing key; without one, by the town. */
    private boolean served(String zip, String city) {
        JsonObject areas = data.getAsJsonObject("areas");
        String z = zip == null ? "" : zip.replace(" ", "").toUpperCase(Locale.ROOT), c = city == null ? "" : city.trim().toLowerCase(Locale.ROOT);
        // An Eircode-like zip (letter, digit, then digit or W) is judged only by its first three
        // characters against routing_keys, and the town is then ignored. Otherwise the city must
        // equal a listed town or start with it followed by a space, so "Dublin 6" matches a town
        // "Dublin".
        if (z.matches("[A-Z]\\d[\\dW].*")) {
            return has(areas.getAsJsonArray("routing_keys"), z.substring(0, 3));
        }
        for (JsonElement t : areas.getAsJsonArray("towns")) {
            String town = t.getAsString().toLowerCase(Locale.ROOT);
            if (c.equals(town) || c.startsWith(town + " ")) {
                return true;
            }
        }
        return false;
    }

    private JsonObject availability(JsonObject address) {
        boolean ok = served(str(address, "zip_code"), str(address, "city"));
        return obj("support", ok, "message", ok ? "We collect and deliver at this address." : "We do not serve this area yet.");
    }

    /** Windows for the next 15 days at a saved address (or an Eircode) from the weekly plan; [] where not served. */
    private JsonArray workingTimes(Account a, String id) {
        JsonObject ad = a.addresses.stream().filter(x -> id.equals(str(x, "id"))).findFirst().orElse(null);
        if (ad == null && !id.replace(" ", "").toUpperCase(Locale.ROOT).matches("[A-Z]\\d[\\dW].*")) {
            throw new Fail(404, "Address not found.");
        }
        JsonArray days = new JsonArray();
        if (!served(ad == null ? id : str(ad, "zip_code"), ad == null ? null : str(ad, "city"))) {
            return days;
        }
        LocalDateTime now = LocalDateTime.now();
        for (int d = 0; d < 15; d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            JsonArray times = new JsonArray();
            for (JsonElement w : data.getAsJsonObject("windows").getAsJsonArray(day.getDayOfWeek().name())) {
                LocalTime start = time(w.getAsString().split("-")[0]), end = time(w.getAsString().split("-")[1]);
                // A window is offered only if it starts more than an hour from now and the day's
                // MM-dd is not in closed. For example 9:00-12:00 prints as 9 AM - 12 PM, while
                // 9:30-11:00 prints as 9:30 AM - 11:00 AM.
                DateTimeFormatter f = DateTimeFormatter.ofPattern(start.getMinute() + end.getMinute() == 0 ? "h a" : "h:mm a", Locale.ENGLISH);
                if (day.atTime(start).isAfter(now.plusHours(1)) && !has(data.getAsJsonArray("closed"), day.toString().substring(5))) {
                    times.add(obj("time", (start.format(f) + " - " + end.format(f)).toUpperCase(Locale.ROOT)));
                }
            }
            if (times.size() > 0) {
                days.add(obj("date", day.toString(), "working_times", times));
            }
        }
        return days;
    }

    // ---- addresses and cards

    private JsonObject saveAddress(Account a, JsonObject in, JsonObject old) {
        List<String> missing = new ArrayList<>();
        for (String k : new String[] {"street", "city", "zip_code"}) {
            if (blank(str(in, k)) && (old == null || in.has(k))) {
                missing.add("The " + k.replace('_', ' ') + " field is required.");
            }
        }
        if (!missing.isEmpty()) {
            throw new Fail(422, String.join(" ", missing));
        }
        JsonObject ad = old != null ? old : obj("id", String.valueOf(seq++), "created_at", LocalDateTime.now().format(STAMP), "active", true, "enabled", true);
        in.entrySet().stream().filter(e -> !List.of("id", "created_at", "updated_at", "user_id").contains(e.getKey())).forEach(e -> ad.add(e.getKey(), e.getValue()));
        if (TAGS.contains(str(ad, "nick_text"))) {
            ad.addProperty("nick", TAGS.indexOf(str(ad, "nick_text")));
        }
        ad.addProperty("user_id", str(a.user, "id"));
        ad.addProperty("updated_at", LocalDateTime.now().format(STAMP));
        if (old == null) {
            a.addresses.add(ad);
        }
        return ad;
    }

    /**
     * Checks the number with luhn, then the expiry, the CVC length and the name, and answers 402
     * with the first problem found. It keeps only brand, expiry, last4 and name, and the card is
     * never charged or sent anywhere. For example 4242 4242 4242 4242 with exp_year 30 becomes a
     * Visa ending 4242 that expires in 2030.
     */
    private JsonObject addCard(Account a, JsonObject in) {
        String number = String.valueOf(str(in, "number")).replaceAll("[\\s-]", ""), brand = brand(number);
        int month = number(str(in, "exp_month")), year = number(str(in, "exp_year"));
        year = year >= 0 && year < 100 ? year + 2000 : year;
        String problem = !number.matches("\\d{12,19}") || !luhn(number) ? "Your card number is incorrect."
                : month < 1 || month > 12 ? "Your card's expiration month is invalid."
                : year < 2000 || year > 2100 ? "Your card's expiration year is invalid."
                : YearMonth.of(year, month).isBefore(YearMonth.now()) ? "Your card has expired."
                : !String.valueOf(str(in, "cvc")).matches(brand.equals("American Express") ? "\\d{4}" : "\\d{3}") ? "Your card's security code is invalid."
                : blank(str(in, "name")) ? "Please enter the name as on the card." : null;
        if (problem != null) {
            throw new Fail(402, problem);
        }
        JsonObject card = obj("id", "card_" + seq++, "brand", brand, "exp_month", month, "exp_year", year,
                "last4", number.substring(number.length() - 4), "name", str(in, "name").trim());
        a.cards.add(card);
        return card;
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    static String brand(String n) {
        return n.startsWith("4") ? "Visa"
                : n.matches("(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720).*") ? "MasterCard"
                : n.matches("3[47].*") ? "American Express"
                : n.matches("(6011|65|64[4-9]).*") ? "Discover"
                : n.matches("35.*") ? "JCB"
                : n.matches("(30[0-5]|36|38).*") ? "Diners Club" : "Unknown";
    }

    // ---- orders

    /** Creates (old == null) or changes an order from the JSON the app sends, priced from the catalogue. */
    private JsonObject saveOrder(Account a, JsonObject in, JsonObject old) {
        JsonArray lines = new JsonArray();
        double subtotal = 0, wash = 0;
        for (JsonElement e : in.has("items") ? in.getAsJsonArray("items") : new JsonArray()) {
            JsonObject item = catalogue.get(str(e.getAsJsonObject(), "id"));
            int count = e.getAsJsonObject().has("count") ? e.getAsJsonObject().get("count").getAsInt() : 1;
            if (item == null) {
                throw new Fail(422, "Unknown item " + str(e.getAsJsonObject(), "id") + ".");
            } else if (count > 0) {
                JsonObject line = item.deepCopy();
                line.addProperty("count", count);
                lines.add(line);
                double cost = item.getAsJsonObject("price").get("value").getAsDouble() * count;
                subtotal += cost;
                wash += "wf".equals(str(item, "category_id")) ? cost : 0;
            }
        }
        JsonObject pickup = own(a.addresses, in, "pickup_address", "Please select a pick-up address.");
        JsonObject delivery = own(a.addresses, in, "delivery_address", "Please select a delivery address.");
        JsonObject card = own(a.cards, in, in.has("card") ? "card" : "userCard", "Please select a payment card.");
        LocalDateTime[] t = new LocalDateTime[4];
        for (int i = 0; i < 4; i++) {
            String v = str(in, TIMES[i]);
            if (v == null || v.length() < 19) {
                throw new Fail(422, "Please choose the " + TIMES[i].replace('_', ' ') + ".");
            }
            t[i] = LocalDateTime.parse(v.substring(0, 19));
        }
        String problem = lines.size() == 0 ? "Your cart is empty."
                : !served(str(pickup, "zip_code"), str(pickup, "city")) ? "We do not collect from the pick-up address yet."
                : !served(str(delivery, "zip_code"), str(delivery, "city")) ? "We do not deliver to the delivery address yet."
                : !t[1].isAfter(t[0]) || !t[3].isAfter(t[2]) ? "Please choose a valid time window."
                : ChronoUnit.DAYS.between(t[0].toLocalDate(), t[2].toLocalDate()) < 2 ? "Delivery must be at least 2 days after the pick-up." : null;
        if (problem != null) {
            throw new Fail(422, problem);
        }
        String code = in.has("coupon") && in.get("coupon").isJsonObject() ? str(in.getAsJsonObject("coupon"), "coupon_code") : null;
        boolean kept = code != null && old != null && old.has("coupon") && code.equalsIgnoreCase(str(old.getAsJsonObject("coupon"), "coupon_code"));
        JsonObject coupon = code == null ? null : kept ? old.getAsJsonObject("coupon") : usableCoupon(code, 422);
        JsonObject shipping = settings.getAsJsonObject("shipping");
        // Shipping is free once the subtotal reaches min_amount from settings; otherwise it is
        // cost. A percent coupon takes value% of subtotal plus shipping, and any other type takes
        // a flat value capped at that sum. For example subtotal 20, cost 5, min_amount 30 and a 10
        // percent coupon give ship 5, discount 2.5 and total_amount 22.5.
        double ship = subtotal >= shipping.get("min_amount").getAsDouble() ? 0 : shipping.get("cost").getAsDouble(), discount = 0;
        if (coupon != null) {
            double value = coupon.get("value").getAsDouble();
            discount = "percent".equalsIgnoreCase(str(coupon, "value_type")) ? (subtotal + ship) * value / 100 : Math.min(value, subtotal + ship);
        }
        // remaining_count is lowered on the shared coupon only when a coupon is newly applied. A
        // change that keeps the same code reuses the order's copy and leaves the count alone, and
        // canceling an order gives nothing back.
        if (coupon != null && !kept) {
            coupon.addProperty("remaining_count", coupon.get("remaining_count").getAsInt() - 1);
            coupon = coupon.deepCopy();
        }
        JsonObject o = old;
        if (o == null) {
            int n = seq++;
            o = obj("id", "ord" + n, "order_id", "LD" + (10000 + n), "status", 0, "created_at", LocalDateTime.now().format(STAMP));
            a.orders.add(0, o);
        }
        o.remove("coupon");
        for (Map.Entry<String, JsonElement> e : obj("items", lines, "currency", "eur", "net_amount", cents(subtotal), "shipping_cost", cents(ship),
                "discount", cents(discount), "total_amount", cents(subtotal + ship - discount), "wash_and_fold_cost", cents(wash),
                "wash_and_fold_weight", in.has("wash_and_fold_weight") ? in.get("wash_and_fold_weight").getAsDouble() : 0,
                "pickup_address", pickup.deepCopy(), "delivery_address", delivery.deepCopy(), "userCard", card.deepCopy(), "coupon", coupon, "settings", settings,
                "pickup_time_slot", t[1].getHour() - t[0].getHour(), "delivery_time_slot", t[3].getHour() - t[2].getHour(),
                "active", true, "canceled", false, "updated_at", LocalDateTime.now().format(STAMP)).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        for (int i = 0; i < 4; i++) {
            o.addProperty(TIMES[i], t[i].format(STAMP));
        }
        return o;
    }

    /** An order that may still be changed or canceled: not canceled and not yet collected. */
    private JsonObject changeable(Account a, String id) {
        JsonObject o = find(a.orders, id, "Order");
        if (o.get("canceled").getAsBoolean() || o.get("status").getAsInt() >= 2) {
            throw new Fail(409, "Order " + str(o, "order_id") + " can no longer be changed.");
        }
        return o;
    }

    private JsonArray cancelOrder(Account a, String id) {
        JsonObject o = changeable(a, id);
        o.addProperty("canceled", true);
        o.addProperty("active", false);
        o.addProperty("updated_at", LocalDateTime.now().format(STAMP));
        return array(a.orders);
    }

    // ---- helpers

    /** The caller's own saved entry named by the id inside in[key]. */
    private static JsonObject own(List<JsonObject> list, JsonObject in, String key, String message) {
        JsonElement e = in.get(key);
        String id = e != null && e.isJsonObject() ? str(e.getAsJsonObject(), "id") : null;
        return list.stream().filter(x -> str(x, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(422, message));
    }

    private static JsonObject find(List<JsonObject> list, String id, String what) {
        return list.stream().filter(x -> str(x, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(404, what + " not found."));
    }

    static JsonObject error(String message) {
        return obj("message", message, "error", obj("message", message));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonObject parse(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean has(JsonArray list, String value) {
        return list.contains(new JsonPrimitive(value));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s) {
        return s != null && s.trim().matches("\\d{1,4}") ? Integer.parseInt(s.trim()) : -1;
    }

    private static LocalTime time(String hm) {
        return LocalTime.parse(hm.trim(), DateTimeFormatter.ofPattern("H:mm"));
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
