package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Coupon paths, from data/coupons.json. coupon/v1/config: the coupon page's settings.
 * coupon/v1/list?openId=ID&valid=1: the user's coupons as {"code": "A00000", "result":
 * {"vodCoupons": [...]}}, with valid=1 only those whose deadline is still ahead; code "E00001"
 * without an openId.
 */
public class CouponRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.route("/coupon/v1/config", request -> StubServer.Answer.json(StubServer.data("coupons.json").get("config")));
        server.route("/coupon/v1/list", request -> {
            String openId = request.param("openId");
            JsonObject answer = new JsonObject();
            if (openId == null || openId.isEmpty()) {
                answer.addProperty("code", "E00001");
                answer.addProperty("msg", "openId missing");
                return StubServer.Answer.json(answer);
            }
            JsonArray all = StubServer.data("coupons.json").getAsJsonObject("users").getAsJsonArray(openId);
            boolean validOnly = request.intParam("valid", 0) == 1;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            JsonArray coupons = new JsonArray();
            if (all != null) {
                for (JsonElement e : all) {
                    try {
                        if (!validOnly || format.parse(e.getAsJsonObject().get("deadline").getAsString()).after(now)) {
                            coupons.add(e);
                        }
                    } catch (ParseException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("vodCoupons", coupons);
            answer.addProperty("code", "A00000");
            answer.addProperty("msg", "success");
            answer.add("result", result);
            return StubServer.Answer.json(answer);
        });
    }
}
