package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Play list paths, from data/catalogue.json. tv/v1/playlist?id=ID: the play list's blocks, each
 * item its media from the catalogue, and total the number of items; 404 for an unknown id.
 */
public class PlayListRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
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
                JsonArray items = new JsonArray();
                for (JsonElement mediaId : block.remove("media").getAsJsonArray()) {
                    items.add(find(catalogue.getAsJsonArray("media"), mediaId.getAsString()));
                }
                block.add("items", items);
                blocks.add(block);
                total += items.size();
            }
            result.addProperty("total", total);
            result.add("blocks", blocks);
            return StubServer.Answer.json(result);
        });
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
