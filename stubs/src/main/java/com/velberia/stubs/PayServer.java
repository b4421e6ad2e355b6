/* Stand-in for the pay server that takes the membership orders (thirdpay.PayController's /pay/prices, vip.pay.PayManager2's /app/pay/info) and the value-added-services server behind the coupons (vip.pay.http.PayApiClient), which no registry serves: a small working replacement on loopback. It hands out a new order number for each order and keeps the order, which stays unpaid (a billing stand-in: nothing is ever paid here); it keeps the coupons it is given (name, type, price, time title, expiry) and lists them by status (unused, used, expired), and exchanges a code it knows, once, for its coupon. Other paths are answered as StatsServer answers them. Runs and tests point the setting "velberia.server" (see email.statistics.URLMap.resolve) at url(). */
package com.velberia.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer extends StatsServer {
    /** The orders taken, by order number; none is ever paid. */
    public final Map<String, Request> orders = new LinkedHashMap<String, Request>();
    private final List<JSONObject> coupons = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> codes = new LinkedHashMap<String, JSONObject>();
    private final Set<String> exchanged = new HashSet<String>();
    private int lastId;

    /** Starts on a free port of 127.0.0.1. */
    public static PayServer start() throws IOException {
        PayServer pay = new PayServer();
        pay.listen();
        return pay;
    }

    /** A coupon of the user's: type 1 an exchange coupon, 2 a full-amount discount; its time title (dueTimeTitle) as the card shows it; valid until expireTime (ms). */
    public synchronized void coupon(String name, int type, String price, String dueTimeTitle, long expireTime) {
        coupons.add(newCoupon(name, type, price, dueTimeTitle, expireTime));
    }

    /** A code that the exchange turns into such a coupon, once. */
    public synchronized void code(String code, String name, int type, String price, String dueTimeTitle, long expireTime) {
        codes.put(code, newCoupon(name, type, price, dueTimeTitle, expireTime));
    }

    private JSONObject newCoupon(String name, int type, String price, String dueTimeTitle, long expireTime) {
        int id = ++lastId;
        return new JSONObject(Map.of("couponId", "c" + id, "couponName", name, "code", "sn" + id,
                "type", String.valueOf(type), "price", price, "usePrice", price, "dueTimeTitle", dueTimeTitle, "expireTime", expireTime));
    }

    @Override
    protected String reply(Request request) {
        try {
            return payReply(request);
        } catch (JSONException e) {
            return "{\"code\":1}";
        }
    }

    private String payReply(Request request) throws JSONException {
        String path = request.path.replaceAll("\\?.*", "");
        if (path.endsWith("/pay/prices")) {
            String number = "o" + (orders.size() + 1);
            orders.put(number, request);
            return "{\"result\":\"ok\",\"data\":{\"order_num\":\"" + number + "\",\"url\":\"\"}}";
        } else if (path.endsWith("/app/pay/info")) {
            // a membership order (vip.pay.PayManager2): a new order number and the Alipay order string to pay it by
            String number = "o" + (orders.size() + 1);
            orders.put(number, request);
            return new JSONObject(Map.of("code", 0, "data", new JSONObject(Map.of("orderId", number,
                    "payInfo", "out_trade_no=" + number, "payWay", "1")))).toString();
        } else if (path.endsWith("/coupon/fetchall")) {
            int offset = Integer.parseInt(request.param("offset"));
            int limit = Integer.parseInt(request.param("limit"));
            JSONArray page = new JSONArray();
            for (JSONObject coupon : coupons) {
                if (String.valueOf(status(coupon)).equals(request.param("status")) && offset-- <= 0 && page.length() < limit) {
                    page.put(coupon);
                }
            }
            return new JSONObject(Map.of("code", 0, "data", page)).toString();
        } else if (path.endsWith("/coupon/add")) {
            String code = request.param("code");
            JSONObject coupon = codes.remove(code);
            if (coupon == null) {
                // 500008: a code already exchanged; 500009: a code that does not exist
                return "{\"code\":" + (exchanged.contains(code) ? 500008 : 500009) + ",\"data\":{}}";
            }
            exchanged.add(code);
            coupons.add(coupon);
            return new JSONObject(Map.of("code", 0, "data", new JSONObject(Map.of("couponId", coupon.optString("couponId"),
                    "sn", coupon.optString("code"), "couponType", coupon.optInt("type"))))).toString();
        } else if (path.endsWith("/pay/effect")) {
            // a certificate coupon redeemed: {"uId", "cId", "sn"}
            String id = new JSONObject(request.body).optString("cId");
            for (JSONObject coupon : coupons) {
                if (coupon.optString("couponId").equals(id) && status(coupon) == 0) {
                    coupon.put("used", true);
                    return "{\"code\":0}";
                }
            }
            return "{\"code\":1}";
        }
        return super.reply(request);
    }

    /** 0 unused, 1 used, 2 expired. */
    private static int status(JSONObject coupon) {
        return coupon.optBoolean("used") ? 1 : coupon.optLong("expireTime") < System.currentTimeMillis() ? 2 : 0;
    }
}
