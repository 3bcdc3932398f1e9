/*
 * Registers one handler per billing path with the StubServer. Each handler builds its answer from
 * the request's params or from fixed values, except the two order paths, which share the orders
 * list and lock on it. ok wraps an answer as status 0 with data, and failed sends status 1 with a
 * msg under HTTP 200. Input that does not parse gets an HTTP error, such as 400 when pcode or
 * products is not a JSON array. Order ids count up from the list size, so the third order is
 * "order-3". Cancelling only changes an order's status and keeps it listed. The user order path
 * pages the list: with start 10 and size 10 over 15 orders, it returns items 10 to 14 with total
 * 15.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the billing server (the paths of com.fenrerex.payment.task), which is not rebuilt.
 * Nothing here is ever paid: no purchases, no VIP, no coupons, no promotions; orders are created
 * unpaid and kept in memory so they can be listed and cancelled. Each answer is
 * {"status": 0, "data": ...} computed from the request; a bad request gets an HTTP error.
 */
public class BillingRoutes implements StubServer.Routes {

    private final List<JsonObject> orders = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        server.route("/security/bss/sign/", request -> ok(object("signed", false)));
        server.route("/security/bss/user/duetime/", request -> {
            JsonObject data = object("pcode", request.param("pcode"));
            data.addProperty("dueTime", 0);
            data.addProperty("valid", false);
            return ok(data);
        });
        server.route("/security/bss/userbuy/query/", request -> {
            JsonObject data = object("total", 0);
            data.addProperty("start", request.intParam("start", 0));
            data.add("list", new JsonArray());
            return ok(data);
        });
        server.route("/security/bss/userbuy/check/", request -> {
            JsonArray pcodes = jsonArray(request.param("pcode"));
            if (pcodes == null) {
                return StubServer.Answer.error(400, "pcode is not a JSON array");
            }
            JsonArray data = new JsonArray();
            for (JsonElement pcode : pcodes) {
                JsonObject item = object("pcode", pcode.getAsString());
                item.addProperty("bought", false);
                data.add(item);
            }
            return ok(data);
        });
        server.route("/security/bss/promotion/", request -> ok(new JsonArray()));
        server.route("/security/bss/user/promotion/", request -> {
            JsonObject data = object("promotionType", request.param("promotionType"));
            data.add("list", new JsonArray());
            return ok(data);
        });
        server.route("/security/bss/vodcoupon/", request -> {
            JsonObject data = object("pid", request.param("pid"));
            data.addProperty("contentId", request.param("contentId"));
            data.add("coupons", new JsonArray());
            return ok(data);
        });
        server.route("/bss2/product/discount/", request -> {
            JsonObject data = object("pcode", request.param("pcode"));
            data.addProperty("configurationType", request.intParam("configurationType", 0));
            data.add("discounts", new JsonArray());
            return ok(data);
        });
        server.route("/security/bss/content/batchAuth/", request -> {
            JsonArray data = new JsonArray();
            for (String aid : request.param("aids").split(",")) {
                JsonObject item = object("aid", aid);
                item.addProperty("auth", false);
                data.add(item);
            }
            return ok(data);
        });
        server.route("/security/bss/user/oauthinfo/",
                request -> failed("no oauth info for user " + request.param("userId")));
        server.route("/security/bss/coupon/receive/",
                request -> failed("no coupon batch " + request.param("couponBatch")));
        server.route("/security/bss/autorenew/",
                request -> failed("product " + request.param("pid") + " is not bought"));
        server.route("/security/bss/user/cpaccountinfo/", request -> {
            String userId = request.param("userId");
            if (userId == null) {
                return StubServer.Answer.error(401, "not signed in");
            }
            JsonObject data = object("cpId", request.param("cpId"));
            data.addProperty("userId", userId);
            data.addProperty("openId", UUID.nameUUIDFromBytes(
                    (request.param("cpId") + "/" + userId).getBytes(StandardCharsets.UTF_8)).toString());
            return ok(data);
        });
        server.route("/security/bss/order/", this::order);
        server.route("/security/bss/user/order/", request -> {
            int start = request.intParam("start", 0);
            int size = request.intParam("size", 10);
            JsonArray list = new JsonArray();
            synchronized (orders) {
                for (int i = start; i < Math.min(orders.size(), start + size); i++) {
                    list.add(orders.get(i));
                }
                JsonObject data = object("total", orders.size());
                data.add("list", list);
                return ok(data);
            }
        });
    }

    /**
     * POST creates an unpaid order of the products; DELETE cancels one.
     */
    private StubServer.Answer order(StubServer.Request request) {
        synchronized (orders) {
            if ("POST".equals(request.method)) {
                JsonArray products = jsonArray(request.param("products"));
                if (products == null || products.size() == 0) {
                    return StubServer.Answer.error(400, "no products");
                }
                JsonObject order = object("orderId", "order-" + (orders.size() + 1));
                order.addProperty("status", "UNPAID");
                order.add("products", products);
                order.addProperty("userId", request.param("userId"));
                orders.add(order);
                return ok(order);
            }
            if ("DELETE".equals(request.method)) {
                for (JsonObject order : orders) {
                    if (order.get("orderId").getAsString().equals(request.param("orderid"))) {
                        order.addProperty("status", "CANCELLED");
                        return ok(order);
                    }
                }
                return StubServer.Answer.error(404, "no order " + request.param("orderid"));
            }
            return StubServer.Answer.error(405, request.method + " not allowed");
        }
    }

    private static StubServer.Answer ok(JsonElement data) {
        JsonObject answer = object("status", 0);
        answer.add("data", data);
        return StubServer.Answer.json(answer);
    }

    /**
     * A refusal in the answer: HTTP 200 with a non-zero status and no data.
     */
    private static StubServer.Answer failed(String message) {
        JsonObject answer = object("status", 1);
        answer.addProperty("msg", message);
        return StubServer.Answer.json(answer);
    }

    private static JsonObject object(String name, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof Number) {
            object.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            object.addProperty(name, (Boolean) value);
        } else {
            object.addProperty(name, (String) value);
        }
        return object;
    }

    private static JsonArray jsonArray(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonArray() ? element.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
