/*
 * Stand-in for the platform server (a game's server), for tests and the example. It is not that
 * server: it is a small in-process HTTP server (com.sun.net.httpserver) on 127.0.0.1 that answers
 * every path the SDK calls, from state it keeps (accounts by platform type and platform token,
 * session tokens, binds, accepted agreements, orders, acknowledged purchases, uploaded log and
 * event rows), in the JSON shapes the SDK's beans parse. Point the SDK at it with the system
 * property gameplus.server set to getBaseUrl().
 *
 * Answers: HTTP 200 with {"code":200,"message":"success","data":...} on success. Business errors
 * are HTTP 200 with {"code":N,"message":"..."}; a missing or unknown Authorization token is HTTP
 * 401 with code 401; an unknown path is HTTP 404, a wrong method HTTP 405 (both with a code
 * body). Error codes:
 *   401  missing or unknown Authorization token
 *   4001 missing or invalid parameter (or body)
 *   4003 platform type not supported for this call
 *   4006 this platform account is already bound to another user
 *   4009 this user already has an account of this platform bound
 *   4010 the platform is not bound to this user
 *   4011 token login with an unknown or revoked session token
 *   4012 the user's only bound platform cannot be unbound
 *   5001 order not found (or not the caller's)
 *   5002 order already paid, or purchase token already used by another user's order
 *   5003 no open order of the caller matches the acknowledged purchase
 *   5004 the purchase verifier set by a test rejected the purchase
 *   6003 a guest account must bind a platform before paying (only when guest payment is off)
 */
package com.dradatro.gameplus.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.BiPredicate;

public class PlatformServer {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_UNAUTHENTICATED = 401;
    public static final int CODE_BAD_PARAMETER = 4001;
    public static final int CODE_UNSUPPORTED_PLATFORM = 4003;
    public static final int CODE_BOUND_TO_OTHER_USER = 4006;
    public static final int CODE_PLATFORM_ALREADY_BOUND = 4009;
    public static final int CODE_NOT_BOUND = 4010;
    public static final int CODE_TOKEN_EXPIRED = 4011;
    public static final int CODE_LAST_BIND = 4012;
    public static final int CODE_ORDER_NOT_FOUND = 5001;
    public static final int CODE_ORDER_ALREADY_PAID = 5002;
    public static final int CODE_NO_OPEN_ORDER = 5003;
    public static final int CODE_PURCHASE_NOT_VERIFIED = 5004;
    public static final int CODE_GUEST_MUST_BIND = 6003;

    /** Order status values; the SDK counts 2 or more as paid. */
    public static final int ORDER_CREATED = 0;
    public static final int ORDER_PAYING = 1;
    public static final int ORDER_PAID = 2;

    private static final String GUEST = "GUEST";
    private static final List<String> PLATFORMS = Arrays.asList(
            "GUEST", "FACEBOOK", "GOOGLE", "SNAPCHAT", "TWITTER", "AMAZON", "LINE", "KAKAO", "NAVER");

    private final Gson gson = new Gson();

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    // ---- accounts ----
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** "TYPE\nplatformToken" -> user id */
    private final Map<String, String> platformAccounts = new HashMap<>();
    /** session token (without "Bearer ") -> user id */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private int nextUserId = 100001;

    // ---- channel config ----
    private boolean agreementCheck = true;
    private List<String> auth = new ArrayList<>(Arrays.asList("GUEST", "GOOGLE", "FACEBOOK"));
    private List<String> payment = new ArrayList<>(Collections.singletonList("GOOGLE"));
    private String defaultLogin;
    private boolean autoLoginFirstTime = false;
    private boolean welcomeToast = true;
    private boolean logoutToast = true;

    // ---- agreements ----
    private final List<Agreement> agreements = new ArrayList<>();

    // ---- payment ----
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** purchase token -> order number */
    private final Map<String, String> acknowledged = new LinkedHashMap<>();
    private int orderSeq = 0;
    private boolean guestPaymentAllowed = true;
    private BiPredicate<String, String> purchaseVerifier;

    // ---- uploads ----
    private final List<String> logRows = new ArrayList<>();
    private final List<String> eventRows = new ArrayList<>();

    // ---- config downloads ----
    private final Map<String, Integer> sdkSwitch = new LinkedHashMap<>();
    private final List<String> payHostsAws = new ArrayList<>();
    private final List<String> payHostsAli = new ArrayList<>();
    private final Map<String, Map<String, String>> errorMessages = new HashMap<>();

    // ---- test knobs ----
    private final Map<String, Integer> forcedErrors = new HashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    /** The request the current handler thread is answering. */
    private final ThreadLocal<RecordedRequest> received = new ThreadLocal<>();

    public PlatformServer() {
        agreements.add(new Agreement(1, "Terms of Service", null));
        agreements.add(new Agreement(2, "Privacy Policy", null));

        sdkSwitch.put("android_head_connect_timeout", 5000);
        sdkSwitch.put("android_connect_timeout", 5000);
        sdkSwitch.put("init_timeout", 5000);
        sdkSwitch.put("login_timeout", 5000);
        sdkSwitch.put("login_retry_count", 2);
        sdkSwitch.put("upload_data_time", 120);
        sdkSwitch.put("upload_log_count", 5);
        sdkSwitch.put("upload_data_count", 5);

        Map<String, String> en = new LinkedHashMap<>();
        en.put("401", "Please sign in again.");
        en.put("4001", "Missing or invalid request parameters.");
        en.put("4003", "This platform is not supported.");
        en.put("4006", "This %s account is already bound to another user.");
        en.put("4009", "Your account is already bound to a %s account.");
        en.put("4010", "This platform is not bound to your account.");
        en.put("4011", "Your login has expired. Please sign in again.");
        en.put("4012", "The only sign-in method of an account cannot be unbound.");
        en.put("5001", "Order not found.");
        en.put("5002", "This order has already been paid.");
        en.put("5003", "No open order matches this purchase.");
        en.put("5004", "The purchase could not be verified.");
        en.put("6003", "Guest accounts must bind an account before paying.");
        errorMessages.put("en", en);
    }

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:41234". */
    public String start() throws IOException {
        return start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0 picks a free one) and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "platform-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    JsonObject body = envelope(500, "server error: " + e);
                    send(exchange, 500, body, null);
                } finally {
                    exchange.close();
                    // Recorded once answered, so a request seen here has its answer on the way.
                    RecordedRequest record = received.get();
                    received.remove();
                    if (record != null) {
                        synchronized (PlatformServer.this) {
                            requests.add(record);
                        }
                    }
                }
            }
        });
        httpServer.start();
        server = httpServer;
        baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The base URL while running, else null. */
    public synchronized String getBaseUrl() {
        return server != null ? baseUrl : null;
    }

    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : -1;
    }

    /**
     * For manual use: starts (port from the first argument, else a free one), prints the URL and
     * runs until killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final PlatformServer platformServer = new PlatformServer();
        String url = platformServer.start(port);
        System.out.println("Platform server stand-in at " + url);
        System.out.println("Point the SDK at it with -Dgameplus.server=" + url);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                platformServer.stop();
            }
        }));
        Thread.currentThread().join();
    }

    // =============================================================================================
    // Test knobs: channel config, agreements, payment rules, config downloads, forced errors
    // =============================================================================================

    /** The channel config's auth list (platform names); null leaves the key out. */
    public synchronized void setAuth(List<String> auth) {
        this.auth = auth != null ? new ArrayList<>(auth) : null;
    }

    /** The channel config's payment list (pay channel names); null leaves the key out. */
    public synchronized void setPayment(List<String> payment) {
        this.payment = payment != null ? new ArrayList<>(payment) : null;
    }

    /** The channel config's default login platform; null leaves the key out. */
    public synchronized void setDefaultLogin(String defaultLogin) {
        this.defaultLogin = defaultLogin;
    }

    public synchronized void setAgreementCheck(boolean agreementCheck) {
        this.agreementCheck = agreementCheck;
    }

    public synchronized void setAutoLoginFirstTime(boolean autoLoginFirstTime) {
        this.autoLoginFirstTime = autoLoginFirstTime;
    }

    public synchronized void setWelcomeToast(boolean welcomeToast) {
        this.welcomeToast = welcomeToast;
    }

    public synchronized void setLogoutToast(boolean logoutToast) {
        this.logoutToast = logoutToast;
    }

    /** Drops every channel agreement (the default holds 1 "Terms of Service", 2 "Privacy Policy"). */
    public synchronized void clearAgreements() {
        agreements.clear();
    }

    /** Adds a channel agreement; a null url makes it this server's own page /agreement/{id}. */
    public synchronized void addAgreement(int id, String name, String url) {
        agreements.add(new Agreement(id, name, url));
    }

    /** When false, buyProduct answers 6003 to a user whose only bound platform is GUEST. */
    public synchronized void setGuestPaymentAllowed(boolean guestPaymentAllowed) {
        this.guestPaymentAllowed = guestPaymentAllowed;
    }

    /**
     * Checks (productId, purchaseToken) on acknowledgeGoogleOrderItem; a false answer gives 5004.
     * Without one, any non-empty token of an open order is taken as the store's word.
     */
    public synchronized void setPurchaseVerifier(BiPredicate<String, String> purchaseVerifier) {
        this.purchaseVerifier = purchaseVerifier;
    }

    /** A value under "switch" in /sdk-default/sdkconfig.json, e.g. ("upload_data_time", 5). */
    public synchronized void setSdkSwitch(String key, int value) {
        sdkSwitch.put(key, value);
    }

    /** Backup hosts for payment paths in /sdk-default/sdkconfig.json (empty by default). */
    public synchronized void setPayServerGroups(List<String> aws, List<String> ali) {
        payHostsAws.clear();
        payHostsAli.clear();
        if (aws != null) payHostsAws.addAll(aws);
        if (ali != null) payHostsAli.addAll(ali);
    }

    /** Sets one message of /global/{lang}.json ("en" is served by default). */
    public synchronized void setErrorMessage(String lang, String code, String message) {
        Map<String, String> map = errorMessages.get(lang);
        if (map == null) {
            map = new LinkedHashMap<>();
            errorMessages.put(lang, map);
        }
        map.put(code, message);
    }

    /**
     * Makes every request to the path (e.g. "/console/channel/getChannelConfig") fail with the
     * code until cleared. A code below 600 is also the HTTP status; a larger one comes with HTTP
     * 200, as the server's business errors do.
     */
    public synchronized void setForcedError(String path, int code) {
        forcedErrors.put(path, code);
    }

    public synchronized void clearForcedErrors() {
        forcedErrors.clear();
    }

    // =============================================================================================
    // State for tests: accounts and sessions
    // =============================================================================================

    /**
     * Creates (or finds) the account of a platform account, as a first login would; returns the
     * user id.
     */
    public synchronized String createAccount(String type, String platformToken) {
        String userId = findUserId(type, platformToken);
        if (userId != null) {
            return userId;
        }
        return newAccount(type, platformToken).id;
    }

    /** Issues a session token for the user, as login does; returns "Bearer ..." (null if unknown). */
    public synchronized String createSession(String userId) {
        if (!accounts.containsKey(userId)) {
            return null;
        }
        return "Bearer " + newSession(userId);
    }

    /** Revokes every session token of the user, so token login answers 4011 and calls 401. */
    public synchronized void revokeSessions(String userId) {
        sessions.values().removeAll(Collections.singleton(userId));
    }

    /** Whether the session token (with or without "Bearer ") is known. */
    public synchronized boolean isSessionValid(String token) {
        return token != null && sessions.containsKey(stripBearer(token));
    }

    /** The user id of a platform account, or null. */
    public synchronized String findUserId(String type, String platformToken) {
        return platformAccounts.get(platformKey(type, platformToken));
    }

    public synchronized int getAccountCount() {
        return accounts.size();
    }

    public synchronized String getUserName(String userId) {
        Account account = accounts.get(userId);
        return account != null ? account.name : null;
    }

    /** Whether the user's only bound platform is GUEST. */
    public synchronized boolean isGuest(String userId) {
        Account account = accounts.get(userId);
        return account != null && account.isGuest();
    }

    /** The platforms bound to the user, in bind order; empty for an unknown user. */
    public synchronized List<String> getBinds(String userId) {
        Account account = accounts.get(userId);
        return account != null ? new ArrayList<>(account.binds.keySet()) : new ArrayList<String>();
    }

    /** The agreement ids the user accepted through checkAgreement. */
    public synchronized Set<Integer> getAcceptedAgreementIds(String userId) {
        Account account = accounts.get(userId);
        return account != null ? new LinkedHashSet<>(account.agreements) : new LinkedHashSet<Integer>();
    }

    // =============================================================================================
    // State for tests: orders, purchases, uploads, requests
    // =============================================================================================

    /** Snapshots of every order, oldest first. */
    public synchronized List<Order> getOrders() {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            list.add(order.copy());
        }
        return list;
    }

    /** A snapshot of the order, or null. */
    public synchronized Order getOrder(String orderNo) {
        Order order = orders.get(orderNo);
        return order != null ? order.copy() : null;
    }

    /** Purchase tokens acknowledged through acknowledgeGoogleOrderItem, in order. */
    public synchronized List<String> getAcknowledgedPurchaseTokens() {
        return new ArrayList<>(acknowledged.keySet());
    }

    /** Rows received by /log/batchUploadLog, each as the JSON object the SDK sent. */
    public synchronized List<JsonObject> getLogRows() {
        return parseRows(logRows);
    }

    /** Rows received by /gamedatelog/batchUploadLog, each as the JSON object the SDK sent. */
    public synchronized List<JsonObject> getEventRows() {
        return parseRows(eventRows);
    }

    /** Every request received, oldest first. */
    public synchronized List<RecordedRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The requests received on one path, oldest first. */
    public synchronized List<RecordedRequest> getRequests(String path) {
        List<RecordedRequest> list = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    // =============================================================================================
    // Dispatch
    // =============================================================================================

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        byte[] bodyBytes = readAll(exchange.getRequestBody());
        String body = new String(bodyBytes, StandardCharsets.UTF_8);

        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).contains("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");

        Integer forced;
        received.set(new RecordedRequest(method, path, params, authorization, body));
        synchronized (this) {
            forced = forcedErrors.get(path);
        }
        if (forced != null) {
            send(exchange, forced < 600 ? forced : 200, envelope(forced, message(forced)), null);
            return;
        }

        Answer answer;
        if (path.startsWith("/global/") && path.endsWith(".json")) {
            if (!"GET".equals(method)) {
                answer = Answer.error(405, 405, "method not allowed");
            } else {
                answer = errorConfig(path.substring("/global/".length(), path.length() - ".json".length()));
            }
        } else if (path.startsWith("/agreement/")) {
            sendHtml(exchange, agreementPage(path.substring("/agreement/".length())));
            return;
        } else {
            String expected = expectedMethod(path);
            if (expected == null) {
                answer = Answer.error(404, 404, "not found: " + path);
            } else if (!expected.equals(method)) {
                answer = Answer.error(405, 405, "method not allowed: " + method + " " + path);
            } else {
                answer = route(path, params, authorization, body);
            }
        }
        send(exchange, answer.httpStatus, answer.body, answer.authorizationHeader);
    }

    private static String expectedMethod(String path) {
        switch (path) {
            case "/console/channel/getChannelConfig":
            case "/console/channelAgreement/getChannelAgreement":
            case "/auth/myProfile":
            case "/auth/getUserBinds":
            case "/payment/getOrderItem":
            case "/sdk-default/sdkconfig.json":
                return "GET";
            case "/auth/oauth2Login":
            case "/auth/logout":
            case "/auth/appBind":
            case "/auth/unbound":
            case "/auth/checkAgreement":
            case "/payment/buyProduct":
            case "/payment/payProduct":
            case "/payment/acknowledgeGoogleOrderItem":
            case "/log/batchUploadLog":
            case "/gamedatelog/batchUploadLog":
                return "POST";
            default:
                return null;
        }
    }

    private synchronized Answer route(String path, Map<String, String> p, String authorization, String body) {
        switch (path) {
            case "/console/channel/getChannelConfig":
                return channelConfig(p);
            case "/console/channelAgreement/getChannelAgreement":
                return channelAgreement(p);
            case "/auth/oauth2Login":
                return login(p);
            case "/auth/myProfile":
                return myProfile(p, authorization);
            case "/auth/getUserBinds":
                return userBinds(p, authorization);
            case "/auth/logout":
                return logout(p, authorization);
            case "/auth/appBind":
                return bind(p, authorization);
            case "/auth/unbound":
                return unbind(p, authorization);
            case "/auth/checkAgreement":
                return checkAgreement(p, authorization);
            case "/payment/buyProduct":
                return buyProduct(p, authorization);
            case "/payment/payProduct":
                return payProduct(p, authorization);
            case "/payment/getOrderItem":
                return orderItem(p, authorization);
            case "/payment/acknowledgeGoogleOrderItem":
                return acknowledge(p, authorization);
            case "/log/batchUploadLog":
                return upload(body, logRows);
            case "/gamedatelog/batchUploadLog":
                return upload(body, eventRows);
            case "/sdk-default/sdkconfig.json":
                return sdkConfig();
            default:
                return Answer.error(404, 404, "not found: " + path);
        }
    }

    // =============================================================================================
    // Endpoints (called under the lock)
    // =============================================================================================

    private Answer channelConfig(Map<String, String> p) {
        Answer missing = require(p, "appId", "channelType");
        if (missing != null) return missing;
        JsonObject data = new JsonObject();
        data.addProperty("agreementCheck", agreementCheck);
        if (auth != null) data.add("auth", gson.toJsonTree(auth));
        if (payment != null) data.add("payment", gson.toJsonTree(payment));
        if (defaultLogin != null) data.addProperty("defaultLogin", defaultLogin);
        data.addProperty("autoLoginFirstTime", autoLoginFirstTime);
        data.addProperty("welcomeToast", welcomeToast);
        data.addProperty("logoutToast", logoutToast);
        return Answer.ok(data);
    }

    private Answer channelAgreement(Map<String, String> p) {
        Answer missing = require(p, "appId", "channelType");
        if (missing != null) return missing;
        JsonArray list = new JsonArray();
        for (Agreement agreement : agreements) {
            JsonObject item = new JsonObject();
            item.addProperty("id", agreement.id);
            item.addProperty("name", agreement.name);
            item.addProperty("url", agreement.url != null ? agreement.url : baseUrl + "/agreement/" + agreement.id);
            list.add(item);
        }
        return Answer.ok(list);
    }

    /**
     * type GUEST or a platform name: the (type, accessToken or code) pair names a platform account;
     * its first login creates the user. type TOKEN: accessToken is a session token this server
     * issued. The session token goes back in the Authorization header as "Bearer ...".
     */
    private Answer login(Map<String, String> p) {
        Answer missing = require(p, "appId", "channelType", "type");
        if (missing != null) return missing;
        String type = p.get("type");
        String credential = !isEmpty(p.get("accessToken")) ? p.get("accessToken") : p.get("code");
        if (isEmpty(credential)) {
            return Answer.error(CODE_BAD_PARAMETER, "missing accessToken or code");
        }
        if ("TOKEN".equals(type)) {
            String session = stripBearer(credential);
            String userId = sessions.get(session);
            if (userId == null) {
                return Answer.error(CODE_TOKEN_EXPIRED, message(CODE_TOKEN_EXPIRED));
            }
            Answer answer = Answer.ok(userJson(accounts.get(userId)));
            answer.authorizationHeader = "Bearer " + session;
            return answer;
        }
        if (!PLATFORMS.contains(type)) {
            return Answer.error(CODE_UNSUPPORTED_PLATFORM, message(CODE_UNSUPPORTED_PLATFORM));
        }
        Account account = accounts.get(createAccount(type, credential));
        Answer answer = Answer.ok(userJson(account));
        answer.authorizationHeader = "Bearer " + newSession(account.id);
        return answer;
    }

    private Answer myProfile(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        return Answer.ok(userJson(account));
    }

    private Answer userBinds(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        return Answer.ok(gson.toJsonTree(new ArrayList<>(account.binds.keySet())));
    }

    private Answer logout(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        sessions.remove(stripBearer(authorization));
        return Answer.ok(null);
    }

    private Answer bind(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        Answer missing = require(p, "type");
        if (missing != null) return missing;
        String type = p.get("type");
        if (!PLATFORMS.contains(type) || GUEST.equals(type)) {
            return Answer.error(CODE_UNSUPPORTED_PLATFORM, message(CODE_UNSUPPORTED_PLATFORM));
        }
        String credential = !isEmpty(p.get("accessToken")) ? p.get("accessToken") : p.get("code");
        if (isEmpty(credential)) {
            return Answer.error(CODE_BAD_PARAMETER, "missing accessToken or code");
        }
        String key = platformKey(type, credential);
        String owner = platformAccounts.get(key);
        if (owner != null && !owner.equals(account.id)) {
            return Answer.error(CODE_BOUND_TO_OTHER_USER, String.format(message(CODE_BOUND_TO_OTHER_USER), type));
        }
        if (owner == null) {
            if (account.binds.containsKey(type)) {
                return Answer.error(CODE_PLATFORM_ALREADY_BOUND, String.format(message(CODE_PLATFORM_ALREADY_BOUND), type));
            }
            account.binds.put(type, credential);
            platformAccounts.put(key, account.id);
        }
        return Answer.ok(bindJson(type, 1));
    }

    private Answer unbind(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        Answer missing = require(p, "type");
        if (missing != null) return missing;
        String type = p.get("type");
        if (!PLATFORMS.contains(type)) {
            return Answer.error(CODE_UNSUPPORTED_PLATFORM, message(CODE_UNSUPPORTED_PLATFORM));
        }
        if (!account.binds.containsKey(type)) {
            return Answer.error(CODE_NOT_BOUND, message(CODE_NOT_BOUND));
        }
        if (account.binds.size() == 1) {
            return Answer.error(CODE_LAST_BIND, message(CODE_LAST_BIND));
        }
        String credential = account.binds.remove(type);
        platformAccounts.remove(platformKey(type, credential));
        return Answer.ok(bindJson(type, 0));
    }

    /** agreementIds is a comma list of known agreement ids; an empty list records nothing. */
    private Answer checkAgreement(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        String ids = p.get("agreementIds");
        if (ids == null) {
            return Answer.error(CODE_BAD_PARAMETER, "missing agreementIds");
        }
        List<Integer> accepted = new ArrayList<>();
        for (String part : ids.split(",")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            Integer id = parseInt(trimmed);
            if (id == null || findAgreement(id) == null) {
                return Answer.error(CODE_BAD_PARAMETER, "unknown agreement id " + trimmed);
            }
            accepted.add(id);
        }
        account.agreements.addAll(accepted);
        return Answer.ok(null);
    }

    private Answer buyProduct(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        Answer missing = require(p, "appId", "channelType", "productCode", "amount", "currency");
        if (missing != null) return missing;
        Double amount = parseDouble(p.get("amount"));
        if (amount == null || amount <= 0) {
            return Answer.error(CODE_BAD_PARAMETER, "invalid amount " + p.get("amount"));
        }
        if (account.isGuest() && !guestPaymentAllowed) {
            return Answer.error(CODE_GUEST_MUST_BIND, message(CODE_GUEST_MUST_BIND));
        }
        String orderInfo = p.get("orderInfo");
        String productType = null;
        if (!isEmpty(orderInfo)) {
            try {
                JsonElement info = JsonParser.parseString(orderInfo);
                if (info.isJsonObject() && info.getAsJsonObject().has("productType")) {
                    productType = info.getAsJsonObject().get("productType").getAsString();
                }
            } catch (Exception e) {
                return Answer.error(CODE_BAD_PARAMETER, "orderInfo is not JSON");
            }
        }
        Order order = new Order();
        order.orderNo = "GP" + System.currentTimeMillis() + String.format(Locale.ROOT, "%03d", (orderSeq++) % 1000);
        order.userId = account.id;
        order.channelType = p.get("channelType");
        order.productId = p.get("productCode");
        order.productName = p.get("productName");
        order.productType = productType;
        order.amount = amount;
        order.currency = p.get("currency");
        order.orderInfo = orderInfo;
        order.status = ORDER_CREATED;
        orders.put(order.orderNo, order);
        return Answer.ok(orderJson(order));
    }

    /** Starts paying an order through a pay type; data is the order number the payment refers to. */
    private Answer payProduct(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        Answer missing = require(p, "type", "orderNo");
        if (missing != null) return missing;
        String type = p.get("type");
        if ("XSOLLA".equals(type)) {
            missing = require(p, "data", "merchant_id");
            if (missing != null) return missing;
        }
        Order order = orders.get(p.get("orderNo"));
        if (order == null || !order.userId.equals(account.id)) {
            return Answer.error(CODE_ORDER_NOT_FOUND, message(CODE_ORDER_NOT_FOUND));
        }
        if (order.status >= ORDER_PAID) {
            return Answer.error(CODE_ORDER_ALREADY_PAID, message(CODE_ORDER_ALREADY_PAID));
        }
        order.payType = type;
        order.status = ORDER_PAYING;
        return Answer.ok(gson.toJsonTree(order.orderNo));
    }

    private Answer orderItem(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        Answer missing = require(p, "orderNo");
        if (missing != null) return missing;
        Order order = orders.get(p.get("orderNo"));
        if (order == null || !order.userId.equals(account.id)) {
            return Answer.error(CODE_ORDER_NOT_FOUND, message(CODE_ORDER_NOT_FOUND));
        }
        return Answer.ok(orderJson(order));
    }

    /**
     * The request names no order, so the purchase pays the caller's oldest open order of that
     * product (and type, when the order's info named one). The same token acknowledged again by
     * the same user answers success again.
     */
    private Answer acknowledge(Map<String, String> p, String authorization) {
        Account account = authenticated(authorization);
        if (account == null) return unauthenticated();
        Answer missing = require(p, "productId", "productToken", "type");
        if (missing != null) return missing;
        String productId = p.get("productId");
        String token = p.get("productToken");
        String type = p.get("type");
        if (!"inapp".equals(type) && !"subs".equals(type)) {
            return Answer.error(CODE_BAD_PARAMETER, "invalid type " + type);
        }
        String doneOrderNo = acknowledged.get(token);
        if (doneOrderNo != null) {
            Order done = orders.get(doneOrderNo);
            if (!done.userId.equals(account.id) || !done.productId.equals(productId)) {
                return Answer.error(CODE_ORDER_ALREADY_PAID, message(CODE_ORDER_ALREADY_PAID));
            }
            return Answer.ok(acknowledgeJson(done));
        }
        if (purchaseVerifier != null && !purchaseVerifier.test(productId, token)) {
            return Answer.error(CODE_PURCHASE_NOT_VERIFIED, message(CODE_PURCHASE_NOT_VERIFIED));
        }
        Order open = null;
        for (Order order : orders.values()) {
            if (order.userId.equals(account.id) && productId.equals(order.productId)
                    && order.status < ORDER_PAID
                    && (order.productType == null || order.productType.equals(type))) {
                open = order;
                break;
            }
        }
        if (open == null) {
            return Answer.error(CODE_NO_OPEN_ORDER, message(CODE_NO_OPEN_ORDER));
        }
        open.status = ORDER_PAID;
        open.purchaseToken = token;
        open.sourceOrderNo = token;
        acknowledged.put(token, open.orderNo);
        return Answer.ok(acknowledgeJson(open));
    }

    /** The body is a JSON array of row objects; each row is kept as sent. */
    private Answer upload(String body, List<String> rows) {
        JsonArray array;
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonArray()) {
                return Answer.error(CODE_BAD_PARAMETER, "body is not a JSON array");
            }
            array = element.getAsJsonArray();
        } catch (Exception e) {
            return Answer.error(CODE_BAD_PARAMETER, "body is not JSON");
        }
        if (array.size() == 0) {
            return Answer.error(CODE_BAD_PARAMETER, "empty batch");
        }
        for (JsonElement row : array) {
            if (!row.isJsonObject()) {
                return Answer.error(CODE_BAD_PARAMETER, "a row is not a JSON object");
            }
        }
        for (JsonElement row : array) {
            rows.add(row.toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("count", array.size());
        return Answer.ok(data);
    }

    /** The file GPCdnConfig parses: "switch" values and the payment backup host groups. */
    private Answer sdkConfig() {
        JsonObject config = new JsonObject();
        config.add("switch", gson.toJsonTree(sdkSwitch));
        JsonObject groups = new JsonObject();
        groups.add("group_cloud_aws", gson.toJsonTree(payHostsAws));
        groups.add("group_cloud_ali", gson.toJsonTree(payHostsAli));
        config.add("pay_server_groups", groups);
        return Answer.raw(200, config);
    }

    /** A flat map of error code to message; "en-US" or "en_US" fall back to "en". */
    private synchronized Answer errorConfig(String lang) {
        Map<String, String> map = errorMessages.get(lang);
        if (map == null) {
            String base = lang.split("[-_]")[0].toLowerCase(Locale.ROOT);
            map = errorMessages.get(base);
        }
        if (map == null) {
            return Answer.error(404, 404, "no messages for language " + lang);
        }
        return Answer.raw(200, gson.toJsonTree(map));
    }

    private synchronized String agreementPage(String idText) {
        Integer id = parseInt(idText);
        Agreement agreement = id != null ? findAgreement(id) : null;
        String title = agreement != null ? agreement.name : "Agreement not found";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escapeHtml(title)
                + "</title></head><body><h1>" + escapeHtml(title) + "</h1><p>"
                + (agreement != null ? "Agreement " + agreement.id + " of this channel." : "")
                + "</p></body></html>";
    }

    // =============================================================================================
    // Helpers
    // =============================================================================================

    private Account newAccount(String type, String platformToken) {
        Account account = new Account(String.valueOf(nextUserId++));
        account.name = (GUEST.equals(type) ? "Guest" : "Player") + account.id;
        account.binds.put(type, platformToken);
        accounts.put(account.id, account);
        platformAccounts.put(platformKey(type, platformToken), account.id);
        return account;
    }

    private String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    private Account authenticated(String authorization) {
        if (isEmpty(authorization)) {
            return null;
        }
        String userId = sessions.get(stripBearer(authorization));
        return userId != null ? accounts.get(userId) : null;
    }

    private Answer unauthenticated() {
        return Answer.error(401, CODE_UNAUTHENTICATED, message(CODE_UNAUTHENTICATED));
    }

    private static Answer require(Map<String, String> p, String... names) {
        for (String name : names) {
            if (isEmpty(p.get(name))) {
                return Answer.error(CODE_BAD_PARAMETER, "missing parameter " + name);
            }
        }
        return null;
    }

    /** The "en" text of a code; 4006 and 4009 take the platform name for %s. */
    private synchronized String message(int code) {
        Map<String, String> en = errorMessages.get("en");
        String text = en != null ? en.get(String.valueOf(code)) : null;
        return text != null ? text : "error " + code;
    }

    private JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("name", account.name);
        user.addProperty("guest", account.isGuest());
        return user;
    }

    private static JsonObject bindJson(String type, int status) {
        JsonObject bind = new JsonObject();
        bind.addProperty("type", type);
        bind.addProperty("status", status);
        return bind;
    }

    private static JsonObject orderJson(Order order) {
        JsonObject json = new JsonObject();
        json.addProperty("id", order.orderNo);
        json.addProperty("amount", order.amount);
        json.addProperty("status", order.status);
        if (order.sourceOrderNo != null) json.addProperty("sourceOrderNO", order.sourceOrderNo);
        return json;
    }

    private static JsonObject acknowledgeJson(Order order) {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        json.addProperty("orderNo", order.orderNo);
        json.addProperty("productId", order.productId);
        return json;
    }

    private Agreement findAgreement(int id) {
        for (Agreement agreement : agreements) {
            if (agreement.id == id) return agreement;
        }
        return null;
    }

    private static String platformKey(String type, String platformToken) {
        return type + "\n" + platformToken;
    }

    private static String stripBearer(String token) {
        return token.startsWith("Bearer ") ? token.substring("Bearer ".length()) : token;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Integer parseInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double parseDouble(String s) {
        try {
            double value = Double.parseDouble(s);
            return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    private static List<JsonObject> parseRows(List<String> rows) {
        List<JsonObject> list = new ArrayList<>();
        for (String row : rows) {
            list.add(JsonParser.parseString(row).getAsJsonObject());
        }
        return list;
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
            String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
            if (!into.containsKey(name)) {
                into.put(name, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void send(HttpExchange exchange, int status, JsonElement body, String authorizationHeader) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (authorizationHeader != null) {
            exchange.getResponseHeaders().set("Authorization", authorizationHeader);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    // =============================================================================================
    // Types
    // =============================================================================================

    /** One answer: HTTP status, JSON body and, for login, the Authorization header to send. */
    private static final class Answer {
        final int httpStatus;
        final JsonElement body;
        String authorizationHeader;

        private Answer(int httpStatus, JsonElement body) {
            this.httpStatus = httpStatus;
            this.body = body;
        }

        static Answer ok(JsonElement data) {
            JsonObject json = envelope(CODE_SUCCESS, "success");
            if (data != null) {
                json.add("data", data);
            }
            return new Answer(200, json);
        }

        static Answer error(int code, String message) {
            return new Answer(200, envelope(code, message));
        }

        static Answer error(int httpStatus, int code, String message) {
            return new Answer(httpStatus, envelope(code, message));
        }

        /** A file download: the JSON as is, no envelope. */
        static Answer raw(int httpStatus, JsonElement json) {
            return new Answer(httpStatus, json);
        }
    }

    private static final class Account {
        final String id;
        String name;
        /** platform type -> platform token, in bind order */
        final Map<String, String> binds = new LinkedHashMap<>();
        final Set<Integer> agreements = new LinkedHashSet<>();

        Account(String id) {
            this.id = id;
        }

        boolean isGuest() {
            return binds.size() == 1 && binds.containsKey(GUEST);
        }
    }

    private static final class Agreement {
        final int id;
        final String name;
        final String url;

        Agreement(int id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }
    }

    /** A snapshot of an order as the server holds it. */
    public static final class Order {
        private String orderNo;
        private String userId;
        private String channelType;
        private String productId;
        private String productName;
        private String productType;
        private double amount;
        private String currency;
        private String orderInfo;
        private int status;
        private String payType;
        private String purchaseToken;
        private String sourceOrderNo;

        Order copy() {
            Order copy = new Order();
            copy.orderNo = orderNo;
            copy.userId = userId;
            copy.channelType = channelType;
            copy.productId = productId;
            copy.productName = productName;
            copy.productType = productType;
            copy.amount = amount;
            copy.currency = currency;
            copy.orderInfo = orderInfo;
            copy.status = status;
            copy.payType = payType;
            copy.purchaseToken = purchaseToken;
            copy.sourceOrderNo = sourceOrderNo;
            return copy;
        }

        public String getOrderNo() { return orderNo; }
        public String getUserId() { return userId; }
        public String getChannelType() { return channelType; }
        public String getProductId() { return productId; }
        public String getProductName() { return productName; }
        /** From the order info's "productType", or null when it named none. */
        public String getProductType() { return productType; }
        public double getAmount() { return amount; }
        public String getCurrency() { return currency; }
        /** The orderInfo JSON as sent (the game's pay parameters, with "roleInfo"). */
        public String getOrderInfo() { return orderInfo; }
        /** ORDER_CREATED, ORDER_PAYING or ORDER_PAID. */
        public int getStatus() { return status; }
        public String getPayType() { return payType; }
        public String getPurchaseToken() { return purchaseToken; }
        public String getSourceOrderNo() { return sourceOrderNo; }
    }

    /** One request as received: method, path, query/form parameters, Authorization and body. */
    public static final class RecordedRequest {
        private final String method;
        private final String path;
        private final Map<String, String> params;
        private final String authorization;
        private final String body;

        RecordedRequest(String method, String path, Map<String, String> params, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
            this.authorization = authorization;
            this.body = body;
        }

        public String getMethod() { return method; }
        public String getPath() { return path; }
        public Map<String, String> getParams() { return params; }
        public String getParam(String name) { return params.get(name); }
        public String getAuthorization() { return authorization; }
        public String getBody() { return body; }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }
}
