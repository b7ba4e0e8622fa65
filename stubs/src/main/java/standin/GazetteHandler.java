/*
 * Stand-in for the gazette assets host (FigaroApiCalls, under <root>/gazette/): sport24/hottags/
 * hottags.json lists the hot tags of gazette/tags.json grouped by family.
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
        Map<String, JsonArray> families = new LinkedHashMap<>();
        for (JsonElement element : json("gazette/tags.json").getAsJsonArray()) {
            JsonObject tag = element.getAsJsonObject();
            families.computeIfAbsent(tag.remove("family").getAsString(), name -> new JsonArray()).add(tag);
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
