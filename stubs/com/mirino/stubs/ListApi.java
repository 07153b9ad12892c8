// Stands in for the record lists of the SDK's back end: vouchers, gift bags, consumption and
// recharge records. Lists are built from the vouchers and gifts a test seeded and the orders
// that were created and then marked paid, newest first, paged by page/pagesize.
package com.mirino.stubs;

import com.mirino.stubs.BackendServer.Account;
import com.mirino.stubs.BackendServer.Gift;
import com.mirino.stubs.BackendServer.Order;
import com.mirino.stubs.BackendServer.Voucher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the seven record-list paths and returns null for any other path; each of the seven first
 * needs server.signedIn to find an account, or the invalid-token reply comes back. Rows are built
 * from the server's shared voucher, gift and order maps: newestFirst reverses their iteration
 * order, only the caller's guid is kept, and paidOrders then sorts paid orders by paidAt, latest
 * first. orderList sums real amounts per game id and day as BigDecimal strings: two paid orders of
 * 6.00 and 30.00 for one game on one day give a single row of 36.00. BackendServer.page pages
 * every list, and payTicketList and searchOrderInfo reply with only its "data" part.
 */
class ListApi {

    private final BackendServer server;

    ListApi(BackendServer server) {
        this.server = server;
    }

    Map<String, Object> handle(String path, Map<String, String> p) {
        switch (path) {
            case "/ucentersdk/ticketList.html":
            case "/ordersdk/payTicketList.html":
            case "/ucentersdk/myGiftList.html":
            case "/ucentersdk/giftDetail.html":
            case "/ucentersdk/orderList.html":
            case "/ucentersdk/rechargeOrderList.html":
            case "/ucentersdk/searchOrderInfo.html":
                break;
            default:
                return null;
        }
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        switch (path) {
            case "/ucentersdk/ticketList.html":
                return ticketList(account, p);
            case "/ordersdk/payTicketList.html":
                return payTicketList(account, p);
            case "/ucentersdk/myGiftList.html":
                return giftList(account, p);
            case "/ucentersdk/giftDetail.html":
                return giftDetail(account, p);
            case "/ucentersdk/orderList.html":
                return orderList(account, p);
            case "/ucentersdk/rechargeOrderList.html":
                return rechargeOrderList(account, p);
            default:
                return searchOrderInfo(account, p);
        }
    }

    /** isExpire 0: vouchers still in date, used or not; 1: expired ones. */
    private Map<String, Object> ticketList(Account account, Map<String, String> p) {
        boolean wantExpired = "1".equals(p.get("isExpire"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Voucher voucher : newestFirst(server.vouchers.values())) {
            if (!voucher.guid.equals(account.guid) || BackendServer.expired(voucher) != wantExpired) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("game_name", voucher.gameName);
            row.put("value", BackendServer.money(voucher.value));
            row.put("end_time", voucher.endTime);
            row.put("statusDesc", voucher.used ? "已使用" : wantExpired ? "已过期" : "未使用");
            row.put("is_userd", voucher.used ? "1" : "0");
            rows.add(row);
        }
        return BackendServer.ok("获取成功", BackendServer.page(rows, p, true));
    }

    /** The vouchers usable now: unused and in date. */
    private Map<String, Object> payTicketList(Account account, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Voucher voucher : newestFirst(server.vouchers.values())) {
            if (!voucher.guid.equals(account.guid) || voucher.used || BackendServer.expired(voucher)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", voucher.id);
            row.put("name", voucher.name);
            row.put("value", BackendServer.money(voucher.value));
            row.put("end_time", voucher.endTime);
            rows.add(row);
        }
        return BackendServer.ok("获取成功", BackendServer.page(rows, p, false).get("data"));
    }

    private Map<String, Object> giftList(Account account, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Gift gift : newestFirst(server.gifts.values())) {
            if (!gift.guid.equals(account.guid)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", gift.id);
            row.put("game_name", gift.gameName);
            row.put("app_type", "手游");
            row.put("app_desp", "<p>" + gift.gameName + "专属礼包</p>");
            row.put("name", gift.name);
            row.put("lq_time", BackendServer.time(gift.receivedAt));
            rows.add(row);
        }
        return BackendServer.ok("获取成功", BackendServer.page(rows, p, false));
    }

    private Map<String, Object> giftDetail(Account account, Map<String, String> p) {
        Gift gift = server.gifts.get(p.get("gid"));
        if (gift == null || !gift.guid.equals(account.guid)) {
            return BackendServer.refuse("礼包不存在");
        }
        Calendar end = Calendar.getInstance();
        end.setTime(gift.receivedAt);
        end.add(Calendar.DAY_OF_MONTH, 30);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("name", gift.name);
        detail.put("nums", gift.code);
        detail.put("exp_min_time", BackendServer.day(gift.receivedAt));
        detail.put("exp_max_time", BackendServer.day(end.getTime()));
        detail.put("con", gift.name);
        detail.put("rule", "在游戏内输入兑换码领取，每个账号限用一次");
        return BackendServer.ok("获取成功", detail);
    }

    /** Paid game orders summed per game and day. */
    private Map<String, Object> orderList(Account account, Map<String, String> p) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Order order : paidOrders(account, false)) {
            String day = BackendServer.day(order.paidAt);
            Map<String, Object> row = groups.get(order.gameId + "|" + day);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("game_id", order.gameId);
                row.put("game_name", order.gameName);
                row.put("pay_time", day);
                row.put("total_money", "0.00");
                groups.put(order.gameId + "|" + day, row);
            }
            BigDecimal sum = new BigDecimal((String) row.get("total_money")).add(order.realAmount);
            row.put("total_money", BackendServer.money(sum));
        }
        return BackendServer.ok("获取成功", BackendServer.page(new ArrayList<>(groups.values()), p, false));
    }

    private Map<String, Object> rechargeOrderList(Account account, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order order : paidOrders(account, true)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderNo", order.orderNo);
            row.put("payTime", BackendServer.time(order.paidAt));
            row.put("payType", order.payTypeId);
            row.put("payTypeText", PayApi.payTypeName(order.payTypeId));
            row.put("order_amount", BackendServer.money(order.orderAmount));
            row.put("real_amount", BackendServer.money(order.realAmount));
            rows.add(row);
        }
        return BackendServer.ok("获取成功", BackendServer.page(rows, p, false));
    }

    /** Paid game orders of game_id, on the day recharge_date when one is sent. */
    private Map<String, Object> searchOrderInfo(Account account, Map<String, String> p) {
        String day = p.get("recharge_date");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order order : paidOrders(account, false)) {
            if (!order.gameId.equals(p.get("game_id"))
                    || (day != null && !day.isEmpty() && !BackendServer.day(order.paidAt).equals(day))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_no", order.orderNo);
            row.put("pay_time", BackendServer.time(order.paidAt));
            row.put("pay_type", order.payTypeId);
            row.put("payTypeDesc", PayApi.payTypeName(order.payTypeId));
            row.put("order_amount", BackendServer.money(order.orderAmount));
            row.put("real_amount", BackendServer.money(order.realAmount));
            row.put("game_name", order.gameName);
            rows.add(row);
        }
        return BackendServer.ok("获取成功", BackendServer.page(rows, p, false).get("data"));
    }

    private List<Order> paidOrders(Account account, boolean recharge) {
        List<Order> paid = new ArrayList<>();
        for (Order order : newestFirst(server.orders.values())) {
            if (order.paid && order.recharge == recharge && order.guid.equals(account.guid)) {
                paid.add(order);
            }
        }
        Collections.sort(paid, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return b.paidAt.compareTo(a.paidAt);
            }
        });
        return paid;
    }

    private static <T> List<T> newestFirst(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        Collections.reverse(list);
        return list;
    }
}
