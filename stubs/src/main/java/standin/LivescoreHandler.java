/*
 * Stand-in for the livescore API (every path of LivescoreApiCalls, under <root>/v2/) and its live
 * comments pages (<root>/live/<sport>/<match id>.html). Each answer is computed from
 * livescore/sports.json (competition tree; rounds of matches given by day offset from the server's
 * today; groups) and livescore/teams.json (teams, squads, tennis players). A match with a "minute"
 * is live; one with a score, goals, quarters or games, or on a past day, is finished; the others
 * are coming. Scores, winners, rankings and current rounds follow from the results.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads both data files once, in the constructor, and indexes them. Every request then recomputes
 * its answer from that data against the current clock, so statuses, dates, current rounds and
 * rankings move as the day changes. Rounds and competitions are compared by identity (==) across
 * the helpers, so the Ref objects must keep pointing at the very JsonObjects that were loaded.
 */
class LivescoreHandler extends StandInHandler {

    /**
     * Maps a squad entry's position letter to the label sent as "position". A letter not in the
     * map gives a null label.
     */
    private static final Map<String, String> POSITIONS = Map.of("G", "Gardien de but", "D", "Défenseur", "M", "Milieu", "A", "Attaquant");
    /**
     * Points for a win and for a draw, per sport.
     */
    private static final Map<String, int[]> POINTS = Map.of("football", new int[]{3, 1}, "rugby", new int[]{4, 2},
            "basket", new int[]{1, 0});

    /**
     * The top-level sports. Each sport is itself the root competition node of its tree, with the
     * same keys ("id", "name", "rounds", "competitions", "tournaments").
     */
    private final JsonArray mSports;
    /**
     * The parsed teams.json, kept whole so that teams() and tennisRanking() can walk its "teams"
     * and "players" lists in data order.
     */
    private final JsonObject mTeamsData;
    /**
     * Teams and tennis players by id.
     */
    private final Map<String, JsonObject> mTeams = new HashMap<>();
    /**
     * Competitions by "<sport>/<id>".
     */
    private final Map<String, JsonObject> mCompetitions = new HashMap<>();
    /**
     * Every match in data order, so a sport's matches come competition by competition.
     */
    private final List<Ref> mMatches = new ArrayList<>();

    /**
     * A match with its sport, competition and round.
     */
    private static class Ref {
        /**
         * The id of the top-level sport the match was found under. Routes compare it with the path
         * segment that follows v2.
         */
        String sport;
        /**
         * The node that holds the round directly, which is not always the top-level sport.
         * addRanking selects a competition's matches by comparing this field by identity.
         */
        JsonObject competition;
        /**
         * roundMatches and currentRound compare this field by identity, so two rounds with equal
         * content still stay apart.
         */
        JsonObject round;
        JsonObject match;
    }

    /**
     * Teams and tennis players share one map, so a tennis match's home and away ids resolve to
     * players. If an id is repeated, the entry read last replaces the earlier one.
     */
    LivescoreHandler(StandInServer server) {
        super(server);
        mSports = json("livescore/sports.json").getAsJsonArray();
        mTeamsData = json("livescore/teams.json").getAsJsonObject();
        for (String list : new String[]{"teams", "players"}) {
            for (JsonElement team : mTeamsData.getAsJsonArray(list)) {
                mTeams.put(text(team, "id"), team.getAsJsonObject());
            }
        }
        // Each sport is indexed as a competition of itself. A sport with id "football" therefore
        // also answers under the key "football/football".
        for (JsonElement sport : mSports) {
            index(text(sport, "id"), sport.getAsJsonObject());
        }
    }

    /**
     * Walks the tree depth first. A node's own rounds are added to mMatches before those of its
     * children, and "competitions" children come before "tournaments" children. For a sport whose
     * rounds hold two matches and whose child holds one, mMatches gets the sport's two matches and
     * then the child's one. A repeated id within one sport replaces the earlier entry in
     * mCompetitions.
     */
    private void index(String sport, JsonObject competition) {
        mCompetitions.put(sport + "/" + text(competition, "id"), competition);
        for (JsonObject round : list(competition, "rounds")) {
            for (JsonObject match : list(round, "matches")) {
                Ref ref = new Ref();
                ref.sport = sport;
                ref.competition = competition;
                ref.round = round;
                ref.match = match;
                mMatches.add(ref);
            }
        }
        for (JsonObject child : children(competition)) {
            index(sport, child);
        }
    }

    @Override
    protected void answer(HttpExchange exchange, String path) throws IOException {
        // The path still carries the handler's "/livescore/" prefix.
        // "/livescore/v2/football/matches/42.json" splits into v2, football, matches and 42.json,
        // which is four parts.
        String[] parts = path.substring("/livescore/".length()).split("/");
        // The live comments page, for example "/livescore/live/football/42.html" with three parts.
        // It is checked before the v2 routes.
        if (parts.length == 3 && parts[0].equals("live") && parts[2].endsWith(".html")) {
            String page = livePage(parts[1], parts[2].substring(0, parts[2].length() - ".html".length()));
            if (page == null) {
                // An unknown match, or one without comments, gets the same null JSON answer as an
                // unknown route.
                sendJson(exchange, null);
            } else {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonElement json = null;
        // Under v2, parts[1] is either a top-level file such as sports.json or the sport id. It
        // counts as the sport only when more segments follow.
        String route = parts.length > 1 && parts[0].equals("v2") ? parts[1] : "";
        String sport = parts.length > 2 ? route : "";
        if (parts.length == 2 && route.equals("sports.json")) {
            json = sports();
        } else if (parts.length == 2 && route.equals("teams.json")) {
            json = teams();
        } else if (parts.length == 2 && route.equals("matches.json")) {
            // A missing or unparsable "date" query parameter makes calendarDay return null.
            json = calendarDay(query(exchange).get("date"));
        } else if (parts.length == 4 && parts[2].equals("rankings") && parts[3].endsWith(".json")) {
            String id = parts[3].substring(0, parts[3].length() - ".json".length());
            // For tennis, the file name is a tour rather than a competition id; it is matched
            // against each player's "tour". Other sports get the competition's ranking without
            // rounds.
            json = sport.equals("tennis") ? tennisRanking(id) : league(sport, id, false);
        } else if (parts.length == 4 && parts[2].equals("competitions")) {
            // The competition id is the raw fourth segment, with no ".json" suffix stripped. The
            // optional match_day query parameter picks a round.
            json = round(sport, parts[3], query(exchange).get("match_day"));
        } else if (parts.length == 5 && parts[2].equals("competitions") && parts[4].equals("full.json")) {
            json = league(sport, parts[3], true);
        } else if (parts.length == 4 && parts[2].equals("matches") && parts[3].endsWith(".json")) {
            // The ".json" suffix is stripped before lookup. Only this route sends details
            // (referee, location, lineups, statistics).
            Ref ref = find(sport, parts[3].substring(0, parts[3].length() - ".json".length()));
            json = ref != null ? match(ref, true) : null;
        } else if (parts.length == 5 && parts[2].equals("matches") && parts[4].equals("comments.json")) {
            // find returns null for an unknown id, and comments passes that null on as the answer.
            json = comments(find(sport, parts[3]));
        } else if (parts.length == 5 && parts[2].equals("team") && parts[4].equals("calendar")) {
            json = teamCalendar(sport, parts[3]);
        }
        sendJson(exchange, json);
    }

    // region answers

    private JsonObject sports() {
        // Positions count from 1 in data order, and the same is done for the children of each node
        // inside competition().
        JsonObject json = new JsonObject();
        int position = 0;
        for (JsonElement sport : mSports) {
            json.add(text(sport, "id"), competition(text(sport, "id"), sport.getAsJsonObject(), ++position));
        }
        return json;
    }

    /**
     * Builds one node of the competition tree and recurses into its children. The position is the
     * node's 1-based place among its siblings.
     */
    private JsonObject competition(String sport, JsonObject data, int position) {
        JsonObject json = new JsonObject();
        String id = text(data, "id");
        json.addProperty("id", id);
        json.addProperty("name", text(data, "name"));
        json.addProperty("logo", mServer.url() + "/images/competitions/" + id + ".png");
        json.addProperty("position", position);
        if (data.has("type")) {
            json.addProperty("type", text(data, "type"));
        }
        // Defaults when the key is absent: no ranking, but active and with pushes.
        boolean hasRanking = flag(data, "ranking", false);
        json.addProperty("is_active", flag(data, "active", true));
        json.addProperty("has_ranking", hasRanking);
        json.addProperty("has_pushes", flag(data, "pushes", true));
        // Only leaf competitions, those with no child competitions or tournaments, get share links
        // and a season.
        if (children(data).isEmpty()) {
            // Share links of the league screen.
            String web = mServer.url() + "/livescore/web/" + sport + "/" + id;
            json.addProperty("calendar_url", web + "/calendrier");
            if (hasRanking) {
                json.addProperty("ranking_url", web + "/classement");
            }
            if (!sport.equals("tennis")) {
                json.addProperty("season_name", season());
            }
        }
        List<JsonObject> rounds = list(data, "rounds");
        // Roundless nodes such as a sport root get no match_day. This also keeps currentRound from
        // returning -1 here.
        if (!rounds.isEmpty()) {
            json.addProperty("match_day", matchDay(rounds.get(currentRound(data))));
        }
        for (String key : new String[]{"competitions", "tournaments"}) {
            if (data.has(key)) {
                JsonArray children = new JsonArray();
                int childPosition = 0;
                for (JsonObject child : list(data, key)) {
                    children.add(competition(sport, child, ++childPosition));
                }
                json.add(key, children);
            }
        }
        return json;
    }

    /**
     * Only the "teams" list is sent; tennis players are left out. A suggested team is the same
     * object in both arrays.
     */
    private JsonObject teams() {
        JsonArray teams = new JsonArray();
        JsonArray suggested = new JsonArray();
        for (JsonObject data : list(mTeamsData, "teams")) {
            JsonObject team = new JsonObject();
            team.addProperty("id", text(data, "id"));
            team.addProperty("name", text(data, "name"));
            team.addProperty("logo", logo(text(data, "id")));
            team.addProperty("sport", text(data, "sport"));
            teams.add(team);
            if (flag(data, "suggested", false)) {
                suggested.add(team);
            }
        }
        JsonObject json = new JsonObject();
        json.add("teams", teams);
        json.add("suggested_teams", suggested);
        return json;
    }

    /**
     * Sports that have matches on the day, each with its matches in competition order.
     */
    private JsonObject calendarDay(String date) {
        // The offset is in days from the server's today. A date one day ahead gives 1 and selects
        // matches whose day is 1. A missing date makes LocalDate.parse throw NullPointerException,
        // which is caught like a bad format.
        long offset;
        try {
            offset = ChronoUnit.DAYS.between(now().toLocalDate(), LocalDate.parse(date));
        } catch (DateTimeParseException | NullPointerException ex) {
            return null;
        }
        JsonObject json = new JsonObject();
        for (JsonElement sport : mSports) {
            JsonArray matches = new JsonArray();
            for (Ref ref : mMatches) {
                // Walking mMatches keeps each sport's matches in competition order.
                if (ref.sport.equals(text(sport, "id")) && day(ref) == offset) {
                    matches.add(match(ref, false));
                }
            }
            // Sports with no match that day are left out entirely, so an empty day answers an
            // empty object.
            if (matches.size() > 0) {
                JsonObject competition = new JsonObject();
                competition.addProperty("id", text(sport, "id"));
                competition.addProperty("name", text(sport, "name"));
                competition.add("matches", matches);
                json.add(text(sport, "id"), competition);
            }
        }
        return json;
    }

    /**
     * The competition's ranking or groups, after its rounds when asked.
     */
    private JsonObject league(String sport, String id, boolean withRounds) {
        // An unknown sport/id pair answers null, not an empty league.
        JsonObject competition = mCompetitions.get(sport + "/" + id);
        if (competition == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        if (withRounds) {
            JsonArray rounds = new JsonArray();
            for (JsonObject round : list(competition, "rounds")) {
                JsonObject roundJson = new JsonObject();
                roundJson.addProperty("match_day", matchDay(round));
                roundJson.addProperty("name", roundName(round));
                roundJson.add("matches", roundMatches(round));
                rounds.add(roundJson);
            }
            json.add("matches", rounds);
            // The full answer's match_days carries only the current round, not the list of all
            // rounds.
            if (rounds.size() > 0) {
                json.add("match_days", matchDays(competition, false));
            }
        }
        // The ranking or groups are added after the rounds, and only when the competition's
        // "ranking" flag is set.
        addRanking(json, sport, competition);
        return json;
    }

    /**
     * The matches of the given round, or of the current one when matchDay is null.
     */
    private JsonObject round(String sport, String id, String matchDay) {
        // An unknown competition and a competition without rounds both answer null.
        JsonObject competition = mCompetitions.get(sport + "/" + id);
        List<JsonObject> rounds = competition != null ? list(competition, "rounds") : List.of();
        if (rounds.isEmpty()) {
            return null;
        }
        JsonObject round = rounds.get(currentRound(competition));
        if (matchDay != null) {
            round = null;
            // There is no break, so when several rounds share a match day the last of them is
            // taken.
            for (JsonObject candidate : rounds) {
                if (matchDay(candidate).equals(matchDay)) {
                    round = candidate;
                }
            }
            if (round == null) {
                return null;
            }
        }
        JsonObject json = new JsonObject();
        json.add("matches", roundMatches(round));
        // Unlike league(), this answer lists every round's match day under all_matches.
        json.add("match_days", matchDays(competition, true));
        return json;
    }

    /**
     * Players of the tour by points.
     */
    private JsonArray tennisRanking(String tour) {
        // A player without "tour" reads as empty text here and matches no non-empty tour.
        List<JsonObject> players = new ArrayList<>();
        for (JsonObject player : list(mTeamsData, "players")) {
            if (text(player, "tour").equals(tour)) {
                players.add(player);
            }
        }
        if (players.isEmpty()) {
            return null;
        }
        // ArrayList.sort is stable, so players with equal points keep their data order.
        players.sort(Comparator.comparingInt(player -> -player.get("points").getAsInt()));
        JsonArray json = new JsonArray();
        for (JsonObject data : players) {
            JsonObject player = tennisPlayer(data);
            // The position is taken before the player is added: the first gets "1" and the second
            // "2".
            player.addProperty("position", String.valueOf(json.size() + 1));
            player.addProperty("points", data.get("points").getAsInt());
            json.add(player);
        }
        return json;
    }

    /**
     * Comments are sent in data order, whereas livePage shows them reversed.
     */
    private JsonObject comments(Ref ref) {
        if (ref == null) {
            return null;
        }
        JsonObject json = match(ref, false);
        JsonArray comments = new JsonArray();
        for (JsonElement data : array(ref.match, "comments")) {
            JsonObject comment = new JsonObject();
            // Each stored comment is an array of time, type and text, in that order.
            comment.addProperty("time", data.getAsJsonArray().get(0).getAsString());
            comment.addProperty("type", data.getAsJsonArray().get(1).getAsString());
            comment.addProperty("comment", data.getAsJsonArray().get(2).getAsString());
            comments.add(comment);
        }
        json.add("comments", comments);
        return json;
    }

    /**
     * Every match of the team in its sport, by date.
     */
    private JsonArray teamCalendar(String sport, String teamId) {
        // Also null when the team's sport differs from the path's sport. A missing "sport" reads
        // as empty and so never matches.
        JsonObject team = mTeams.get(teamId);
        if (team == null || !text(team, "sport").equals(sport)) {
            return null;
        }
        List<Ref> matches = new ArrayList<>();
        for (Ref ref : mMatches) {
            if (ref.sport.equals(sport) && (text(ref.match, "home").equals(teamId) || text(ref.match, "away").equals(teamId))) {
                matches.add(ref);
            }
        }
        // The sort key is the formatted date text from date(ref), and the sort is stable, so
        // matches with the same text keep their mMatches order.
        matches.sort(Comparator.comparing(this::date));
        JsonArray json = new JsonArray();
        for (Ref ref : matches) {
            json.add(match(ref, false));
        }
        return json;
    }

    /**
     * The live comments page, newest first.
     */
    private String livePage(String sport, String id) {
        Ref ref = find(sport, id);
        // Only matches that have a "comments" array get a page.
        if (ref == null || !ref.match.has("comments")) {
            return null;
        }
        // Team names and comment text go into HTML, so they pass through escape.
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                .append(escape(teamName(text(ref.match, "home")) + " - " + teamName(text(ref.match, "away"))))
                .append("</h1><ul>");
        JsonArray comments = array(ref.match, "comments");
        // The loop runs from the end of the array, so data kept oldest first shows newest first.
        // The minute is printed followed by an apostrophe.
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonArray comment = comments.get(i).getAsJsonArray();
            page.append("<li><b>").append(escape(comment.get(0).getAsString())).append("'</b> ")
                    .append(escape(comment.get(2).getAsString())).append("</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    // endregion

    // region matches

    private JsonObject match(Ref ref, boolean details) {
        JsonObject data = ref.match;
        // Any "minute" key marks the match live, even an empty one.
        boolean live = data.has("minute");
        boolean postponed = "Postponed".equals(text(data, "result"));
        boolean finished = isFinished(ref);
        JsonObject json = new JsonObject();
        json.addProperty("id", text(data, "id"));
        // Checked in order: live, then postponed, then finished, otherwise coming. A postponed
        // match on a past day therefore stays "Reporté".
        json.addProperty("status", live ? "En cours" : postponed ? "Reporté" : finished ? "Terminé" : "A venir");
        json.addProperty("date", date(ref));
        // An empty minute keeps the match live but sends no "time".
        if (live && !text(data, "minute").isEmpty()) {
            json.addProperty("time", text(data, "minute"));
        }
        if (data.has("result")) {
            json.addProperty("result_type", text(data, "result"));
        }
        json.addProperty("is_live", live);
        json.addProperty("has_comments", data.has("comments"));
        // A postponed match reports that it has no details.
        json.addProperty("has_details", !postponed);
        // Live commentary has a page of its own while the match is on.
        json.addProperty("live_comments_url", live && data.has("comments") ? "/live/" + ref.sport + "/" + text(data, "id") + ".html" : null);
        // The competition's "sets" value is passed on as maximum_sets, for example for tennis.
        if (ref.competition.has("sets")) {
            json.addProperty("maximum_sets", ref.competition.get("sets").getAsInt());
        }
        JsonObject competition = new JsonObject();
        competition.addProperty("id", text(ref.competition, "id"));
        competition.addProperty("name", text(ref.competition, "name"));
        competition.addProperty("type", text(ref.competition, "type"));
        competition.addProperty("match_day", matchDay(ref.round));
        json.add("competition", competition);
        JsonArray teams = new JsonArray();
        // The score is always computed but is shown only for live or finished matches. The winner
        // is -1 unless the match is finished, so a live match marks neither side the winner.
        int[] score = score(ref);
        int winner = finished ? winner(ref, score) : -1;
        for (int side = 0; side < 2; side++) {
            teams.add(team(ref, side, live || finished ? score : null, winner, details));
        }
        json.add("teams", teams);
        if (details) {
            if (data.has("referee")) {
                JsonObject referee = new JsonObject();
                // The referee's name is split at the first space: "Jean Paul Martin" gives the
                // first name Jean and the last name Paul Martin.
                String[] names = text(data, "referee").split(" ", 2);
                referee.addProperty("firstname", names[0]);
                referee.addProperty("lastname", names[1]);
                json.add("referee", referee);
            }
            // The location is the home team's stadium and country. The attendance comes from the
            // match itself.
            JsonObject home = mTeams.get(text(data, "home"));
            if (home.has("stadium")) {
                JsonObject location = new JsonObject();
                location.addProperty("name", text(home, "stadium"));
                location.addProperty("country", text(home, "country"));
                if (data.has("attendance")) {
                    location.addProperty("attendance", text(data, "attendance"));
                }
                json.add("location", location);
            }
            // Tennis matches carry no season.
            if (!ref.sport.equals("tennis")) {
                JsonObject season = new JsonObject();
                season.addProperty("id", season());
                json.add("season", season);
            }
        }
        return json;
    }

    private JsonObject team(Ref ref, int side, int[] score, int winner, boolean details) {
        JsonObject data = ref.match;
        // Side 0 is the home entry and side 1 the away entry throughout; the events arrays use the
        // same numbers.
        String id = text(data, side == 0 ? "home" : "away");
        JsonObject team = mTeams.get(id);
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("is_home", side == 0);
        // In tennis each side is a single player. "games" holds per-side arrays of games per set,
        // and this side's array is sent as is.
        if (ref.sport.equals("tennis")) {
            JsonArray players = new JsonArray();
            players.add(tennisPlayer(team));
            json.add("players", players);
            if (data.has("games")) {
                json.add("games", array(data, "games").get(side));
            }
        } else {
            json.addProperty("name", text(team, "name"));
            json.addProperty("sport", ref.sport);
            json.addProperty("logo", logo(id));
        }
        if (score != null) {
            // Tennis reports the number of sets won under "sets"; the other sports use "score".
            json.addProperty(ref.sport.equals("tennis") ? "sets" : "score", score[side]);
            json.addProperty("is_winner", winner == side);
        }
        // Per-side quarter arrays become q1, q2, and so on: [20, 18, 25, 22] gives q1 20 through
        // q4 22.
        if (data.has("q")) {
            JsonObject quarters = new JsonObject();
            JsonArray values = array(data, "q").get(side).getAsJsonArray();
            for (int i = 0; i < values.size(); i++) {
                quarters.add("q" + (i + 1), values.get(i));
            }
            json.add("score_by_quarter_time", quarters);
        }
        if (data.has("shootout")) {
            // The shoot-out total is sent as text even when it is 0.
            json.addProperty("penalty_score", String.valueOf(penalties(ref)[side]));
        }
        if (details) {
            // The four lists are attached before they are filled, so they are present, even if
            // empty, whenever details are asked for.
            JsonArray goals = newArray(json, "goals");
            JsonArray bookings = newArray(json, "bookings");
            JsonArray substitutions = newArray(json, "substitutions");
            JsonArray shootOut = newArray(json, "shoot_out");
            // A goal is an array of side, who and minute. Who is either a name or a squad number;
            // see playerName.
            for (JsonElement goal : events(data, "goals", side)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", playerName(team, goal.getAsJsonArray().get(1)));
                item.addProperty("time", goal.getAsJsonArray().get(2).getAsString());
                goals.add(item);
            }
            // A card is an array of side, who, minute and card type.
            for (JsonElement card : events(data, "cards", side)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", playerName(team, card.getAsJsonArray().get(1)));
                item.addProperty("time", card.getAsJsonArray().get(2).getAsString());
                item.addProperty("type", card.getAsJsonArray().get(3).getAsString());
                bookings.add(item);
            }
            // A substitution is an array of side, minute, the squad number of the player going off
            // and the squad number of the player coming on. An unknown number throws.
            for (JsonElement substitution : events(data, "subs", side)) {
                JsonObject players = new JsonObject();
                players.add("out", squadPlayer(team, substitution.getAsJsonArray().get(2).getAsInt()));
                players.add("in", squadPlayer(team, substitution.getAsJsonArray().get(3).getAsInt()));
                JsonObject item = new JsonObject();
                item.addProperty("time", substitution.getAsJsonArray().get(1).getAsString());
                item.add("players", players);
                substitutions.add(item);
            }
            // A shot is an array of side, who and outcome, where 1 counts as scored. The name is
            // sent under the key "players".
            for (JsonElement shot : events(data, "shootout", side)) {
                JsonObject item = new JsonObject();
                item.addProperty("players", playerName(team, shot.getAsJsonArray().get(1)));
                item.addProperty("outcome", shot.getAsJsonArray().get(2).getAsInt() == 1 ? "Scored" : "Missed");
                shootOut.add(item);
            }
            if (team.has("squad")) {
                JsonObject lineup = new JsonObject();
                json.add("lineup", lineup);
                JsonArray starters = newArray(lineup, "starters");
                JsonArray substitutes = newArray(lineup, "substitutes");
                // The first 11 squad entries, in squad order, are the starters and the rest are
                // substitutes. Each entry is an array of number, full name and position letter.
                for (JsonElement player : array(team, "squad")) {
                    (starters.size() < 11 ? starters : substitutes).add(squadPlayer(team, player.getAsJsonArray().get(0).getAsInt()));
                }
                // The coach comes first among the officials.
                JsonObject coach = new JsonObject();
                // The coach's name is split at the first space, like the referee's.
                String[] names = text(team, "coach").split(" ", 2);
                coach.addProperty("first_name", names[0]);
                coach.addProperty("last_name", names[1]);
                newArray(lineup, "officials").add(coach);
            }
            // Each statistic holds a two-element array, home then away, and each team gets its own
            // element under the same key.
            if (data.has("stats")) {
                JsonObject statistics = new JsonObject();
                for (Map.Entry<String, JsonElement> stat : data.getAsJsonObject("stats").entrySet()) {
                    statistics.add(stat.getKey(), stat.getValue().getAsJsonArray().get(side));
                }
                json.add("statistics", statistics);
            }
        }
        return json;
    }

    private static boolean isFinished(Ref ref) {
        JsonObject data = ref.match;
        // Live and postponed matches are never finished. Any other match is finished when its day
        // is before today or when it has a result field. For example, a match two days ago with no
        // data is finished 0-0 by goal count.
        return !data.has("minute") && !"Postponed".equals(text(data, "result"))
                && (day(ref) < 0 || data.has("score") || data.has("goals") || data.has("q") || data.has("games"));
    }

    /**
     * Sets won in tennis, quarters added up in basket, else the given score or the goals counted.
     */
    private static int[] score(Ref ref) {
        JsonObject data = ref.match;
        int[] score = new int[2];
        for (int side = 0; side < 2; side++) {
            // The first field present decides the whole score: "score", then "q", then "games",
            // then goals.
            if (data.has("score")) {
                score[side] = array(data, "score").get(side).getAsInt();
            } else if (data.has("q")) {
                for (JsonElement quarter : array(data, "q").get(side).getAsJsonArray()) {
                    score[side] += quarter.getAsInt();
                }
            } else if (data.has("games")) {
                JsonArray games = array(data, "games");
                for (int set = 0; set < games.get(side).getAsJsonArray().size(); set++) {
                    int own = games.get(side).getAsJsonArray().get(set).getAsInt();
                    int other = games.get(1 - side).getAsJsonArray().get(set).getAsInt();
                    // A set is won at 6 games with two ahead, or at 7.
                    if (own == 7 && other < 7 || own >= 6 && own - other >= 2) {
                        score[side]++;
                    }
                }
            } else {
                // With no goals array the count is 0 for both sides.
                score[side] = events(data, "goals", side).size();
            }
        }
        return score;
    }

    /**
     * The winning side of a finished match, the shoot-out deciding a draw; -1 for a draw.
     */
    private static int winner(Ref ref, int[] score) {
        // Only the local variable is reassigned, so the caller's score array is left unchanged.
        // For example, 1-1 after regular play with 4-3 on penalties gives side 0.
        if (score[0] == score[1] && ref.match.has("shootout")) {
            score = penalties(ref);
        }
        // A draw with no shoot-out, or a drawn shoot-out, gives -1.
        return score[0] > score[1] ? 0 : score[1] > score[0] ? 1 : -1;
    }

    private static int[] penalties(Ref ref) {
        int[] penalties = new int[2];
        for (int side = 0; side < 2; side++) {
            for (JsonElement shot : events(ref.match, "shootout", side)) {
                // Outcomes are 1 or 0, so the sum is the number of shots scored.
                penalties[side] += shot.getAsJsonArray().get(2).getAsInt();
            }
        }
        return penalties;
    }

    /**
     * The events ([side, ...]) of one side.
     */
    private static List<JsonElement> events(JsonObject data, String key, int side) {
        List<JsonElement> events = new ArrayList<>();
        for (JsonElement event : array(data, key)) {
            // The first element of each event array is the side, 0 or 1.
            if (event.getAsJsonArray().get(0).getAsInt() == side) {
                events.add(event);
            }
        }
        return events;
    }

    private static int day(Ref ref) {
        // A match's own "day" overrides its round's, which lets one round span several days. The
        // value is an offset in days from today.
        return (ref.match.has("day") ? ref.match : ref.round).get("day").getAsInt();
    }

    /**
     * A live match started as long ago as its minute tells, plus the break; the others start at
     * their hour on their day.
     */
    private String date(Ref ref) {
        ZonedDateTime now = now();
        ZonedDateTime date;
        if (ref.match.has("minute")) {
            String minute = text(ref.match, "minute");
            // An empty minute counts as 90.
            int elapsed = minute.isEmpty() ? 90 : Integer.parseInt(minute);
            // Past minute 45 a 15-minute break is added: minute 60 gives a start 75 minutes ago,
            // minute 30 gives 30, and an empty minute gives 105. The start is truncated to the
            // minute.
            date = now.minusMinutes(elapsed > 45 ? elapsed + 15 : elapsed).truncatedTo(ChronoUnit.MINUTES);
        } else {
            // The match's "hour", as "HH:mm", is placed on today plus the day offset, in the
            // system zone.
            date = now.toLocalDate().plusDays(day(ref)).atTime(LocalTime.parse(text(ref.match, "hour"))).atZone(now.getZone());
        }
        // DATE_FORMAT comes from StandInHandler and is shared with GraphQLHandler.
        return date.format(DATE_FORMAT);
    }

    private Ref find(String sport, String id) {
        for (Ref ref : mMatches) {
            // Ids are compared within one sport only; the first match found in mMatches wins.
            if (ref.sport.equals(sport) && text(ref.match, "id").equals(id)) {
                return ref;
            }
        }
        return null;
    }

    // endregion

    // region rounds and rankings

    /**
     * The round's match day, by default the date of its day.
     */
    private String matchDay(JsonObject round) {
        // "md" is an explicit label, a number or a stage name. Otherwise the label is the ISO date
        // of today plus the round's day, so it changes as the server's today moves.
        return round.has("md") ? text(round, "md") : now().toLocalDate().plusDays(round.get("day").getAsInt()).toString();
    }

    private String roundName(JsonObject round) {
        String matchDay = matchDay(round);
        // A numeric label such as "5" becomes "Journée 5"; dates and stage names are kept as they
        // are.
        return matchDay.matches("\\d+") ? "Journée " + matchDay : matchDay;
    }

    private JsonArray roundMatches(JsonObject round) {
        JsonArray matches = new JsonArray();
        for (Ref ref : mMatches) {
            // Matches are selected by round identity and come out in mMatches order.
            if (ref.round == round) {
                matches.add(match(ref, false));
            }
        }
        return matches;
    }

    /**
     * The first round with a match still to finish, else the last one.
     */
    private int currentRound(JsonObject competition) {
        List<JsonObject> rounds = list(competition, "rounds");
        for (int i = 0; i < rounds.size(); i++) {
            for (Ref ref : mMatches) {
                // Live and coming matches count as unfinished, while postponed ones are skipped.
                // If rounds 0 and 1 are all finished and round 2 has a coming match, the answer is
                // 2.
                if (ref.round == rounds.get(i) && !isFinished(ref) && !"Postponed".equals(text(ref.match, "result"))) {
                    return i;
                }
            }
        }
        // When every round is done this is the last round. With no rounds it is -1, which is why
        // the callers check for rounds first.
        return rounds.size() - 1;
    }

    private JsonObject matchDays(JsonObject competition, boolean withAll) {
        List<JsonObject> rounds = list(competition, "rounds");
        int current = currentRound(competition);
        JsonObject json = new JsonObject();
        JsonObject matchDay = new JsonObject();
        // rounds.get(current) needs at least one round; league() and round() only call this after
        // checking that.
        matchDay.addProperty("match_day", matchDay(rounds.get(current)));
        json.add("current", matchDay);
        if (withAll) {
            JsonArray all = new JsonArray();
            for (JsonObject round : rounds) {
                all.add(matchDay(round));
            }
            json.add("all_matches", all);
        }
        return json;
    }

    /**
     * Adds the groups, or else the ranking, of a competition that has one.
     */
    private void addRanking(JsonObject json, String sport, JsonObject competition) {
        // Competitions without the "ranking" flag add nothing; json keeps only what was added
        // before.
        if (!flag(competition, "ranking", false)) {
            return;
        }
        if (sport.equals("tennis")) {
            // For tennis, the competition's "type" is the tour whose players are ranked.
            json.add("ranking", tennisRanking(text(competition, "type")));
            return;
        }
        List<Ref> finished = new ArrayList<>();
        List<String> teams = new ArrayList<>();
        for (Ref ref : mMatches) {
            // Only the competition's own matches count, not those of its children, because the
            // competition is compared by identity.
            if (ref.competition == competition) {
                for (String side : new String[]{"home", "away"}) {
                    // Teams are collected in first-seen order. That order is the starting order of
                    // the table, which the stable sort keeps for full ties.
                    if (!teams.contains(text(ref.match, side))) {
                        teams.add(text(ref.match, side));
                    }
                }
                if (isFinished(ref)) {
                    finished.add(ref);
                }
            }
        }
        if (competition.has("groups")) {
            JsonArray groups = new JsonArray();
            for (JsonObject data : list(competition, "groups")) {
                JsonObject group = new JsonObject();
                group.addProperty("name", text(data, "name"));
                if (data.has("conference")) {
                    group.addProperty("conference", text(data, "conference"));
                }
                List<String> groupTeams = new ArrayList<>();
                for (JsonElement team : array(data, "teams")) {
                    groupTeams.add(team.getAsString());
                }
                // Every group receives all finished matches; table keeps those that involve the
                // group's teams.
                group.add("ranking", table(sport, groupTeams, finished));
                groups.add(group);
            }
            json.add("groups", groups);
        } else {
            json.add("ranking", table(sport, teams, finished));
        }
    }

    /**
     * One team's results; home and away hold played, points, scored and conceded.
     */
    private static class Row {
        /**
         * Holds the team id; the rankings find a Row by this id through indexOf.
         */
        String id;
        int played;
        int won;
        int lost;
        int points;
        int scored;
        int conceded;
        /**
         * Each array holds played, points, scored and conceded.
         */
        int[] home = new int[4];
        int[] away = new int[4];

        int diff() {
            return scored - conceded;
        }
    }

    /**
     * The ranking of the teams from their finished matches. A team's trend compares its position
     * with the one before the last day of results.
     */
    private JsonArray table(String sport, List<String> teams, List<Ref> finished) {
        List<Ref> results = new ArrayList<>();
        int lastDay = Integer.MIN_VALUE;
        for (Ref ref : finished) {
            // A match is kept when either side is in the list, so group tables also see matches
            // against outside teams, which rows then skips.
            if (teams.contains(text(ref.match, "home")) || teams.contains(text(ref.match, "away"))) {
                results.add(ref);
                lastDay = Math.max(lastDay, day(ref));
            }
        }
        List<Ref> before = new ArrayList<>();
        for (Ref ref : results) {
            // before holds the results without those of the last result day. With no results at
            // all, lastDay stays at Integer.MIN_VALUE and before stays empty.
            if (day(ref) < lastDay) {
                before.add(ref);
            }
        }
        List<Row> rows = rows(sport, teams, results);
        List<Row> previousRows = rows(sport, teams, before);
        List<Row> homeRows = new ArrayList<>(rows);
        // Home points come first, then conceded minus scored ascending, which puts the larger home
        // difference first. A tie between 6 points at +3 and 6 points at +1 puts the +3 team
        // first.
        homeRows.sort(Comparator.comparingInt((Row row) -> -row.home[1]).thenComparingInt(row -> row.home[3] - row.home[2]));
        List<Row> awayRows = new ArrayList<>(rows);
        awayRows.sort(Comparator.comparingInt((Row row) -> -row.away[1]).thenComparingInt(row -> row.away[3] - row.away[2]));
        JsonArray json = new JsonArray();
        for (Row row : rows) {
            // Row does not override equals, so indexOf finds this very object.
            int position = rows.indexOf(row) + 1;
            // With no earlier results every team keeps its position and its trend is "still".
            // Every team has a previous row, because rows() creates one per team.
            int previous = before.isEmpty() ? position : indexOf(previousRows, row.id) + 1;
            JsonObject team = new JsonObject();
            team.addProperty("id", row.id);
            team.addProperty("name", teamName(row.id));
            team.addProperty("sport", sport);
            team.addProperty("logo", logo(row.id));
            team.addProperty("position", position);
            team.addProperty("points", row.points);
            team.addProperty("played", row.played);
            team.addProperty("diff", row.diff());
            team.addProperty("goal_for", row.scored);
            team.addProperty("goal_against", row.conceded);
            team.addProperty("home_position", homeRows.indexOf(row) + 1);
            team.addProperty("home_points", row.home[1]);
            team.addProperty("home_played", row.home[0]);
            team.addProperty("home_diff", row.home[2] - row.home[3]);
            team.addProperty("away_position", awayRows.indexOf(row) + 1);
            team.addProperty("away_points", row.away[1]);
            team.addProperty("away_played", row.away[0]);
            team.addProperty("away_diff", row.away[2] - row.away[3]);
            // A smaller position number is better, so moving from 4 to 2 is "up".
            team.addProperty("trends", position < previous ? "up" : position > previous ? "down" : "still");
            if (sport.equals("basket")) {
                Row leader = rows.get(0);
                // Locale.ROOT keeps the decimal point regardless of the system locale: 7 wins from
                // 10 games gives "0.700", and no games gives "0.000".
                team.addProperty("win_percentage", String.format(Locale.ROOT, "%.3f", row.played > 0 ? (double) row.won / row.played : 0));
                // The leader is the first row in win-share order. With the leader at 8-2 and the
                // team at 6-4 the result is (2 + 2) / 2 = 2, shown as "2"; a team at 7-4 gets (1 +
                // 2) / 2 = 1.5, shown as "1.5".
                double behind = ((leader.won - row.won) + (row.lost - leader.lost)) / 2.0;
                team.addProperty("game_behind", behind == Math.rint(behind) ? String.valueOf((int) behind) : String.valueOf(behind));
            }
            json.add(team);
        }
        return json;
    }

    /**
     * Rows sorted by points, difference, then scored; basket by share of wins.
     */
    private List<Row> rows(String sport, List<String> teams, List<Ref> results) {
        // Holds the points for a win and for a draw. Tennis never reaches here, because addRanking
        // sends it to tennisRanking.
        int[] points = POINTS.get(sport);
        List<Row> rows = new ArrayList<>();
        // Every listed team gets a zero row first, so a team without any result still appears in
        // the table.
        for (String team : teams) {
            Row row = new Row();
            row.id = team;
            rows.add(row);
        }
        for (Ref ref : results) {
            int[] score = score(ref);
            int winner = winner(ref, score);
            for (int side = 0; side < 2; side++) {
                int index = indexOf(rows, text(ref.match, side == 0 ? "home" : "away"));
                if (index < 0) {
                    // An opponent from another group.
                    continue;
                }
                Row row = rows.get(index);
                // A win earns points[0], a draw earns points[1] and a loss earns nothing. For
                // example, a football draw earns 1 and a rugby win earns 4.
                int earned = winner == side ? points[0] : winner == -1 ? points[1] : 0;
                int[] venue = side == 0 ? row.home : row.away;
                row.played++;
                // A draw counts as neither won nor lost, but it does count as played.
                row.won += winner == side ? 1 : 0;
                row.lost += winner == 1 - side ? 1 : 0;
                row.points += earned;
                row.scored += score[side];
                row.conceded += score[1 - side];
                venue[0]++;
                venue[1] += earned;
                venue[2] += score[side];
                venue[3] += score[1 - side];
            }
        }
        // In basket, a team without games gets the key 0, ties with teams that have no wins, and
        // ranks below any team with a win. The other sports sort by points, then difference, then
        // goals scored, all descending; the sort is stable, so full ties keep the teams' order.
        Comparator<Row> order = sport.equals("basket")
                ? Comparator.comparingDouble((Row row) -> row.played > 0 ? -(double) row.won / row.played : 0)
                : Comparator.comparingInt((Row row) -> -row.points).thenComparingInt(row -> -row.diff()).thenComparingInt(row -> -row.scored);
        rows.sort(order);
        return rows;
    }

    private static int indexOf(List<Row> rows, String id) {
        // Searches by team id and returns -1 when the id is not among the rows.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // endregion

    // region teams and players

    private String logo(String teamId) {
        return mServer.url() + "/images/teams/" + teamId + ".png";
    }

    private String teamName(String id) {
        JsonObject team = mTeams.get(id);
        // Teams have a "name"; tennis players have first and last names instead.
        return team.has("name") ? text(team, "name") : text(team, "first_name") + " " + text(team, "last_name");
    }

    private JsonObject tennisPlayer(JsonObject data) {
        JsonObject player = new JsonObject();
        for (String key : new String[]{"id", "first_name", "last_name", "nationality"}) {
            player.addProperty(key, text(data, key));
        }
        // The flag URL uses the nationality in lower case.
        player.addProperty("flag", mServer.url() + "/images/flags/" + text(data, "nationality").toLowerCase(Locale.ROOT) + ".png");
        return player;
    }

    /**
     * The player of the team's squad with that number.
     */
    private static JsonObject squadPlayer(JsonObject team, int number) {
        // Looks for the squad entry whose first element equals the number; a number not in the
        // squad throws IllegalStateException.
        for (JsonElement data : array(team, "squad")) {
            JsonArray entry = data.getAsJsonArray();
            if (entry.get(0).getAsInt() == number) {
                String[] names = entry.get(1).getAsString().split(" ", 2);
                JsonObject player = new JsonObject();
                // The player id combines the team id and the number: team "psg" and number 10 give
                // "psg-10".
                player.addProperty("id", text(team, "id") + "-" + number);
                player.addProperty("first_name", names[0]);
                player.addProperty("last_name", names[1]);
                player.addProperty("number", number);
                player.addProperty("position", POSITIONS.get(entry.get(2).getAsString()));
                // The captain is stored on the team as a squad number.
                player.addProperty("is_captain", team.has("captain") && team.get("captain").getAsInt() == number);
                return player;
            }
        }
        throw new IllegalStateException("No player " + number + " in " + text(team, "id"));
    }

    /**
     * A name given as such, or the squad number of a player.
     */
    private static String playerName(JsonObject team, JsonElement who) {
        // A string is taken as the name as it stands; anything else is read as a squad number.
        if (who.getAsJsonPrimitive().isString()) {
            return who.getAsString();
        }
        JsonObject player = squadPlayer(team, who.getAsInt());
        return text(player, "first_name") + " " + text(player, "last_name");
    }

    // endregion

    // region helpers

    private static ZonedDateTime now() {
        // The clock the app reads, so that a host which shifts it moves the server's today too.
        return Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault());
    }

    /**
     * The season of today: from July on, this year and the next.
     */
    private static String season() {
        LocalDate today = now().toLocalDate();
        // From July on the season starts this year; in March it started the year before. The
        // season is written "start-end", two consecutive years.
        int start = today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1;
        return start + "-" + (start + 1);
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        // A missing key reads as empty text, not null, so equals and isEmpty checks on absent
        // fields simply fail rather than throw.
        return value != null ? value.getAsString() : "";
    }

    private static boolean flag(JsonObject object, String key, boolean otherwise) {
        return object.has(key) ? object.get(key).getAsBoolean() : otherwise;
    }

    private static JsonArray array(JsonObject object, String key) {
        // The empty array for a missing key is not attached to the object.
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray newArray(JsonObject object, String key) {
        // The array is attached before it is returned, so whatever the caller adds shows up in the
        // object.
        JsonArray array = new JsonArray();
        object.add(key, array);
        return array;
    }

    private static List<JsonObject> list(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array(object, key)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> children(JsonObject competition) {
        // Children listed under "competitions" come before those listed under "tournaments". list
        // returns a new list each time, so addAll leaves the data untouched.
        List<JsonObject> children = list(competition, "competitions");
        children.addAll(list(competition, "tournaments"));
        return children;
    }

    private static String escape(String text) {
        // "&" is replaced first, so the "&lt;" and "&gt;" added afterwards are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // endregion
}
