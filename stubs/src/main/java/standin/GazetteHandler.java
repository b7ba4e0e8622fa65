/*
 * Stand-in for the gazette assets host (FigaroApiCalls, under <root>/gazette/): sport24/hottags/
 * hottags.json lists the hot tags of the server's today, grouped by family, from gazette/tags.json
 * (each tag hot from day "from" to day "to", counted from today).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class GazetteHandler extends StandInHandler {

    GazetteHandler(StandInServer server) {
        super(server);
    }

    @Override
    protected void answer(HttpExchange exchange, String path) throws IOException {
        if (!path.equals("/gazette/sport24/hottags/hottags.json")) {
            sendJson(exchange, null);
            return;
        }
        // Offsets are in days from today, so a tag is hot today when from <= 0 <= to.
        Map<String, JsonArray> families = new LinkedHashMap<>();
        for (JsonElement element : json("gazette/tags.json").getAsJsonArray()) {
            JsonObject tag = element.getAsJsonObject();
            if (tag.get("from").getAsInt() <= 0 && tag.get("to").getAsInt() >= 0) {
                JsonObject hot = new JsonObject();
                hot.add("name", tag.get("name"));
                hot.add("topic_name", tag.get("topic_name"));
                families.computeIfAbsent(tag.get("family").getAsString(), name -> new JsonArray()).add(hot);
            }
        }
        JsonArray answer = new JsonArray();
        families.forEach((name, tags) -> {
            JsonObject family = new JsonObject();
            family.addProperty("name", name);
            family.add("tags", tags);
            answer.add(family);
        });
        sendJson(exchange, answer);
    }
}
