package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Home feed pages, from data/feed.json. feed/v1/page?id=ID&page=N&size=S: the page's title and
 * its blocks N (from 1) in pages of S (10 by default), each block with its items from the
 * catalogue; meta.more is the next page's URL while blocks remain, else null. 404 for an unknown
 * id.
 */
public class FeedRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.route("/feed/v1/page", request -> {
            String id = request.param("id");
            int page = request.intParam("page", 1);
            int size = request.intParam("size", 10);
            JsonObject feed = StubServer.data("feed.json");
            JsonObject pageData = PlayListRoutes.find(feed.getAsJsonArray("pages"), id);
            if (pageData == null || page < 1 || size < 1) {
                return StubServer.Answer.error(404, "no page " + id + " " + page);
            }
            JsonArray blockIds = pageData.getAsJsonArray("blocks");
            JsonArray blocks = new JsonArray();
            int end = Math.min(blockIds.size(), page * size);
            for (int i = (page - 1) * size; i < end; i++) {
                JsonObject block = PlayListRoutes.find(feed.getAsJsonArray("blocks"), blockIds.get(i).getAsString()).deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement itemId : block.remove("items").getAsJsonArray()) {
                    items.add(PlayListRoutes.find(feed.getAsJsonArray("items"), itemId.getAsString()));
                }
                block.add("items", items);
                blocks.add(block);
            }
            JsonObject meta = new JsonObject();
            meta.add("more", end < blockIds.size()
                    ? new JsonPrimitive("feed/v1/page?id=" + id + "&page=" + (page + 1) + "&size=" + size)
                    : JsonNull.INSTANCE);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            result.addProperty("title", pageData.get("title").getAsString());
            result.add("items", blocks);
            result.add("meta", meta);
            return StubServer.Answer.json(result);
        });
    }
}
