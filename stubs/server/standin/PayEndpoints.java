/*
 * Stand-in for the pay server's endpoints, registered on the StandInServer: product info with its
 * pay types (charge), diamond consume, order, order query and the diamond list. Replies are built
 * from the request and a small product table; diamond balances, orders and each order's query
 * state are kept in memory while it runs. An order starts "process"; the stand-in has no channel
 * to tell it of a payment, so only a test's own setOrderState moves it on.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayEndpoints {
    /** id, name, price (yuan), count, pay types "paytype:isDefault:switchPay,..." (named by their paytype). */
    static final String[][] PRODUCTS = {
            {"diamond_6", "60钻石", "6", "60", "xiaomi.common:2:0,xiaomi.code:3:0"},
            {"diamond_30", "300钻石", "30", "300", "xiaomi.common:1:0"},
            {"diamond_98", "980钻石", "98", "980", "xiaomi.common:2:1,alipay:1:0"},
            {"diamond_1000", "10000钻石", "1000", "10000", "xiaomi.common:1:0"},
            {"coin_10w", "10万金币", "10", "100000", "xiaomi.common:1:0"},
            {"coin_20w", "20万金币", "20", "200000", "xiaomi.common:2:1,alipay:2:1"},
            {"danji_unlock", "解锁全部关卡", "3", "1", "xiaomi.common:1:0"},
    };
    /** Diamonds each item costs when bought with diamonds. */
    static final Map<String, Integer> COSTS = Map.of("coin_1w", 10);
    static final int START_DIAMONDS = 100;
    /** Highest total of one order, in yuan; above it the order is refused with 30301. */
    static final int ORDER_LIMIT = 648;

    static final Map<String, Integer> BALANCE = new ConcurrentHashMap<>();
    static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    static void register(StandInServer s) {
        on(s, "open/v4/pay/charge", req -> charge(req.param("prodId"), req.param("prodCount")));
        on(s, "open/v4/pay/consume", PayEndpoints::consume);
        on(s, "open/v4/pay/order", PayEndpoints::order);
        on(s, "open/v4/pay/query", req -> {
            String state = ORDERS.get(String.valueOf(req.param("orderId")));
            JSONObject r = state == null ? result(1, "订单不存在")
                    : result(0, "").put("action", state).put("content", req.param("orderId"));
            return reply("query", r);
        });
        on(s, "open/v4/pay/diamondList", req -> {
            JSONArray list = new JSONArray();
            for (String[] p : PRODUCTS) {
                if (p[0].startsWith("diamond_")) {
                    list.put(new JSONObject().put("id", p[0]).put("name", p[1]).put("price", p[2]).put("count", p[3]));
                }
            }
            return reply("diamondList", result(0, "").put("diamonds", list));
        });
    }

    interface Handler {
        String reply(StandInServer.Request req) throws Exception;
    }

    static void on(StandInServer s, String path, Handler h) {
        s.on(path, req -> {
            try {
                return h.reply(req);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** For tests: the state the next queries of an order answer (success, process, fail, bug). */
    public static void setOrderState(String orderId, String action) {
        ORDERS.put(orderId, action);
    }

    static String charge(String prodId, String count) throws Exception {
        String[] p = product(prodId);
        if (p == null) {
            return reply("charge", result(1, "商品不存在: " + prodId));
        }
        return reply("charge", productInfo(p, count));
    }

    static JSONObject productInfo(String[] p, String count) throws Exception {
        JSONArray types = new JSONArray();
        for (String t : p[4].split(",")) {
            String[] f = t.split(":");
            types.put(new JSONObject().put("paytype", f[0]).put("name", f[0])
                    .put("isDefault", Integer.parseInt(f[1])).put("switchPay", "1".equals(f[2])));
        }
        return result(0, "").put("prodId", p[0]).put("prodName", p[1]).put("prodPrice", p[2])
                .put("prodCount", count == null || count.isEmpty() ? "1" : count).put("types", types);
    }

    /** Spends diamonds; when the balance is short the reply is cmd "charge" with a pack to buy. */
    static String consume(StandInServer.Request req) throws Exception {
        String prodId = req.param("prodId");
        Integer cost = COSTS.get(prodId);
        if (cost == null) {
            return reply("consume", result(1, "商品不存在: " + prodId));
        }
        int count = Integer.parseInt(req.param("prodCount"));
        String user = String.valueOf(req.param("userId"));
        int balance = BALANCE.computeIfAbsent(user, u -> START_DIAMONDS);
        int total = cost * count;
        if (total > balance) {
            for (String[] p : PRODUCTS) {
                if (p[0].startsWith("diamond_") && Integer.parseInt(p[3]) >= total - balance) {
                    return reply("charge", productInfo(p, "1"));
                }
            }
            return reply("consume", result(1, "钻石不足"));
        }
        BALANCE.put(user, balance - total);
        String orderId = "CO" + NEXT_ORDER.getAndIncrement();
        return reply("consume", result(0, "").put("prodId", prodId).put("prodName", req.param("prodName"))
                .put("prodCount", count).put("consumeCoin", total).put("leftCoin", balance - total)
                .put("orderId", orderId).put("appInfo", req.param("appInfo")));
    }

    static String order(StandInServer.Request req) throws Exception {
        String[] p = product(req.param("prodId"));
        if (p == null) {
            return reply("order", result(1, "商品不存在: " + req.param("prodId")));
        }
        int total = Integer.parseInt(p[2]) * Integer.parseInt(req.param("prodCount"));
        if (total > ORDER_LIMIT) {
            return reply("order", result(30301, "单笔充值超出限额" + ORDER_LIMIT + "元"));
        }
        String orderId = "SO" + NEXT_ORDER.getAndIncrement();
        ORDERS.put(orderId, "process");
        return reply("order", result(0, "").put("platformOrderId", orderId)
                .put("chargeType", req.param("chargeType")).put("chargeTotal", String.valueOf(total))
                .put("appInfo", req.param("appInfo")).put("diamondCount", p[3]).put("buttonName", p[1])
                .put("chargeData", new JSONObject().put("productId", p[0])));
    }

    static String[] product(String id) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        return null;
    }

    static JSONObject result(int code, String info) throws Exception {
        return new JSONObject().put("code", code).put("info", info);
    }

    static String reply(String cmd, JSONObject result) throws Exception {
        return new JSONObject().put("cmd", cmd).put("result", result).toString();
    }
}
