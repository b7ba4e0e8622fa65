/*
 * Gson-mapped league payload holding groups, rounds (read from the JSON "matches" key), match days
 * and a team ranking. getRankingGroupsContentValues turns groups and ranking back into JSON
 * strings inside ContentValues, ready to be stored as two columns. getCurrentMatchDay reaches the
 * current match-day value through two private nested classes that Gson fills from the "match_days"
 * object.
 */
package fr.fentefen.lefigarov3.data.model.livescore.helper;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.data.model.livescore.Group;
import fr.fentefen.lefigarov3.data.model.livescore.Round;
import fr.fentefen.lefigarov3.data.model.livescore.Team;

import java.util.List;

public class LeagueResponse {

    private List<Group> groups;

    @SerializedName("matches")
    private List<Round> rounds;

    @SerializedName("match_days")
    private MatchDays matchDays;

    private List<Team> ranking;

    private static Gson sGson = new Gson();

    /**
     * Returns null only when both ranking and groups are absent; otherwise both keys are always
     * set, with an empty string standing for a missing list. For example, groups present and
     * ranking null gives groups as JSON text and ranking as "".
     */
    public ContentValues getRankingGroupsContentValues() {
        if (ranking == null && groups == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        if (groups != null) {
            // Uses the one static Gson instance shared by every LeagueResponse.
            values.put("groups", sGson.toJson(groups));
        } else {
            values.put("groups", "");
        }
        if (ranking != null) {
            values.put("ranking", sGson.toJson(ranking));
        } else {
            values.put("ranking", "");
        }

        return values;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<Team> getRanking() {
        return ranking;
    }

    public List<Round> getRounds() {
        return rounds;
    }

    public void setRounds(List<Round> rounds) {
        this.rounds = rounds;
    }

    /**
     * Walks matchDays, then current, then match_day, and returns null if either of the first two
     * levels is missing; a present current entry without match_day still yields null from the last
     * step.
     */
    public String getCurrentMatchDay() {
        if (matchDays != null && MatchDays.getCurrent(matchDays) != null) {
            return MatchDay.getMatchDay(MatchDays.getCurrent((matchDays)));
        }
        return null;
    }

    /**
     * Filled by Gson from the match_days object; current is the only field that this class reads
     * back.
     */
    private static class MatchDays {
        private MatchDay previous;

        private MatchDay current;

        private MatchDay next;

        public static MatchDay getCurrent(MatchDays matchDays) {
            return matchDays.current;
        }
    }

    /**
     * One entry of match_days; only match_day is read, through the static getMatchDay.
     */
    private static class MatchDay {
        private String name;
        private String match_day;

        public static String getMatchDay(MatchDay matchDay) {
            return matchDay.match_day;
        }
    }

}
