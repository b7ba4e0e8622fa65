/*
 * Holds a parsed livescore round payload: its match list and the match_days block. Gson fills the
 * private fields directly, and the nested MatchDays and MatchDay classes expose values only
 * through static accessors. Callers use getAllRounds and getCurrentMatchDay, which return null
 * when match_days is absent.
 */
package fr.fentefen.lefigarov3.data.model.livescore.helper;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.data.model.livescore.Match;

import java.util.List;

public class RoundResponse {
    private List<Match> matches;

    @SerializedName("match_days")
    private MatchDays matchDays;

    private static Gson sGson = new Gson();

    /**
     * Returns null when match_days is absent. Otherwise it returns the list read from its
     * "all_matches" key, which may itself be null.
     */
    public List<String> getAllRounds() {
        if (matchDays == null) {
            return null;
        }
        return MatchDays.getAllRounds(matchDays);
    }

    public List<Match> getMatches() {
        return matches;
    }

    /**
     * Returns null when match_days or its current entry is absent.
     */
    public String getCurrentMatchDay() {
        if (matchDays != null && MatchDays.getCurrent(matchDays) != null) {
            // The result is the current entry's "match_day" string, which can itself be null.
            return MatchDay.getMatchDay(MatchDays.getCurrent((matchDays)));
        }
        return null;
    }

    private static class MatchDays {

        private MatchDay previous;

        private MatchDay current;

        /**
         * Gson reads this from the "all_matches" key, so the annotation value must stay even if
         * the field is renamed.
         */
        @SerializedName("all_matches")
        private List<String> allRounds;

        private MatchDay next;


        static List<String> getAllRounds(MatchDays matchDays) {
            return matchDays.allRounds;
        }

        public static MatchDay getCurrent(MatchDays matchDays) {
            return matchDays.current;
        }
    }

    private static class MatchDay {
        private String name;
        /**
         * With no annotation, Gson matches this field name directly to the JSON key.
         */
        private String match_day;

        public static String getMatchDay(MatchDay matchDay) {
            return matchDay.match_day;
        }
    }
}
