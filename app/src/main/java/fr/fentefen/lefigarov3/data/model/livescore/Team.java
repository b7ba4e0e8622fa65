/*
 * Models a team from two sources. Gson fills the live feed fields such as score, rankings, lineup,
 * bookings, statistics and per-quarter scores. newInstance and getContentValues map a smaller
 * local set: identity fields, timestamps, three ordering ints, the push flag and a JSON-encoded
 * map of match lists. Display helpers turn these fields into a name, four quarter scores, a
 * four-cell ranking row and a trend drawable id.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Team {

    private static final String TREND_UP = "up";
    private static final String TREND_DOWN = "down";
    private static final String TREND_STILL = "still";

    @SerializedName("is_winner")
    private boolean isWinner;
    private String id;
    private String name;
    /**
     * The feed key "sport" fills this field, while the local column is "competition_id".
     * getTableData compares a separate sportId argument and does not read this field.
     */
    @SerializedName("sport")
    private String competitionId;
    private String logo;
    private int score;
    private int position;
    @SerializedName("game_behind")
    private String gameBehind;
    private int points;
    private int played;
    private int diff;
    private List<Goal> goals;
    private List<Player> players;
    private int sets;
    private int[] games;
    @SerializedName("shoot_out")
    private List<Penalty> penalties;
    @SerializedName("penalty_score")
    private String penaltyScore;
    @SerializedName("win_percentage")
    private String winPercentage;
    @SerializedName("is_home")
    private boolean isHome;
    private List<Booking> bookings;
    @SerializedName("home_position")
    private int homePosition;
    @SerializedName("home_points")
    private int homePoints;
    @SerializedName("home_played")
    private int homePlayed;
    @SerializedName("home_diff")
    private int homeDiff;
    @SerializedName("away_position")
    private int awayPosition;
    @SerializedName("away_points")
    private int awayPoints;
    @SerializedName("away_played")
    private int awayPlayed;
    @SerializedName("away_diff")
    private int awayDiff;
    /**
     * Compared case-sensitively against the three TREND_ constants in getTrendsImageId.
     */
    private String trends;
    @SerializedName("goal_for")
    private int goalsScored;
    @SerializedName("goal_against")
    private int goalsLost;
    private LineUp lineup;
    private List<Substitution> substitutions;
    private Statistics statistics;
    @SerializedName("score_by_quarter_time")
    private Quarters quarters;

    /**
     * Persisted as one JSON string in the "matches_data" column rather than as separate rows.
     */
    private Map<String, List<Match>> matches;


    /**
     * The fields from here on are the ones newInstance and getContentValues move to and from
     * snake_case column names.
     */
    private long updateTimestamp;
    private long matchesUpdateTimestamp;
    private int positionOrder;
    private int suggestedOrder;
    private int selectedOrder;
    private boolean isPushSubscribed;

    /**
     * Numeric columns follow the same rule as in Round: an empty or missing value keeps 0, and
     * non-numeric text throws from parseLong or parseInt.
     */
    public static Team newInstance(Hashtable<String, String> info) {
        Team team = new Team();
        team.id = info.get("_id");
        team.name = info.get("name");
        team.competitionId = info.get("competition_id");
        team.logo = info.get("logo");
        String updateTimestamp = info.get("update_timestamp");
        if (!TextUtils.isEmpty(updateTimestamp)) {
            team.updateTimestamp = Long.parseLong(updateTimestamp);
        }

        String matchesUpdateTimestamp = info.get("matches_update_timestamp");
        if (!TextUtils.isEmpty(matchesUpdateTimestamp)) {
            team.matchesUpdateTimestamp = Long.parseLong(matchesUpdateTimestamp);
        }

        String positionOrder = info.get("position_order");
        if (!TextUtils.isEmpty(positionOrder)) {
            team.positionOrder = Integer.parseInt(positionOrder);
        }

        String suggestedOrder = info.get("suggested_order");
        if (!TextUtils.isEmpty(suggestedOrder)) {
            team.suggestedOrder = Integer.parseInt(suggestedOrder);
        }

        String selectedOrder = info.get("selected_order");
        if (!TextUtils.isEmpty(selectedOrder)) {
            team.selectedOrder = Integer.parseInt(selectedOrder);
        }

        String isPushSubscribed = info.get("is_push_subscribed");
        if (!TextUtils.isEmpty(isPushSubscribed)) {
            // The emptiness check keeps the default false when the column is missing.
            team.isPushSubscribed = UtilsLowerBase.getBooleanFromString(isPushSubscribed);
        }

        String matches = info.get("matches_data");
        if (!TextUtils.isEmpty(matches)) {
            // A TypeToken is needed because the generic type is erased at runtime. With plain
            // Map.class, Gson would not build Match lists as the values.
            Type mapType = new TypeToken<Map<String, List<Match>>>() {
            }.getType();
            team.matches = CommonsLowerBase.sGson.fromJson(matches, mapType);
        }
        return team;
    }

    /**
     * Unlike Round, "_id" is always put, even when id is null. "matches_data" is written only for
     * a non-null map, so an absent map stays null after reading the row back.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("name", name);
        contentValues.put("competition_id", competitionId);
        contentValues.put("logo", logo);

        contentValues.put("update_timestamp", updateTimestamp);
        contentValues.put("matches_update_timestamp", matchesUpdateTimestamp);

        contentValues.put("position_order", positionOrder);
        contentValues.put("suggested_order", suggestedOrder);
        contentValues.put("selected_order", selectedOrder);
        contentValues.put("is_push_subscribed", isPushSubscribed);

        if (matches != null) {
            contentValues.put("matches_data", CommonsLowerBase.sGson.toJson(matches));
        }

        return contentValues;
    }

    /**
     * The name wins when it is non-empty. Otherwise one player gives that player's last name, and
     * two non-null players give "A/B" from last names "A" and "B". No players, three or more
     * players, or a null entry all return "".
     */
    public String getDisplayName() {
        String teamName = "";
        if (!TextUtils.isEmpty(name)) {
            teamName = name;
        } else if (players != null && players.size() > 0) {
            if (players.size() == 1 && players.get(0) != null) {
                teamName = players.get(0).getLastName();
            } else if (players.size() == 2 && players.get(0) != null && players.get(1) != null) {
                teamName = players.get(0).getLastName() + "/" + players.get(1).getLastName();
            }
        }
        return teamName;
    }

    /**
     * The result always has four cells, q1 to q4 in order, and stays all zeros when the feed had
     * no per-quarter scores.
     */
    public int[] getQuarters() {
        int[] quarters = new int[4];
        if (this.quarters != null) {
            quarters[0] = Quarters.getQ1(this.quarters);
            quarters[1] = Quarters.getQ2(this.quarters);
            quarters[2] = Quarters.getQ3(this.quarters);
            quarters[3] = Quarters.getQ4(this.quarters);
        }
        return quarters;
    }

    /**
     * Always returns four strings whose meaning depends on tableType. Attack and defence rankings
     * put null in cell 0, so callers must handle a null cell. By default, position 3, points 40,
     * played 20 and diff 12 give {"3","40","20","12"}. For basketball the row is position, win
     * percentage (null if absent), games behind ("0" when empty) and played.
     */
    public String[] getTableData(int tableType, String sportId) {
        String[] tableData = new String[4];

        switch (tableType) {
            case LivescoreCommons.RANKING_AWAY:
                tableData[0] = String.valueOf(awayPosition);
                tableData[1] = String.valueOf(awayPoints);
                tableData[2] = String.valueOf(awayPlayed);
                tableData[3] = String.valueOf(awayDiff);
                break;
            case LivescoreCommons.RANKING_HOME:
                tableData[0] = String.valueOf(homePosition);
                tableData[1] = String.valueOf(homePoints);
                tableData[2] = String.valueOf(homePlayed);
                tableData[3] = String.valueOf(homeDiff);
                break;
            case LivescoreCommons.RANKING_ATTACK:
                tableData[0] = null;
                tableData[1] = String.valueOf(goalsScored);
                tableData[2] = String.valueOf(points);
                tableData[3] = String.valueOf(played);
                break;
            case LivescoreCommons.RANKING_DEFENCE:
                tableData[0] = null;
                tableData[1] = String.valueOf(goalsLost);
                tableData[2] = String.valueOf(points);
                tableData[3] = String.valueOf(played);
                break;
            default:
                tableData[0] = String.valueOf(position);
                if (LivescoreCommons.COMPETITION_BASKET.equals(sportId)) {
                    tableData[1] = winPercentage;
                    tableData[2] = !TextUtils.isEmpty(gameBehind) ? gameBehind : "0";
                    tableData[3] = String.valueOf(played);
                } else {
                    tableData[1] = String.valueOf(points);
                    tableData[2] = String.valueOf(played);
                    tableData[3] = String.valueOf(diff);
                }
                break;

        }

        return tableData;
    }

    /**
     * A null or unrecognised trend falls back to the transparent drawable, so the view still gets
     * a valid resource id.
     */
    public int getTrendsImageId() {
        int imageId = R.drawable.transparent_image;
        if (trends != null) {
            if (trends.equals(TREND_UP)) {
                imageId = R.drawable.livescore_table_up;
            } else if (trends.equals(TREND_DOWN)) {
                imageId = R.drawable.livescore_table_down;
            } else if (trends.equals(TREND_STILL)) {
                imageId = R.drawable.livescore_table_equal;
            }
        }

        return imageId;
    }


    /**
     * Used by newInstance, which then sets fields directly.
     */
    public Team() {
    }

    /**
     * Sets only the four identity fields. Everything else keeps Java defaults until it is set.
     */
    public Team(String id, String name, String competition, String logo) {
        this.id = id;
        this.name = name;
        this.competitionId = competition;
        this.logo = logo;
    }

    public int getAwayPosition() {
        return awayPosition;
    }

    public List<Booking> getBookings() {
        return bookings;
    }

    /**
     * Returns the first official's name, or null when there is no lineup, no officials, or the
     * first entry is null.
     */
    public String getCoach() {
        if (lineup != null && lineup.officials != null && lineup.officials.size() > 0 && lineup.officials.get(0) != null) {
            return lineup.officials.get(0).getName();
        } else {
            return null;
        }
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public int getDiff() {
        return diff;
    }

    /**
     * numDay must be non-negative, since only the upper bound is checked. For games {6,4}, numDay
     * 1 gives 4 and numDay 2 gives 0, while getGameResult gives "4" and "-".
     */
    public int getGameIntResult(int numDay) {
        return (games != null && games.length > numDay) ? games[numDay] : 0;
    }

    public String getGameResult(int numDay) {
        return (games != null && games.length > numDay) ? String.valueOf(games[numDay]) : "-";
    }

    public int[] getGames() {
        return games;
    }

    public List<Goal> getGoals() {
        return goals;
    }

    public int getGoalsLost() {
        return goalsLost;
    }

    public int getGoalsScored() {
        return goalsScored;
    }

    public int getHomePosition() {
        return homePosition;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public Map<String, List<Match>> getMatches() {
        return matches;
    }

    public long getMatchesUpdateTimestamp() {
        return matchesUpdateTimestamp;
    }

    public String getName() {
        return name;
    }

    public List<Penalty> getPenalties() {
        return penalties;
    }

    public String getPenaltyScore() {
        return penaltyScore;
    }

    public int getPlayed() {
        return played;
    }

    public int getPoints() {
        return points;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionOrder() {
        return positionOrder;
    }

    public int getScore() {
        return score;
    }

    public int getSelectedOrder() {
        return selectedOrder;
    }

    public int getSets() {
        return sets;
    }

    /**
     * Returns the lineup's list directly, or null when there is no lineup. The same holds for
     * getSubstitutes.
     */
    public List<Player> getStarters() {
        return lineup != null ? lineup.starters : null;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public List<Player> getSubstitutes() {
        return lineup != null ? lineup.substitutes : null;
    }

    public List<Substitution> getSubstitutions() {
        return substitutions;
    }

    public int getSuggestedOrder() {
        return suggestedOrder;
    }

    /**
     * This is the same players list that getDisplayName falls back to when the name is empty.
     */
    public List<Player> getTennisPlayers() {
        return players;
    }

    public boolean isPushSubscribed() {
        return isPushSubscribed;
    }

    public boolean isWinner() {
        return isWinner;
    }

    public void setMatches(Map<String, List<Match>> matches) {
        this.matches = matches;
    }

    public void setMatchesUpdateTimestamp(long matchesUpdateTimestamp) {
        this.matchesUpdateTimestamp = matchesUpdateTimestamp;
    }

    public void setPositionOrder(int positionOrder) {
        this.positionOrder = positionOrder;
    }

    public void setPushSubscribed(boolean pushSubscribed) {
        isPushSubscribed = pushSubscribed;
    }

    public void setSelectedOrder(int selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    public void setSuggestedOrder(int suggestedOrder) {
        this.suggestedOrder = suggestedOrder;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Filled only by Gson through the "lineup" key. Its lists are reached through getStarters,
     * getSubstitutes and getCoach.
     */
    private class LineUp {
        List<Player> starters;
        List<Player> substitutes;
        List<Player> officials;
    }

    public class Penalty {

        /**
         * The feed key "players" holds the taker's name for this kick.
         */
        @SerializedName("players")
        private String name;
        private String outcome;

        public String getName() {
            return name;
        }

        /**
         * Only the exact, case-sensitive outcome "Scored" counts. Any other value, or none, reads
         * as not scored.
         */
        public boolean isScored() {
            return !TextUtils.isEmpty(outcome) && outcome.equals("Scored");
        }
    }

    /**
     * Gson fills these fields from "score_by_quarter_time". getQuarters reads them through the
     * static accessors, and a missing quarter reads as 0.
     */
    private static class Quarters {
        private int q1;
        private int q2;
        private int q3;
        private int q4;

        static int getQ1(Quarters quarters) {
            return quarters.q1;
        }

        static int getQ2(Quarters quarters) {
            return quarters.q2;
        }

        static int getQ3(Quarters quarters) {
            return quarters.q3;
        }

        static int getQ4(Quarters quarters) {
            return quarters.q4;
        }
    }
}
