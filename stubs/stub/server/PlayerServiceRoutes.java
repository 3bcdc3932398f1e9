package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The player service's paths. From data/apk_upgrade.json: apk/upgrade?apk_type=N&device_id=..
 * lists the packages of that type, each with its extra_params as a JSON string and the url and md5
 * of its file; apk/plugin/NAME sends the file data/plugins/NAME. From data/cp_tokens.json:
 * tv/cp/token/get?source=N[&client_mac=MAC]&ts=..&key_ver=..&sign=.. checks the signature with the
 * secret of the key version (system property "request.sign.secret.VERSION", the app's setting)
 * and answers a token for the partner, computed from the request and valid for its lifetime.
 */
public class PlayerServiceRoutes implements StubServer.Routes {

    @Override
    public void register(final StubServer server) {
        server.route("/apk/upgrade", request -> {
            if (request.param("device_id") == null) {
                return StubServer.Answer.error(400, "no device_id");
            }
            int type = request.intParam("apk_type", 0);
            JsonObject upgrade = StubServer.data("apk_upgrade.json");
            JsonArray items = new JsonArray();
            for (JsonElement e : upgrade.getAsJsonArray("apks")) {
                JsonObject apk = e.getAsJsonObject();
                if (apk.get("apk_type").getAsInt() != type) {
                    continue;
                }
                String file = apk.get("file").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("version", apk.get("version").getAsString());
                item.addProperty("name", apk.get("name").getAsString());
                item.addProperty("package_name", apk.get("package_name").getAsString());
                item.addProperty("type", type);
                item.addProperty("url", server.getBaseUrl() + "apk/plugin/" + file);
                byte[] data = StubServer.file("plugins/" + file);
                item.addProperty("md5", data == null ? "" : md5(data));
                item.addProperty("extra_params", apk.get("extra_params").toString());
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", items.size() > 0 ? "0" : "1");
            result.addProperty("encoding", "UTF-8");
            result.addProperty("language", upgrade.get("language").getAsString());
            result.addProperty("timestamp", Long.parseLong(request.param("ts")));
            result.add("data", items);
            return StubServer.Answer.json(result);
        });
        server.route("/apk/plugin/", request -> {
            byte[] file = StubServer.file("plugins/" + request.path.substring("/apk/plugin/".length()));
            return file == null ? StubServer.Answer.error(404, "no plugin " + request.path) : StubServer.Answer.file(file);
        });
        server.route("/tv/cp/token/get", request -> {
            String secret = System.getProperty("request.sign.secret." + request.param("key_ver"));
            Map<String, String> signed = new TreeMap<>(request.params);
            String sign = signed.remove("sign");
            StringBuilder text = new StringBuilder(request.path);
            for (Map.Entry<String, String> param : signed.entrySet()) {
                text.append(text.indexOf("?") < 0 ? "?" : "&").append(param.getKey()).append('=').append(param.getValue());
            }
            if (secret == null || secret.isEmpty() || sign == null || !sign.equals(hmac(secret, text.toString()))) {
                return StubServer.Answer.error(403, "bad signature");
            }
            for (JsonElement e : StubServer.data("cp_tokens.json").getAsJsonArray("sources")) {
                JsonObject source = e.getAsJsonObject();
                if (source.get("source").getAsInt() != request.intParam("source", 0)) {
                    continue;
                }
                String mac = request.param("client_mac");
                if (source.get("needs_mac").getAsBoolean() && (mac == null || mac.isEmpty() || mac.equals("null"))) {
                    return StubServer.Answer.error(400, "no client_mac");
                }
                long ts = Long.parseLong(request.param("ts"));
                JsonObject token = new JsonObject();
                token.addProperty("status", 0);
                token.addProperty("auth", source.get("partner").getAsString() + "."
                        + hmac(secret, text.toString()).substring(0, 16) + "." + (ts + source.get("lifetime").getAsLong()));
                return StubServer.Answer.json(token);
            }
            return StubServer.Answer.error(404, "no source " + request.param("source"));
        });
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
