/*
 * MobileApiStub: a stand-in for the app's server (Config.API_BASE_URL), for local runs and tests.
 * It answers POST /mobile_api/ with JSON chosen by the body's request_category, using the plans,
 * services, hotspot and support details from one data file (stub-data.json) and accounts kept in
 * memory. It is not the real server and holds no real data.
 */
package com.gartanix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MobileApiStub {

    private static final String[] SUPPORT_KEYS = {"address", "phone_number_1_title", "phone_number_1",
            "phone_number_2_title", "phone_number_2", "email_address", "facebook_msg", "facebook_link",
            "instagram_msg", "instagram_link", "work_time_title", "work_time", "phone_support_title",
            "phone_support_time"};

    /** One account, kept in memory only. */
    private static final class Account {
        final String name;
        final String password;
        final String hotspotPassword;
        String token;
        boolean subscribed;
        double consumption;
        LocalDate expiry;

        Account(String name, String password, String hotspotPassword) {
            this.name = name;
            this.password = password;
            this.hotspotPassword = hotspotPassword;
        }
    }

    private final JsonObject data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Set<String> activationCodes = new HashSet<>();
    private final Map<String, JsonObject> support = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int userCounter;

    private final HttpServer server;
    private final ExecutorService executor;

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public MobileApiStub(int port) throws IOException {
        data = loadData();
        JsonObject sup = data.getAsJsonObject("support");
        for (String lang : sup.keySet()) {
            support.put(lang, sup.getAsJsonObject(lang).deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mobile-api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public static MobileApiStub start(int port) throws IOException {
        return new MobileApiStub(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", usable as the app's API base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- test-only hooks ----

    /** Makes go_pro accept this code once. */
    public synchronized void registerActivationCode(String code) {
        activationCodes.add(code);
    }

    /** Sets the account's consumption (in the data file's unit). */
    public synchronized void setConsumption(String user, double consumption) {
        Account a = accounts.get(user);
        if (a == null) {
            throw new IllegalArgumentException("No such user: " + user);
        }
        a.consumption = consumption;
    }

    /** Answers the next request of this category with the status and a body that is not JSON. */
    public synchronized void failNext(String category, int status) {
        failures.put(category, status);
    }

    /** Replaces the support details answered for a language ("en" or "ar"). */
    public synchronized void setSupportInfo(String lang, JsonObject dict) {
        support.put(lang, dict.deepCopy());
    }

    // ---- data file ----

    private static JsonObject loadData() throws IOException {
        String prop = System.getProperty("stub.data");
        if (prop != null && !prop.isEmpty()) {
            return read(Files.newBufferedReader(Path.of(prop), StandardCharsets.UTF_8));
        }
        Path local = Path.of("stubs", "stub-data.json");
        if (Files.isRegularFile(local)) {
            return read(Files.newBufferedReader(local, StandardCharsets.UTF_8));
        }
        InputStream in = MobileApiStub.class.getResourceAsStream("/stub-data.json");
        if (in == null) {
            throw new IOException("stub-data.json not found (set -Dstub.data=PATH or run from the project folder)");
        }
        return read(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static JsonObject read(Reader reader) throws IOException {
        try (reader) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/mobile_api/") && !path.equals("/mobile_api")) {
                send(ex, 404, fail("Not found").toString());
                return;
            }
            JsonObject answer;
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                answer = fail("Only POST is supported");
            } else {
                JsonObject req = null;
                try (InputStream body = ex.getRequestBody()) {
                    JsonElement el = JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8));
                    if (el.isJsonObject()) {
                        req = el.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    req = null;
                }
                Integer failure;
                synchronized (this) {
                    failure = req == null ? null : failures.remove(str(req, "request_category"));
                }
                if (failure != null) {
                    send(ex, failure, "Failure set by a test");
                    return;
                }
                answer = req == null ? fail("Invalid JSON body") : dispatch(req);
            }
            send(ex, 200, answer.toString());
        }
    }

    private static void send(HttpExchange ex, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- operations ----

    private synchronized JsonObject dispatch(JsonObject req) {
        String category = str(req, "request_category");
        String user = str(req, "oss_username");
        String secret = str(req, "oss_secret");
        switch (category) {
            case "sign_up":
                return signUp(secret);
            case "sign_in":
                return signIn(user, secret);
            case "log_out":
            case "go_pro":
            case "get_services":
            case "connect_hotspot":
            case "get_consumption":
            case "support_info":
                break;
            case "":
                return fail("Missing request_category");
            default:
                return fail("Unknown request_category: " + category);
        }
        Account a = accounts.get(user);
        if (a == null || secret.isEmpty() || !secret.equals(a.token)) {
            return fail("Invalid token");
        }
        switch (category) {
            case "log_out":
                a.token = null;
                return ok();
            case "go_pro":
                return goPro(a, str(req, "subscription_secret"));
            case "get_services":
                return services();
            case "connect_hotspot":
                return hotspot(a);
            case "get_consumption":
                return consumption(a);
            default:
                return supportInfo(str(req, "oss_language"));
        }
    }

    private JsonObject signUp(String password) {
        if (password.isEmpty()) {
            return fail("Password required");
        }
        String name;
        do {
            name = "user" + (++userCounter);
        } while (accounts.containsKey(name));
        Account a = new Account(name, password, randomSecret(12));
        a.consumption = data.has("start_consumption") ? data.get("start_consumption").getAsDouble() : 0;
        a.expiry = LocalDate.now().plusDays(periodDays());
        accounts.put(name, a);
        issueToken(a);
        JsonObject r = ok();
        r.addProperty("oss_username", a.name);
        r.addProperty("oss_token", a.token);
        r.addProperty("subscription_status", 0);
        return r;
    }

    private JsonObject signIn(String user, String secret) {
        Account a = accounts.get(user);
        boolean good = a != null && !secret.isEmpty()
                && (secret.equals(a.password) || secret.equals(a.token));
        if (!good) {
            return fail("Invalid Credentials");
        }
        if (a.token == null) {
            issueToken(a);
        }
        JsonObject r = ok();
        r.addProperty("oss_username", a.name);
        r.addProperty("oss_token", a.token);
        r.addProperty("subscription_status", a.subscribed ? 1 : 0);
        return r;
    }

    private JsonObject goPro(Account a, String code) {
        if (code.isEmpty() || !activationCodes.remove(code)) {
            return fail("Invalid activation code");
        }
        a.subscribed = true;
        a.expiry = LocalDate.now().plusDays(periodDays());
        JsonObject r = ok();
        r.addProperty("subscription_status", 1);
        return r;
    }

    private JsonObject services() {
        JsonObject r = ok();
        r.add("services_info", data.getAsJsonObject("services").deepCopy());
        r.addProperty("currency", data.get("currency").getAsString());
        return r;
    }

    private JsonObject hotspot(Account a) {
        JsonObject conn = data.getAsJsonObject("hotspot").deepCopy();
        conn.addProperty("Identity", a.name);
        conn.addProperty("password", a.hotspotPassword);
        JsonObject r = ok();
        r.add("connection_info", conn);
        return r;
    }

    private JsonObject consumption(Account a) {
        JsonObject source = data.getAsJsonObject(a.subscribed ? "subscribed_plan" : "free_plan");
        double quota = source.get("quota").getAsDouble();
        JsonObject info = new JsonObject();
        info.addProperty("full_name", a.name);
        info.addProperty("consumption", a.consumption);
        JsonObject plan = new JsonObject();
        plan.add("plan_name", source.get("plan_name"));
        if (a.subscribed) {
            info.addProperty("percentage", quota > 0 ? a.consumption / quota * 100 : 0);
            info.addProperty("expiration_date", a.expiry.toString());
            plan.add("speed", source.get("speed"));
        } else {
            info.addProperty("expiry_date", a.expiry.toString());
        }
        info.addProperty("unit", data.get("unit").getAsString());
        plan.add("price", source.get("price"));
        plan.addProperty("currency", data.get("currency").getAsString());
        plan.add("quota", source.get("quota"));
        JsonObject r = ok();
        r.addProperty("subscription_status", a.subscribed ? 1 : 0);
        r.add("info", info);
        r.add("plan", plan);
        return r;
    }

    private JsonObject supportInfo(String lang) {
        JsonObject dict = support.get("ar".equalsIgnoreCase(lang) ? "ar" : "en");
        JsonObject out = new JsonObject();
        for (String key : SUPPORT_KEYS) {
            out.add(key, dict != null && dict.has(key) ? dict.get(key).deepCopy() : null);
        }
        JsonObject r = ok();
        r.add("support_dict", out);
        return r;
    }

    // ---- helpers ----

    private void issueToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
    }

    private int periodDays() {
        return data.has("period_days") ? data.get("period_days").getAsInt() : 30;
    }

    private String randomSecret(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("response_result", 1);
        r.addProperty("response_message", "success");
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("response_result", 0);
        r.addProperty("response_message", message);
        return r;
    }

    /** Runs the stub alone: port from args[0] (default 8080); prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MobileApiStub stub = start(port);
        System.out.println(stub.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
    }
}
