/*
 * Converts a competition round between a string-keyed row and ContentValues, and carries its
 * matches as a JSON array string through Gson. newInstance parses each numeric column only when
 * its text is non-empty, so absent keys leave those fields at 0. getContentValues writes the same
 * keys back, which lets a row written by it be read again by newInstance. setMatchesInfo copies a
 * main competition id and a competition id onto every Match already held in the list.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class Round {

    /**
     * One shared Gson instance both parses the "matches" column as Match[] and serializes the list
     * back, so the column keeps the same JSON array shape in both directions.
     */
    private static Gson sGson = new Gson();

    private long id;
    private long competitionId;
    private long serverUpdateTimestamp;
    private long updateTimestamp;
    private int position;

    /**
     * Hashtable.get returns null for an absent key and TextUtils.isEmpty treats null as empty, so
     * a missing numeric column leaves its field at 0. A non-empty value that is not a number makes
     * parseLong or parseInt throw NumberFormatException, and no round is returned.
     */
    public static Round newInstance(Hashtable<String, String> info) {

        Round round = new Round();

        String id = info.get("_id");
        if (!TextUtils.isEmpty(id)) {
            round.setId(Long.parseLong(id));
        }

        String competitionId = info.get("competition_id");
        if (!TextUtils.isEmpty(competitionId)) {
            round.setCompetitionId(Long.parseLong(competitionId));
        }

        String json = info.get("matches");
        // The text "null" is skipped because Gson parses it to a null array, and Arrays.asList
        // cannot wrap a null array.
        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
            // Arrays.asList returns a fixed-size list backed by the parsed array, so adding to or
            // removing from getMatches() later throws UnsupportedOperationException.
            round.setMatches(Arrays.asList(sGson.fromJson(json, Match[].class)));
        }

        String updateTimestamp = info.get("update_timestamp");
        if (!TextUtils.isEmpty(updateTimestamp)) {
            round.setUpdateTimestamp(Long.parseLong(updateTimestamp));
        }

        String serverUpdateTimestamp = info.get("server_update_timestamp");
        if (!TextUtils.isEmpty(serverUpdateTimestamp)) {
            round.setServerUpdateTimestamp(Long.parseLong(serverUpdateTimestamp));
        }

        String position = info.get("position");
        if (!TextUtils.isEmpty(position)) {
            round.setPosition(Integer.parseInt(position));
        }


        // These three columns are copied without an emptiness check, so a missing "match_day" or
        // "name" leaves that field null.
        round.setMatchDay(info.get("match_day"));
        round.setName(info.get("name"));
        round.setIsCurrent(UtilsLowerBase.getBooleanFromString(info.get("current")));

        return round;
    }

    /**
     * An id of 0, which is what a row without "_id" gives, leaves "_id" out of the values.
     * "matches" is written only when the list is non-null, so a round without matches round-trips
     * with matches still null. Timestamps and position are always written, even when they are 0.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        if (getId() != 0) {
            contentValues.put("_id", getId());
        }
        contentValues.put("competition_id", getCompetitionId());
        contentValues.put("match_day", getMatchDay());

        if (matches != null) {
            contentValues.put("matches", sGson.toJson(getMatches()));
        }

        contentValues.put("update_timestamp", getUpdateTimestamp());
        contentValues.put("server_update_timestamp", getServerUpdateTimestamp());
        contentValues.put("name", getName());
        contentValues.put("current", isCurrent());
        contentValues.put("position", getPosition());
        return contentValues;
    }

    private boolean isCurrent = false;
    /**
     * The annotation only affects Gson parsing of a Round. newInstance reads "match_day" by hand.
     */
    @SerializedName("match_day")
    private String matchDay;
    private List<Match> matches;
    private String name;


    /**
     * This does nothing when the list is null or empty. Otherwise it changes each Match object in
     * place, so anyone else holding the same list sees the new ids.
     */
    public void setMatchesInfo(String mainCompetitionId, String competitionId) {

        if (matches != null && matches.size() > 0) {
            for (Match match : matches) {
                match.setMainCompetitionId(mainCompetitionId);
                match.setCompetitionId(competitionId);
            }
        }

    }

    public long getCompetitionId() {
        return competitionId;
    }

    public long getId() {
        return id;
    }

    public String getMatchDay() {
        return matchDay;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public long getServerUpdateTimestamp() {
        return serverUpdateTimestamp;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCompetitionId(long competitionId) {
        this.competitionId = competitionId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setMatchDay(String matchDay) {
        this.matchDay = matchDay;
    }

    public void setMatches(List<Match> matches) {
        this.matches = matches;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setServerUpdateTimestamp(long serverUpdateTimestamp) {
        this.serverUpdateTimestamp = serverUpdateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
