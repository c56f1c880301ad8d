/*
 * Stand-in for the platform's HTTP server (a game's server: plain stand-in, not a rebuild), written from the SDK's
 * callers and the team contract's wire form. In memory, JDK com.sun.net.httpserver on 127.0.0.1 (free port), Gson.
 * Every POST carries a "sign" header = lowercase hex SHA-256 of the raw body, checked here; every reply is computed
 * from the request and this server's state. URL layout: base http://127.0.0.1:PORT/ ; init at base+"init" (the
 * redirect URL) and base+"wy/init"; each api_list entry at base + its field name; pay page base+"pay/<id>"; pages
 * base+"user_center", "user_agreement", "customer_service", "h5_game". The float ball image URLs of init are empty
 * (the SDK's own drawables are used).
 * api_list entries no SDK code calls (password_change, password_reset, order_extra, coin_order_extra, weixin_auth)
 * are listed but not served (404).
 */
package platformstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class PlatformServer {
    /** Field names of ResultInitApiList; each URL is base + name. */
    public static final List<String> API_NAMES = Arrays.asList("register", "login", "login_guest", "login_mobile",
            "login_one_click", "login_token", "sms_code", "password_change", "password_reset", "real_name", "order_check",
            "coin_order", "coin_order_extra", "coin_order_check", "adview", "test_report", "mobile", "role", "weixin_auth",
            "login_weixin", "subscribe", "order", "order_extra");
    private static final Set<String> SERVED = new HashSet<>(Arrays.asList("init", "wy/init", "register", "login",
            "login_guest", "login_mobile", "login_one_click", "login_token", "login_weixin", "sms_code", "mobile",
            "real_name", "role", "adview", "test_report", "subscribe", "order", "coin_order", "order_check",
            "coin_order_check"));
    private static final List<String> PAGES = Arrays.asList("user_center", "user_agreement", "customer_service", "h5_game");

    /** A platform account. Read-only for tests. */
    public static class User {
        public String id, name, password, token, phone, wxCode, platform, openId, realName, idNumber;
    }

    /** An order; kind is "order" or "coin_order"; request is the "order" object as sent. Read-only for tests. */
    public static class Order {
        public String id, uid, kind;
        public JsonObject request;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> apps = new LinkedHashMap<>(); // app id -> {app key, package id, campaign id}
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> actions = new LinkedHashMap<>(); // type -> force
    private final Map<String, String> subscriptions = new LinkedHashMap<>(); // uid -> topic
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> roles = new ArrayList<>(), adViews = new ArrayList<>(), reports = new ArrayList<>(),
            realNames = new ArrayList<>();
    private String mqttBroker = "";
    private int lastUserId = 10000, lastOrderId = 0;
    private HttpServer server;

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String redirectInitUrl() {
        return baseUrl() + "init";
    }

    public synchronized void registerApp(String appId, String appKey, String packageId, String campaignId) {
        apps.put(appId, new String[]{appKey, packageId, campaignId});
    }

    public synchronized void setMqttBroker(String broker) {
        mqttBroker = broker == null ? "" : broker;
    }

    /** Asks every user reply for an action (subscribe / mobile / real_name); force "1" = forced. A user who already has
     *  a phone is not asked "mobile", one who passed real name is not asked "real_name". */
    public synchronized void askAction(String type, String force) {
        actions.put(type, force);
    }

    public synchronized void clearActions() {
        actions.clear();
    }

    /** The last SMS code sent to a phone (and not used yet), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Billing hook: the stand-in never sees a payment, so orders stay unpaid; only a test subclass answers true. */
    protected boolean isPaid(String orderId) {
        return false;
    }

    public synchronized List<User> users() { return new ArrayList<>(users.values()); }
    public synchronized List<Order> orders() { return new ArrayList<>(orders.values()); }
    public synchronized Map<String, String> subscriptions() { return new LinkedHashMap<>(subscriptions); }
    /** Accepted request bodies, as received. */
    public synchronized List<JsonObject> roles() { return copies(roles); }
    public synchronized List<JsonObject> adViews() { return copies(adViews); }
    public synchronized List<JsonObject> reports() { return copies(reports); }
    public synchronized List<JsonObject> realNames() { return copies(realNames); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("GET".equals(ex.getRequestMethod())) {
                page(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            if (!"POST".equals(ex.getRequestMethod()) || !SERVED.contains(path)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            JsonElement req;
            try {
                req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                req = JsonNull.INSTANCE;
            }
            if (!sha256Hex(body).equals(ex.getRequestHeaders().getFirst("sign"))) {
                reply = fail("sign error");
            } else if (!req.isJsonObject()) {
                reply = fail("request body is not a JSON object");
            } else {
                synchronized (this) {
                    reply = answer(path, req.getAsJsonObject());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String path, JsonObject req) {
        if (path.equals("init") || path.equals("wy/init")) {
            return init(req);
        }
        if (!apps.containsKey(str(req, "app_id"))) {
            return fail("unknown app_id");
        }
        switch (path) {
            case "register": return register(req);
            case "sms_code": return smsCode(req);
            case "adview": adViews.add(req); return ok();
            case "test_report":
                if (str(req, "error_code").isEmpty() && str(req, "error_message").isEmpty()) {
                    return fail("empty report");
                }
                reports.add(req);
                return ok();
            default:
                if (path.startsWith("login")) {
                    return login(req);
                }
        }
        JsonObject reqUser = obj(req, "user");
        User u = users.get(str(reqUser, "uid"));
        if (u == null || !u.token.equals(str(reqUser, "token"))) {
            return fail("user not logged in (uid/token invalid)");
        }
        switch (path) {
            case "mobile": return bindPhone(u, req);
            case "real_name": return realName(u, req);
            case "role":
                if (obj(req, "role").size() == 0) {
                    return fail("role missing");
                }
                roles.add(req);
                return ok();
            case "subscribe":
                subscriptions.put(u.id, "wygame/user/" + u.id);
                return put(ok(), "topic", subscriptions.get(u.id));
            case "order": case "coin_order": return createOrder(u, path, req);
            default: return checkOrder(u, path.replace("_check", ""), req);
        }
    }

    private JsonObject init(JsonObject req) {
        String appId = str(req, "app_id");
        String[] app = apps.get(appId);
        if (app == null || !app[0].equals(str(req, "app_key"))) {
            return fail("app_id / app_key not registered");
        }
        String base = baseUrl();
        JsonObject r = ok(), list = new JsonObject();
        for (String name : API_NAMES) {
            list.addProperty(name, base + name);
        }
        r.add("api_list", list);
        int hash = appId.hashCode();
        // The customer QQ and phone are derived from the app id's hash rather than read from any
        // app settings: a hash of 1234567 gives QQ 800234567 and phone 400-800-4567.
        put(r, "customer_qq", String.valueOf(800000000 + Math.floorMod(hash, 1000000)),
                "customer_phone", String.format("400-800-%04d", Math.floorMod(hash, 10000)),
                "customer_service_url", base + "customer_service", "h5_game_url", base + "h5_game",
                "package_id", app[1], "campaign_id", app[2], "user_agreement_url", base + "user_agreement",
                "user_center_url", base + "user_center", "float_image_url", "", "float_hide_left_image_url", "",
                "float_hide_right_image_url", "", "red_dot_image_url", "", "red_dot_offset_x", 0, "red_dot_offset_y", 0,
                "mqtt_broker", mqttBroker, "wx_app_id", "", "channel_num", "0", "one_click", "1",
                "one_click_key", sha256Hex((appId + ":one_click").getBytes(StandardCharsets.UTF_8)).substring(0, 16),
                "auth_sdk_info", sha256Hex((appId + ":" + app[0]).getBytes(StandardCharsets.UTF_8)),
                "server_version", "1.0.0", "run_env", "1".equals(str(req, "formal")) ? "formal" : "test",
                "product_id", appId, "version_id", str(req, "sdk_version"));
        return r;
    }

    private JsonObject register(JsonObject req) {
        String account = str(req, "account"), password = str(req, "password");
        if (account.isEmpty() || password.isEmpty()) {
            return fail("account and password are required");
        }
        if (find(u -> account.equals(u.name)) != null) {
            return fail("account already exists");
        }
        User u = newUser();
        u.name = account;
        u.password = password;
        return userReply(u, true);
    }

    private JsonObject login(JsonObject req) {
        switch (str(req, "login_type")) {
            case "0": { // visitor, or fusion (oauth) login
                JsonObject oauth = obj(req, "oauth");
                String platform = str(oauth, "platform"), openId = str(obj(oauth, "user"), "open_id");
                if (platform.isEmpty() && openId.isEmpty()) {
                    return userReply(newUser(), true);
                }
                return platform.isEmpty() || openId.isEmpty() ? fail("oauth needs platform and open_id")
                        : findOrCreate(x -> platform.equals(x.platform) && openId.equals(x.openId), x -> {
                            x.platform = platform;
                            x.openId = openId;
                        });
            }
            case "1": {
                String account = str(req, "account");
                User u = find(x -> account.equals(x.name));
                return u == null ? fail("account does not exist")
                        : u.password.equals(str(req, "password")) ? userReply(u, false) : fail("wrong password");
            }
            case "3": {
                String phone = str(req, "phone");
                return useSmsCode(phone, str(req, "sms_code")) ? findOrCreate(x -> phone.equals(x.phone), x -> x.phone = phone)
                        : fail("wrong sms code");
            }
            case "4": {
                JsonObject user = obj(req, "user");
                String uid = str(req, "uid").isEmpty() ? str(user, "uid") : str(req, "uid");
                String token = str(req, "uid").isEmpty() ? str(user, "token") : str(req, "token");
                User u = users.get(uid);
                return u != null && u.token.equals(token) ? userReply(u, false)
                        : put(new JsonObject(), "status", "relogin", "errmsg", "token expired, please log in again");
            }
            case "5": {
                String wxCode = str(req, "wx_code");
                return wxCode.isEmpty() ? fail("wx_code missing") : findOrCreate(x -> wxCode.equals(x.wxCode), x -> x.wxCode = wxCode);
            }
            case "6": {
                // The token is looked up in the helper stub's static map, so a token resolves to a
                // phone only if that stub issued it in this same process. With the carrier SDK, a
                // server exchanges the token with the carrier's service to get the number.
                String phone = PhoneNumberAuthHelper.phoneForToken(str(req, "one_click_token"));
                return phone == null ? fail("invalid one-click token") : findOrCreate(x -> phone.equals(x.phone), x -> x.phone = phone);
            }
            default:
                return fail("unknown login_type " + str(req, "login_type"));
        }
    }

    private JsonObject findOrCreate(Predicate<User> match, Consumer<User> fill) {
        User u = find(match);
        if (u != null) {
            return userReply(u, false);
        }
        u = newUser();
        fill.accept(u);
        return userReply(u, true);
    }

    /** True when code is the one sent to phone; the code is then used up. */
    private boolean useSmsCode(String phone, String code) {
        boolean match = !code.isEmpty() && code.equals(smsCodes.get(phone));
        if (match) {
            smsCodes.remove(phone);
        }
        return match;
    }

    private JsonObject smsCode(JsonObject req) {
        String phone = str(req, "phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("invalid phone number");
        }
        // Nothing is texted to the phone: the random six-digit code (for example 000042 for 42)
        // replaces any unused earlier one. It is read back only by tests through smsCode(phone),
        // where a platform server would send it by SMS.
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    private JsonObject bindPhone(User u, JsonObject req) {
        String phone = str(req, "phone");
        User owner = find(x -> phone.equals(x.phone));
        if (owner != null && owner != u) {
            return fail("phone already bound to another account");
        }
        if (!useSmsCode(phone, str(req, "sms_code"))) {
            return fail("wrong sms code");
        }
        u.phone = phone;
        return ok();
    }

    private JsonObject realName(User u, JsonObject req) {
        String name = str(req, "name").trim(), idNumber = str(req, "id_number").toUpperCase();
        if (name.isEmpty() || !idNumber.matches("\\d{17}[\\dX]")) {
            return fail("name or id number invalid");
        }
        LocalDate birth = birthDate(idNumber);
        if (birth == null || birth.isAfter(LocalDate.now())) {
            return fail("id number has no valid birth date");
        }
        u.realName = name;
        u.idNumber = idNumber;
        realNames.add(req);
        JsonObject r = ok();
        r.add("real_name", put(new JsonObject(), "name", name, "id_number", idNumber,
                "age", Period.between(birth, LocalDate.now()).getYears()));
        return r;
    }

    private static LocalDate birthDate(String idNumber) {
        try {
            return LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private JsonObject createOrder(User u, String kind, JsonObject req) {
        JsonObject o = obj(req, "order");
        if (!str(o, "amount").matches("\\d+(\\.\\d+)?") || Double.parseDouble(str(o, "amount")) <= 0) {
            return fail("amount must be a positive number");
        }
        Order order = new Order();
        order.id = String.format("%s%08d", kind.equals("coin_order") ? "WYC" : "WY", ++lastOrderId);
        order.uid = u.id;
        order.kind = kind;
        order.request = o;
        orders.put(order.id, order);
        return orderReply(order);
    }

    private JsonObject checkOrder(User u, String kind, JsonObject req) {
        Order order = orders.get(str(req, "order_id"));
        if (order == null || !order.uid.equals(u.id) || !order.kind.equals(kind)) {
            return fail("order not found");
        }
        return orderReply(order);
    }

    private JsonObject orderReply(Order order) {
        JsonObject r = ok();
        r.add("order", put(new JsonObject(), "id", order.id, "pay_url", baseUrl() + "pay/" + order.id,
                "state", isPaid(order.id) ? "paid" : "unpaid"));
        return r;
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(++lastUserId);
        u.name = "wy" + u.id;
        u.password = newToken().substring(0, 8);
        u.token = newToken();
        users.put(u.id, u);
        return u;
    }

    private JsonObject userReply(User u, boolean created) {
        JsonObject r = ok();
        r.add("user", put(new JsonObject(), "id", u.id, "name", u.name, "password", u.password, "token", u.token,
                "created", created ? "1" : "0"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : actions.entrySet()) {
            if ((e.getKey().equals("mobile") && u.phone != null) || (e.getKey().equals("real_name") && u.realName != null)) {
                continue;
            }
            list.add(put(new JsonObject(), "type", e.getKey(), "force", e.getValue()));
        }
        r.add("actions", list);
        return r;
    }

    private User find(Predicate<User> test) {
        for (User u : users.values()) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private void page(HttpExchange ex, String path) throws IOException {
        String html = null;
        synchronized (this) {
            if (path.startsWith("pay/") && orders.containsKey(path.substring(4))) {
                Order o = orders.get(path.substring(4));
                html = "<h1>Pay order " + o.id + "</h1><p>item " + escape(str(o.request, "item")) + ", amount "
                        + escape(str(o.request, "amount")) + ", state " + (isPaid(o.id) ? "paid" : "unpaid") + "</p>";
            } else if (PAGES.contains(path)) {
                String query = ex.getRequestURI().getQuery();
                html = "<h1>" + path.replace('_', ' ') + "</h1><p>" + escape(query == null ? "" : query) + "</p>";
            }
        }
        if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + html + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String sha256Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return sha256Hex(b).substring(0, 32);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    /** Adds key, value pairs (String or Number values) to o and returns it. */
    private static JsonObject put(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Number) {
                o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            } else {
                o.addProperty((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return o;
    }

    private static JsonObject ok() {
        return put(new JsonObject(), "status", "ok", "errmsg", "");
    }

    private static JsonObject fail(String errmsg) {
        return put(new JsonObject(), "status", "fail", "errmsg", errmsg);
    }
}
