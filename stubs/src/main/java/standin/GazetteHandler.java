/*
 * Stand-in for the gazette assets host (FigaroApiCalls, under <root>/gazette/): serves
 * sport24/hottags/hottags.json, the hot tags by family, from gazette/tags.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class GazetteHandler extends StandInHandler {

    GazetteHandler(StandInServer server) {
        super(server);
    }

    @Override
    protected void answer(HttpExchange exchange, String path) throws IOException {
        sendJson(exchange, path.equals("/gazette/sport24/hottags/hottags.json") ? json("gazette/tags.json") : null);
    }
}
