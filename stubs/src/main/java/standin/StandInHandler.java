/*
 * Base of the stand-in server's handlers (see StandInServer): data files, query strings and
 * answers.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

abstract class StandInHandler implements HttpHandler {

    protected static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    protected final StandInServer mServer;

    protected StandInHandler(StandInServer server) {
        mServer = server;
    }

    /**
     * Answers one request; path is the request path without the query string.
     */
    protected abstract void answer(HttpExchange exchange, String path) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (mServer.isDown(exchange.getRequestURI().getPath())) {
                send(exchange, 503, "text/plain", "Down".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, exchange.getRequestURI().getPath());
            }
        } catch (RuntimeException ex) {
            send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Text of resources/standin/<name>, with "{{root}}" replaced by the server's url.
     */
    protected String data(String name) {
        try (InputStream in = StandInHandler.class.getResourceAsStream("/standin/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8).replace("{{root}}", mServer.url());
        } catch (IOException ex) {
            throw new IllegalStateException(name, ex);
        }
    }

    protected JsonElement json(String name) {
        return JsonParser.parseString(data(name));
    }

    protected static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    protected static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Sends the JSON, or a 404 when it is null.
     */
    protected static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        if (json == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
