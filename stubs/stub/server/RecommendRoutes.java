package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation server's path, from data/catalogue.json.
 * tv/v1/media/recommend?mediaid=ID[&category=C]: the other media of the catalogue, those of the
 * category (the given one, else the media's own) first, each with mediaid, source, ci "1" and
 * title; status 1 for an unknown media.
 */
public class RecommendRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.route("/tv/v1/media/recommend", request -> {
            JsonArray media = StubServer.data("catalogue.json").getAsJsonArray("media");
            JsonObject playing = PlayListRoutes.find(media, request.param("mediaid"));
            JsonObject result = new JsonObject();
            if (playing == null) {
                result.addProperty("status", 1);
                return StubServer.Answer.json(result);
            }
            String category = request.param("category") != null && !request.param("category").isEmpty()
                    ? request.param("category") : playing.get("category").getAsString();
            List<JsonObject> same = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (JsonElement e : media) {
                JsonObject m = e.getAsJsonObject();
                if (m != playing) {
                    (category.equals(m.get("category").getAsString()) ? same : others).add(m);
                }
            }
            same.addAll(others);
            JsonArray data = new JsonArray();
            for (JsonObject m : same) {
                JsonObject info = new JsonObject();
                info.addProperty("mediaid", m.get("id").getAsString());
                info.addProperty("source", m.get("source").getAsString());
                info.addProperty("ci", "1");
                info.addProperty("title", m.get("title").getAsString());
                data.add(info);
            }
            result.addProperty("status", 0);
            result.add("data", data);
            return StubServer.Answer.json(result);
        });
    }
}
