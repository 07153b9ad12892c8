// Stands in for the SDK's back end, a sign-in and billing service that is not rebuilt here: a plain
// in-memory server on 127.0.0.1 that answers the SDK's calls from what it was sent (accounts it
// registered, SMS codes it issued, tokens it gave out, orders it created). Orders stay unpaid;
// only a test's own markPaid call marks one paid.
package com.mirino.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirino.sdk.utils.Encryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start it, point the SDK at it with the system property {@code bssdk.server} = {@link #origin()},
 * and read or seed its state through the public methods. Requests are handled one at a time, and
 * the test-facing methods take the same lock.
 */
public class BackendServer {

    /**
     * Play time (minutes) after which an under-age player is told to stop.
     */
    public volatile int minorLimitMinutes = 90;
    /**
     * Play time (minutes) each cumulative play-time report adds: the SDK reports every 30 minutes.
     */
    public volatile int reportMinutes = 30;
    /**
     * The user centre's hot-event and customer-service pages; empty keeps those rows closed.
     */
    public volatile String hotActivity = "";
    public volatile String customerService = "";
    public volatile String ticketRule = "代金券仅限本账号使用，每笔订单限用一张，过期作废。";

    public static class Account {
        public String guid;
        public String userName;
        /** Upper-case MD5 hex of the password, as the login sends it. */
        public String passwordHash;
        public String phone;
        /** "1" for a normal registration, "2" for a generated (guest) account. */
        public String registerType;
        public boolean renamed;
        public boolean passwordSet;
        public String realName;
        public String idCard;
        public BigDecimal balance = new BigDecimal("0.00");
        public BigDecimal bindCoin = new BigDecimal("0.00");

        /** Years since the birth year in the id card, 0 without one. */
        public int age() {
            if (idCard == null) {
                return 0;
            }
            return BackendServer.ageOfIdCard(idCard);
        }
    }

    public static class Order {
        public String orderNo;
        public String guid;
        public boolean recharge;
        public String gameId;
        public String gameName;
        public String payTypeId;
        public String voucherId;
        public BigDecimal orderAmount;
        public BigDecimal realAmount;
        public boolean paid;
        public Date paidAt;
    }

    public static class Voucher {
        public String id;
        public String guid;
        public String name;
        public String gameName;
        public BigDecimal value;
        /** yyyy-MM-dd, last day of use. */
        public String endTime;
        public boolean used;
    }

    public static class Gift {
        public String id;
        public String guid;
        public String gameName;
        public String name;
        public String code;
        public Date receivedAt;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    final Map<String, Gift> gifts = new LinkedHashMap<>();
    final Map<String, String> savedAccounts = new HashMap<>();
    final Map<String, Integer> playMinutes = new HashMap<>();
    final List<String> healthReports = new ArrayList<>();
    private String lastOrderId;
    private int sequence = 1000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final AccountApi accountApi = new AccountApi(this);
    private final PayApi payApi = new PayApi(this);
    private final ListApi listApi = new ListApi(this);
    private final HealthApi healthApi = new HealthApi(this);

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code issued to this phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Settles an order: a recharge credits its amount to the balance, a balance payment is taken
     * from the bound coins then the balance, and its voucher is spent.
     */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (order.paid) {
            return;
        }
        order.paid = true;
        order.paidAt = new Date();
        Account account = accounts.get(order.guid);
        if (order.recharge) {
            account.balance = account.balance.add(order.orderAmount);
        } else if (PayApi.BALANCE_TYPE.equals(order.payTypeId)) {
            BigDecimal fromCoin = order.realAmount.min(account.bindCoin);
            account.bindCoin = account.bindCoin.subtract(fromCoin);
            account.balance = account.balance.subtract(order.realAmount.subtract(fromCoin));
        }
        if (order.voucherId != null) {
            vouchers.get(order.voucherId).used = true;
        }
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized Account account(String guid) {
        return accounts.get(guid);
    }

    public synchronized Account accountByName(String userName) {
        for (Account account : accounts.values()) {
            if (account.userName.equals(userName)) {
                return account;
            }
        }
        return null;
    }

    /** Registers a normal account directly and returns its guid. */
    public synchronized String addAccount(String userName, String password, String phone) {
        return newAccount(userName, md5Upper(password), phone, "1").guid;
    }

    public synchronized void setIdCard(String guid, String realName, String idCard) {
        Account account = accounts.get(guid);
        account.realName = realName;
        account.idCard = idCard;
    }

    public synchronized void setBalance(String guid, String balance) {
        accounts.get(guid).balance = new BigDecimal(balance).setScale(2, RoundingMode.HALF_UP);
    }

    public synchronized void setBindCoin(String guid, String coin) {
        accounts.get(guid).bindCoin = new BigDecimal(coin).setScale(2, RoundingMode.HALF_UP);
    }

    /** Gives the user an unused voucher worth value, usable up to endTime (yyyy-MM-dd); returns its id. */
    public synchronized String addVoucher(String guid, String name, String value, String endTime) {
        Voucher voucher = new Voucher();
        voucher.id = nextId();
        voucher.guid = guid;
        voucher.name = name;
        voucher.gameName = "通用";
        voucher.value = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
        voucher.endTime = endTime;
        vouchers.put(voucher.id, voucher);
        return voucher.id;
    }

    /** Gives the user a received gift bag with its redemption code; returns its id. */
    public synchronized String addGift(String guid, String gameName, String name, String code) {
        Gift gift = new Gift();
        gift.id = nextId();
        gift.guid = guid;
        gift.gameName = gameName;
        gift.name = name;
        gift.code = code;
        gift.receivedAt = new Date();
        gifts.put(gift.id, gift);
        return gift.id;
    }

    /** The password sent to the local account-saving helper for this account id, or null. */
    public synchronized String savedAccount(String id) {
        return savedAccounts.get(id);
    }

    /** Play time recorded for an id card number, or for a user id when no card was sent. */
    public synchronized int playMinutes(String idCardOrUserId) {
        Integer minutes = playMinutes.get(idCardOrUserId);
        return minutes == null ? 0 : minutes;
    }

    /** The play-time reports received, in order, each as its path, "?" and its sorted parameters. */
    public synchronized List<String> healthReports() {
        return new ArrayList<>(healthReports);
    }

    public static void main(String[] args) {
        BackendServer backend = start();
        System.out.println(backend.origin());
    }

    // ---- shared by the areas ----

    Account newAccount(String userName, String passwordHash, String phone, String registerType) {
        Account account = new Account();
        account.guid = nextId();
        account.userName = userName;
        account.passwordHash = passwordHash;
        account.phone = phone;
        account.registerType = registerType;
        accounts.put(account.guid, account);
        return account;
    }

    Account accountByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account the request's token was issued to, or null when the token is missing, unknown,
     * or was issued for another guid than the one sent.
     */
    Account signedIn(Map<String, String> p) {
        String guid = tokens.get(p.get("token"));
        if (guid == null || (p.get("guid") != null && !guid.equals(p.get("guid")))) {
            return null;
        }
        return accounts.get(guid);
    }

    String issueToken(Account account) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.guid);
        return token;
    }

    /** Uses up the code issued to this phone; false when it does not match. */
    boolean takeSmsCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    Order newOrder(Account account, boolean recharge) {
        Order order = new Order();
        order.orderNo = "BS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
        order.guid = account.guid;
        order.recharge = recharge;
        orders.put(order.orderNo, order);
        lastOrderId = order.orderNo;
        return order;
    }

    String nextId() {
        return String.valueOf(++sequence);
    }

    static boolean expired(Voucher voucher) {
        return voucher.endTime.compareTo(day(new Date())) < 0;
    }

    static int ageOfIdCard(String idCard) {
        int birthYear = Integer.parseInt(idCard.substring(6, 10));
        java.util.Calendar today = java.util.Calendar.getInstance();
        int age = today.get(java.util.Calendar.YEAR) - birthYear;
        // a birthday (MMdd) still to come this year takes a year off
        int monthDay = (today.get(java.util.Calendar.MONTH) + 1) * 100 + today.get(java.util.Calendar.DAY_OF_MONTH);
        return monthDay < Integer.parseInt(idCard.substring(10, 14)) ? age - 1 : age;
    }

    static String md5Upper(String text) {
        return Encryptor.encrypt(text).toUpperCase();
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toString();
    }

    static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    static Map<String, Object> ok(String message, Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("message", message);
        reply.put("result", result);
        return reply;
    }

    static Map<String, Object> refuse(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", message);
        return reply;
    }

    static Map<String, Object> invalidToken() {
        return refuse("登录已失效，请重新登录");
    }

    /**
     * One page of rows as {data, currentPage, totalPage}, pages counted from 1; the page numbers
     * are strings when asked (the voucher list reads them so).
     */
    static Map<String, Object> page(List<?> rows, Map<String, String> p, boolean pagesAsStrings) {
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("pagesize"), 10));
        int totalPage = Math.max(1, (rows.size() + size - 1) / size);
        int from = Math.min(rows.size(), (page - 1) * size);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        result.put("currentPage", pagesAsStrings ? (Object) String.valueOf(page) : page);
        result.put("totalPage", pagesAsStrings ? (Object) String.valueOf(totalPage) : totalPage);
        return result;
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        if (PayApi.QRCODE_PATH.equals(path)) {
            send(exchange, 200, "image/png", PayApi.QRCODE_PNG);
            return;
        }
        Object reply;
        try {
            synchronized (this) {
                if (params.containsKey("token") && signedIn(params) == null) {
                    reply = invalidToken();
                } else {
                    reply = accountApi.handle(path, params);
                }
                if (reply == null) {
                    reply = payApi.handle(path, params);
                }
                if (reply == null) {
                    reply = listApi.handle(path, params);
                }
                if (reply == null) {
                    reply = healthApi.handle(path, params);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = refuse("服务器错误: " + e);
        }
        if (reply == null) {
            send(exchange, 404, "application/json; charset=utf-8",
                    gson.toJson(refuse("接口不存在: " + path)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void readForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
