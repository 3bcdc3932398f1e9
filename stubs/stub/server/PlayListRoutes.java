package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Play list and media paths, from data/catalogue.json.
 * tv/v1/playlist?id=ID: the play list's blocks, each item its media from the catalogue with the
 * play list fields (episode_id, videoname, mediaid, ci (the media's, else "1"), cp, fee, trial,
 * product, and for "inline" media its own stream URLs), a block's background image on this server;
 * total the number of items; 404 for an unknown id.
 * images/NAME: the picture data/images/NAME.
 * tv/v1/media/episodes?mediaid=ID&page=N: the media's episode (one, its ci) as one page; for a media
 * with a "trailer" (a paid film, unbought on this server), that trailer with the episode's ci in
 * trailer_ci.
 * tv/v1/media/playurl?mediaid=ID&ci=CI: the episode's stream URLs per definition (on this server,
 * media/ID/CI/DEFINITION.mp4; "super" streams are for VIP members; a media's "variants" add VIP
 * Dolby/HDR streams of a definition by resolution code, media/ID/CI/DEFINITION-CODE.mp4), fee,
 * trial and buy data, and the corner of the picture's watermark (watermark_pos);
 * status 1 for an unknown media.
 */
public class PlayListRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        final String base = server.getBaseUrl();
        server.route("/tv/v1/playlist", request -> {
            String id = request.param("id");
            JsonObject catalogue = StubServer.data("catalogue.json");
            JsonObject playList = find(catalogue.getAsJsonArray("playlists"), id);
            if (playList == null) {
                return StubServer.Answer.error(404, "no play list " + id);
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.addProperty("channel_id", id);
            result.addProperty("ad_enable", playList.get("ad_enable").getAsBoolean());
            result.addProperty("ad_title", playList.get("ad_title").getAsString());
            JsonArray blocks = new JsonArray();
            int total = 0;
            for (JsonElement e : playList.getAsJsonArray("blocks")) {
                JsonObject block = e.getAsJsonObject().deepCopy();
                JsonObject background = block.getAsJsonObject("images").getAsJsonObject("background");
                if (background != null) {
                    background.addProperty("url", base + background.get("url").getAsString());
                }
                JsonArray items = new JsonArray();
                for (JsonElement mediaId : block.remove("media").getAsJsonArray()) {
                    items.add(item(find(catalogue.getAsJsonArray("media"), mediaId.getAsString()), base));
                }
                block.add("items", items);
                blocks.add(block);
                total += items.size();
            }
            result.addProperty("total", total);
            result.add("blocks", blocks);
            return StubServer.Answer.json(result);
        });
        server.route("/images/", request -> {
            byte[] image = StubServer.file(request.path.substring(1));
            return image == null ? StubServer.Answer.error(404, "no image " + request.path) : StubServer.Answer.file(image);
        });
        server.route("/tv/v1/media/episodes", request -> {
            JsonObject media = find(StubServer.data("catalogue.json").getAsJsonArray("media"), request.param("mediaid"));
            JsonObject result = new JsonObject();
            if (media == null) {
                result.addProperty("status", 1);
                return StubServer.Answer.json(result);
            }
            JsonObject ci = new JsonObject();
            ci.addProperty("ci", ciOf(media));
            ci.addProperty("episode_id", media.get("id").getAsString());
            ci.addProperty("mediaid", media.get("id").getAsString());
            ci.addProperty("source", media.get("source").getAsString());
            ci.addProperty("videoname", media.get("title").getAsString());
            ci.addProperty("content_type", 1);
            ci.addProperty("fee", intOf(media, "fee"));
            ci.addProperty("trial_status", media.has("trial_status") ? media.get("trial_status").getAsInt() : 0);
            JsonObject pages = new JsonObject();
            pages.addProperty("page", request.intParam("page", 1));
            pages.addProperty("has_pre", false);
            pages.addProperty("has_next", false);
            pages.addProperty("playcount", 1);
            JsonObject data = new JsonObject();
            data.addProperty("medianame", media.get("title").getAsString());
            data.add("pages", pages);
            JsonArray cis = new JsonArray();
            cis.add(ci);
            data.add("mediaciinfo", cis);
            if (media.has("trailer")) {
                data.add("trailer", media.get("trailer"));
                JsonArray trailerCi = new JsonArray();
                trailerCi.add(ciOf(media));
                data.add("trailer_ci", trailerCi);
            }
            result.addProperty("status", 0);
            result.add("data", data);
            return StubServer.Answer.json(result);
        });
        server.route("/tv/v1/media/playurl", request -> {
            JsonObject media = find(StubServer.data("catalogue.json").getAsJsonArray("media"), request.param("mediaid"));
            JsonObject result = new JsonObject();
            if (media == null) {
                result.addProperty("status", 1);
                return StubServer.Answer.json(result);
            }
            String ci = request.param("ci") != null ? request.param("ci") : "1";
            result.addProperty("status", 0);
            result.addProperty("videoname", media.get("title").getAsString());
            result.addProperty("fee", String.valueOf(intOf(media, "fee")));
            copy(media, result, "trial_status", "trial_length", "player_hints", "header_end", "tailer_start", "sdkinfo",
                    "need_login_hints", "buy_mi_vip_intent", "watermark_pos");
            if (intOf(media, "fee") == 1) {
                result.addProperty("buy_intent", "intent:#Intent;action=android.intent.action.MITV_HOME_VIDEO_BUY;S.mediaid="
                        + media.get("id").getAsString() + ";end");
            }
            for (JsonElement definition : media.getAsJsonArray("streams")) {
                result.add(definition.getAsString(), streams(media, ci, definition.getAsString(), base));
            }
            return StubServer.Answer.json(result);
        });
    }

    /**
     * The play list item of a media.
     */
    private static JsonObject item(JsonObject media, String base) {
        JsonObject item = media.deepCopy();
        item.remove("streams");
        item.remove("inline");
        item.addProperty("episode_id", media.get("id").getAsString());
        item.addProperty("videoname", media.get("title").getAsString());
        item.addProperty("mediaid", media.get("id").getAsString());
        item.addProperty("ci", ciOf(media));
        item.addProperty("cp", media.get("source").getAsString());
        item.addProperty("fee", intOf(media, "fee"));
        item.addProperty("content_type", 1);
        JsonObject extras = new JsonObject();
        extras.addProperty("is_ads", false);
        item.add("extras", extras);
        if (media.has("inline") && media.get("inline").getAsBoolean()) {
            for (JsonElement definition : media.getAsJsonArray("streams")) {
                String name = definition.getAsString();
                item.add("super".equals(name) ? "_super" : name, streams(media, ciOf(media), name, base));
            }
        }
        return item;
    }

    private static JsonArray streams(JsonObject media, String ci, String definition, String base) {
        JsonObject stream = new JsonObject();
        stream.addProperty("source", media.get("source").getAsString());
        stream.addProperty("url", base + "media/" + media.get("id").getAsString() + "/" + ci + "/" + definition + ".mp4");
        stream.addProperty("vip", "super".equals(definition));
        JsonArray list = new JsonArray();
        list.add(stream);
        JsonObject variants = media.getAsJsonObject("variants");
        for (JsonElement code : variants != null && variants.has(definition) ? variants.getAsJsonArray(definition) : new JsonArray()) {
            JsonObject variant = stream.deepCopy();
            variant.addProperty("url", base + "media/" + media.get("id").getAsString() + "/" + ci + "/" + definition + "-" + code + ".mp4");
            variant.addProperty("resolution", code.getAsInt());
            variant.addProperty("vip", true);
            list.add(variant);
        }
        return list;
    }

    private static String ciOf(JsonObject media) {
        return media.has("ci") ? media.get("ci").getAsString() : "1";
    }

    private static int intOf(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            if (from.has(name)) {
                to.add(name, from.get(name));
            }
        }
    }

    static JsonObject find(JsonArray array, String id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
