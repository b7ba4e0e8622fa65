/*
 * Stand-in for the news GraphQL server (the persisted queries of GraphQLApiCalls that the app
 * sends, under <root>/graphql) and the news configuration (<root>/configuration.json). Each answer
 * is computed from graphql/articles.json (articles and flashes, with their sections, age in minutes,
 * reads and editorial order), graphql/configuration.json (sections, ranking types, policy keys,
 * events dated by days from the server's today), graphql/authors.json and graphql/newsletters.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

class GraphQLHandler extends StandInHandler {

    /**
     * Minutes of each period of the most read articles (the app asks for the day's).
     */
    private static final Map<String, Integer> PERIODS = Map.of("DAY", 24 * 60);

    GraphQLHandler(StandInServer server) {
        super(server);
    }

    @Override
    protected void answer(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/graphql/configuration.json")) {
            sendJson(exchange, configuration());
            return;
        }
        Map<String, String> query = query(exchange);
        String id = query.getOrDefault("id", "");
        String operation = id.startsWith("FigaroCoreMobile_") && id.contains("_persistent_")
                ? id.substring("FigaroCoreMobile_".length(), id.indexOf("_persistent_")) : "";
        JsonObject variables = query.containsKey("variables") ? JsonParser.parseString(query.get("variables")).getAsJsonObject() : new JsonObject();
        JsonElement json = null;
        switch (path.equals("/graphql/graphql") ? operation : "") {
            case "section":
                json = articles("articles", ranked(filter("ARTICLE", text(variables, "url")), text(variables, "rankingType")));
                break;
            case "newsFlashes":
                json = articles("articles", page(ranked(filter("FLASH", null), text(variables, "rankingType")), number(variables, "offset"), number(variables, "limit")));
                break;
            case "mostPopular":
                json = articles("articles", mostPopular(variables));
                break;
            case "resourceById":
                json = resource("id", text(variables, "id"));
                break;
            case "resourceByUrl":
                json = resource("url", text(variables, "url"));
                break;
            case "journalistsInfosFromEidosIds":
                json = select("graphql/authors.json", "eidosId", variables.getAsJsonArray("ids"), "authors", author -> {
                    JsonObject found = new JsonObject();
                    found.add("id", author.get("id"));
                    found.add("name", author.get("name"));
                    return found;
                });
                break;
            case "allNewsletters":
                json = select("graphql/newsletters.json", "category", variables.getAsJsonArray("categories"), "newsletters", newsletter -> newsletter.get("name"));
                break;
        }
        sendJson(exchange, json);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> objects = new ArrayList<>();
        array.getAsJsonArray().forEach(element -> objects.add(element.getAsJsonObject()));
        return objects;
    }

    private static JsonObject articles(String key, List<JsonObject> articles) {
        JsonArray array = new JsonArray();
        articles.forEach(array::add);
        JsonObject json = new JsonObject();
        json.add(key, array);
        return json;
    }

    /**
     * The articles of the data, each with its dateCreated (ms) from its minutes before now.
     */
    private List<JsonObject> datedArticles() {
        List<JsonObject> articles = objects(json("graphql/articles.json"));
        articles.forEach(article -> article.addProperty("dateCreated", System.currentTimeMillis() - article.get("minutesAgo").getAsLong() * 60000));
        return articles;
    }

    /**
     * The articles of a type, of the section url when one is given ("/" is every section's
     * page, the home page).
     */
    private List<JsonObject> filter(String type, String sectionUrl) {
        return datedArticles().stream()
                .filter(article -> type.equals(text(article, "type")))
                .filter(article -> sectionUrl == null || sectionUrl.equals("/") || article.getAsJsonArray("sections").contains(new JsonPrimitive(sectionUrl)))
                .collect(Collectors.toList());
    }

    /**
     * LATEST: the newest first; MOST_READ: the most read first; any other ranking type: the
     * editorial order of the data.
     */
    private static List<JsonObject> ranked(List<JsonObject> articles, String rankingType) {
        if ("LATEST".equals(rankingType)) {
            articles.sort(Comparator.comparingInt(article -> article.get("minutesAgo").getAsInt()));
        } else if ("MOST_READ".equals(rankingType)) {
            articles.sort(Comparator.comparingInt(article -> -article.get("reads").getAsInt()));
        }
        return articles;
    }

    private static int number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    private static List<JsonObject> page(List<JsonObject> articles, int offset, int limit) {
        return articles.subList(Math.min(offset, articles.size()), Math.min(offset + limit, articles.size()));
    }

    /**
     * The articles of the period, the most read first.
     */
    private List<JsonObject> mostPopular(JsonObject variables) {
        int minutes = PERIODS.getOrDefault(text(variables, "period"), Integer.MAX_VALUE);
        List<JsonObject> articles = ranked(filter("ARTICLE", null), "MOST_READ").stream()
                .filter(article -> article.get("minutesAgo").getAsInt() <= minutes)
                .collect(Collectors.toList());
        return page(articles, 0, number(variables, "limit"));
    }

    /**
     * The article whose key (id or url, whatever its scheme) has the value, or a null resource.
     */
    private JsonObject resource(String key, String value) {
        JsonElement found = JsonNull.INSTANCE;
        for (JsonObject article : datedArticles()) {
            if (value != null && value.replaceFirst("^https?://", "").equals(text(article, key).replaceFirst("^https?://", ""))) {
                found = article;
            }
        }
        JsonObject resource = new JsonObject();
        resource.add("article", found);
        JsonObject data = new JsonObject();
        data.add("resource", found.isJsonNull() ? JsonNull.INSTANCE : resource);
        JsonObject json = new JsonObject();
        json.add("data", data);
        return json;
    }

    /**
     * The entries of a data file whose key is one of values, each as mapped, in a list under
     * listKey.
     */
    private JsonObject select(String file, String key, JsonArray values, String listKey, Function<JsonObject, JsonElement> mapper) {
        JsonArray selected = new JsonArray();
        for (JsonObject entry : objects(json(file))) {
            if (values.contains(entry.get(key))) {
                selected.add(mapper.apply(entry));
            }
        }
        JsonObject json = new JsonObject();
        json.add(listKey, selected);
        return json;
    }

    /**
     * The configuration, each event dated from its days before and after the server's today.
     */
    private JsonObject configuration() {
        JsonObject configuration = json("graphql/configuration.json").getAsJsonObject();
        ZonedDateTime today = ZonedDateTime.now().withHour(0).withMinute(0).withSecond(0).withNano(0);
        for (JsonObject event : objects(configuration.get("events"))) {
            event.addProperty("startDate", DATE_FORMAT.format(today.plusDays(event.remove("startDay").getAsInt())));
            event.addProperty("endDate", DATE_FORMAT.format(today.plusDays(event.remove("endDay").getAsInt() + 1)));
        }
        return configuration;
    }
}
