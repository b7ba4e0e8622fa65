/*
 * Stand-in for Firebase Remote Config's server: <root>config.json answers each key of
 * remoteconfig/config.json with its value as text, as Remote Config hands values over. In the ad
 * splash campaigns, "start_day" and "end_day" (day offsets from the server's today) become the
 * campaign's "start_date" and "end_date" in ms.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

class RemoteConfigHandler extends StandInHandler {

    RemoteConfigHandler(StandInServer server) {
        super(server);
    }

    @Override
    protected void answer(HttpExchange exchange, String path) throws IOException {
        if (!path.endsWith("/config.json")) {
            sendJson(exchange, null);
            return;
        }
        JsonObject values = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : json("remoteconfig/config.json").getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (entry.getKey().equals("adSplashscreenCampaigns")) {
                for (JsonElement campaign : value.getAsJsonArray()) {
                    JsonObject dates = campaign.getAsJsonObject();
                    dates.addProperty("start_date", dayStart(dates.remove("start_day").getAsInt()));
                    dates.addProperty("end_date", dayStart(dates.remove("end_day").getAsInt()));
                }
            }
            values.addProperty(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        sendJson(exchange, values);
    }

    private static long dayStart(int offset) {
        return LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
