package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Search path, from data/catalogue.json. tv/lean/v/search?kw=KW: data is the keyword itself, then
 * every catalogue media whose title contains KW (ignoring case) as medianame, category and year
 * (when the catalogue has one), each with highlighting [KW]; 400 without a keyword.
 */
public class SearchRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.route("/tv/lean/v/search", request -> {
            String keyword = request.param("kw");
            if (keyword == null || keyword.isEmpty()) {
                return StubServer.Answer.error(400, "no keyword");
            }
            JsonArray highlighting = new JsonArray();
            highlighting.add(keyword);
            JsonArray data = new JsonArray();
            JsonObject keywordEntry = new JsonObject();
            keywordEntry.addProperty("keyword", keyword);
            keywordEntry.add("highlighting", highlighting);
            data.add(keywordEntry);
            for (JsonElement e : StubServer.data("catalogue.json").getAsJsonArray("media")) {
                JsonObject media = e.getAsJsonObject();
                String title = media.get("title").getAsString();
                if (title.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                    JsonObject result = new JsonObject();
                    result.addProperty("id", media.get("id").getAsString());
                    result.addProperty("medianame", title);
                    result.addProperty("category", media.get("category").getAsString());
                    if (media.has("year")) {
                        result.addProperty("year", media.get("year").getAsInt());
                    }
                    result.add("highlighting", highlighting);
                    data.add(result);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.add("data", data);
            return StubServer.Answer.json(result);
        });
    }
}
