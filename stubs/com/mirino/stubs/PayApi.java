// Stands in for the billing part of the SDK's back end (balances, payment channels, recharge tiers,
// game and recharge orders, order status). It creates orders but never pays one: only
// BackendServer.markPaid, called by a test, does.
package com.mirino.stubs;

import com.mirino.stubs.BackendServer.Account;
import com.mirino.stubs.BackendServer.Order;
import com.mirino.stubs.BackendServer.Voucher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches the billing paths and returns null for any other path. createOrder and
 * createRechargeOrder check the sign-in, the pay type and the amount, fill an Order from
 * server.newOrder, and reply through created with the order number, a payData link to the QR
 * picture carrying bs_order_no, and the charged amount. status and aliAppCallback only read the
 * order's paid flag, which nothing in this class sets. Worked example: a recharge of tier 6 with
 * goods_nums 2 records orderAmount 1296.00 (648.00 × 2) and realAmount 1231.20 (615.60 × 2). A
 * voucher worth more than the goods total brings realAmount down to zero, never below it.
 */
class PayApi {

    static final String BALANCE_TYPE = "1";
    static final String QRCODE_PATH = "/pay/qrcode.png";
    /**
     * A small placeholder QR-code picture, what payData points at.
     */
    static final byte[] QRCODE_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABUAAAAVCAAAAACMfPpKAAAAXklEQVR42o1RSQ4AIQzi/5+uodsU62FqQhRRKgJRxmHoMhaZAF9R5UrOfQsQNs4oi5QXk5pwq3vLczfxgl1v5XfjhM1U07/dOrPbbbzNNKHdxEiyQJNst85V3OTfEg7JxfkHfdiTOgAAAABJRU5ErkJggg==");

    /**
     * pay_type_id, pay_name, class_name, payment_type, is_account_balance; the balance third, where
     * the pay dialog's PayTypeAdapter expects it.
     */
    private static final String[][] PAY_TYPES = {
            {"2", "支付宝", "Alipay", "1", "0"},
            {"3", "微信支付", "Wechat", "2", "0"},
            {BALANCE_TYPE, "余额支付", "Balance", "3", "1"},
    };

    /** id, goods_price, discount, discount_price */
    private static final String[][] GOODS = {
            {"1", "6.00", "0", "6.00"},
            {"2", "30.00", "0", "30.00"},
            {"3", "68.00", "0", "68.00"},
            {"4", "128.00", "0", "128.00"},
            {"5", "328.00", "0", "328.00"},
            {"6", "648.00", "9.5", "615.60"},
    };

    private final BackendServer server;

    PayApi(BackendServer server) {
        this.server = server;
    }

    Map<String, Object> handle(String path, Map<String, String> p) {
        switch (path) {
            case "/ucentersdk/userRowInfo.html":
                return userRowInfo(p);
            case "/ucentersdk/payChannelList.html":
                return payChannelList(p);
            case "/ucentersdk/payRechargeGoods.html":
                return payRechargeGoods();
            case "/createOrder.html":
                return createOrder(p);
            case "/ucentersdk/createRechargeOrder.html":
                return createRechargeOrder(p);
            case "/ordersdk/orderStatus.html":
                return status(server.orders.get(p.get("bs_order_no")));
            case "/ucentersdk/rechargeOrderStatus.html":
                return status(server.orders.get(p.get("orderNo")));
            case "/ucentersdk/aliAppCallback.html":
                return aliAppCallback(p);
            default:
                return null;
        }
    }

    private Map<String, Object> userRowInfo(Map<String, String> p) {
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("accountBalance", BackendServer.money(account.balance));
        result.put("bindBsCoin", BackendServer.money(account.bindCoin));
        return BackendServer.ok("获取成功", result);
    }

    /**
     * use_type 2 (paying for goods) offers the balance as well; use_type 1 (recharging) does not.
     */
    private Map<String, Object> payChannelList(Map<String, String> p) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (String[] type : PAY_TYPES) {
            if (type[0].equals(BALANCE_TYPE) && !"2".equals(p.get("use_type"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pay_type_id", type[0]);
            row.put("pay_name", type[1]);
            row.put("class_name", type[2]);
            row.put("payment_type", type[3]);
            row.put("is_account_balance", type[4]);
            row.put("discount", "0");
            row.put("discount_price_text", "");
            types.add(row);
        }
        return BackendServer.ok("获取成功", types);
    }

    private Map<String, Object> payRechargeGoods() {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (String[] tier : GOODS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", tier[0]);
            row.put("name", new BigDecimal(tier[1]).intValue() + "元");
            row.put("goods_price", tier[1]);
            row.put("goods_price_text", "售价" + tier[1] + "元");
            row.put("discount", tier[2]);
            row.put("discount_price", tier[3]);
            row.put("discount_price_text", "0".equals(tier[2]) ? "" : tier[2] + "折");
            goods.add(row);
        }
        return BackendServer.ok("获取成功", goods);
    }

    /**
     * A game order for goods_price x goods_nums, less the voucher prop_id. Paying by balance
     * needs the balance and bound coins to cover it.
     */
    private Map<String, Object> createOrder(Map<String, String> p) {
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        if (payType(p.get("pay_type")) == null) {
            return BackendServer.refuse("请选择支付方式");
        }
        BigDecimal total;
        try {
            total = new BigDecimal(p.get("goods_price")).multiply(new BigDecimal(p.get("goods_nums")));
        } catch (RuntimeException e) {
            return BackendServer.refuse("商品价格错误");
        }
        if (total.signum() <= 0) {
            return BackendServer.refuse("商品价格错误");
        }
        BigDecimal real = total;
        Voucher voucher = null;
        if (p.get("prop_id") != null && !p.get("prop_id").isEmpty()) {
            voucher = server.vouchers.get(p.get("prop_id"));
            if (voucher == null || !voucher.guid.equals(account.guid) || voucher.used || BackendServer.expired(voucher)) {
                return BackendServer.refuse("代金券不可用");
            }
            real = total.subtract(voucher.value).max(BigDecimal.ZERO);
        }
        if (BALANCE_TYPE.equals(p.get("pay_type")) && account.balance.add(account.bindCoin).compareTo(real) < 0) {
            return BackendServer.refuse("余额不足");
        }
        Order order = server.newOrder(account, false);
        order.gameId = p.get("game_id") == null ? "1" : p.get("game_id");
        order.gameName = p.get("game_name") == null ? "游戏" : p.get("game_name");
        order.payTypeId = p.get("pay_type");
        order.voucherId = voucher == null ? null : voucher.id;
        order.orderAmount = total;
        order.realAmount = real;
        return BackendServer.ok("下单成功", created(order));
    }

    /**
     * A recharge of a tier (goods_id) or of custom_price (goods_id -1), by Alipay or WeChat. A
     * tier charges its discount price but credits its full price once paid.
     */
    private Map<String, Object> createRechargeOrder(Map<String, String> p) {
        Account account = server.signedIn(p);
        if (account == null) {
            return BackendServer.invalidToken();
        }
        if (payType(p.get("payType")) == null || BALANCE_TYPE.equals(p.get("payType"))) {
            return BackendServer.refuse("请选择支付方式");
        }
        int nums = Math.max(1, BackendServer.parseInt(p.get("goods_nums"), 1));
        BigDecimal face;
        BigDecimal charged;
        if ("-1".equals(p.get("goods_id"))) {
            try {
                face = new BigDecimal(p.get("custom_price"));
            } catch (RuntimeException e) {
                return BackendServer.refuse("请输入充值金额");
            }
            if (face.signum() <= 0) {
                return BackendServer.refuse("请输入充值金额");
            }
            charged = face;
        } else {
            String[] tier = null;
            for (String[] goods : GOODS) {
                if (goods[0].equals(p.get("goods_id"))) {
                    tier = goods;
                }
            }
            if (tier == null) {
                return BackendServer.refuse("请选择充值金额");
            }
            face = new BigDecimal(tier[1]);
            charged = new BigDecimal(tier[2]).signum() > 0 ? new BigDecimal(tier[3]) : face;
        }
        Order order = server.newOrder(account, true);
        order.payTypeId = p.get("payType");
        order.orderAmount = face.multiply(new BigDecimal(nums));
        order.realAmount = charged.multiply(new BigDecimal(nums));
        return BackendServer.ok("下单成功", created(order));
    }

    /** Paid when the order named in payData (its bs_order_no) has been marked paid. */
    private Map<String, Object> aliAppCallback(Map<String, String> p) {
        String payData = p.get("payData");
        Map<String, String> query = new HashMap<>();
        try {
            BackendServer.readForm(payData == null || payData.indexOf('?') < 0 ? null
                    : payData.substring(payData.indexOf('?') + 1), query);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Order order = server.orders.get(query.get("bs_order_no"));
        if (order == null) {
            return BackendServer.refuse("订单不存在");
        }
        if (!order.paid) {
            return BackendServer.refuse("订单未支付");
        }
        return BackendServer.ok("支付成功", null);
    }

    /**
     * status 2 once paid, 1 while unpaid. An unknown order is refused, still with a status (0),
     * since the pay screens read it whatever the code.
     */
    private Map<String, Object> status(Order order) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (order == null) {
            result.put("status", 0);
            Map<String, Object> reply = BackendServer.refuse("订单不存在");
            reply.put("result", result);
            return reply;
        }
        result.put("status", order.paid ? 2 : 1);
        return BackendServer.ok(order.paid ? "支付成功" : "订单未支付", result);
    }

    private Map<String, Object> created(Order order) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderNo", order.orderNo);
        result.put("payData", server.origin() + QRCODE_PATH + "?bs_order_no=" + order.orderNo);
        result.put("realAmount", BackendServer.money(order.realAmount));
        return result;
    }

    static String[] payType(String id) {
        for (String[] type : PAY_TYPES) {
            if (type[0].equals(id)) {
                return type;
            }
        }
        return null;
    }

    /** The name shown for a pay type in the records. */
    static String payTypeName(String id) {
        String[] type = payType(id);
        return type == null ? "" : type[1];
    }
}
