/*
 * Stand-in for the app's own base server (<root>/base/): it records each push token registration
 * (POST register_token, a form) and each tracking pixel hit (any other GET under /base/), and
 * answers GET received with what it recorded, so tests and the start can see it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class BaseHandler extends StandInHandler {

    private final JsonArray mRegistrations = new JsonArray();
    private final JsonArray mHits = new JsonArray();

    BaseHandler(StandInServer server) {
        super(server);
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/base/received")) {
            JsonObject received = new JsonObject();
            received.add("register_token", mRegistrations);
            received.add("hits", mHits);
            sendJson(exchange, received);
            return;
        }
        if (path.equals("/base/register_token") && exchange.getRequestMethod().equals("POST")) {
            JsonObject registration = new JsonObject();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                registration.addProperty(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
            }
            mRegistrations.add(registration);
            sendJson(exchange, registration);
            return;
        }
        mHits.add(exchange.getRequestURI().toString());
        send(exchange, 204, "text/plain", new byte[0]);
    }
}
