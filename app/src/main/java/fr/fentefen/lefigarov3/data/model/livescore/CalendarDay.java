/*
 * Converts one day of livescore results between its stored row and memory: newInstance rebuilds it
 * from a column map, parsing the data column as JSON keyed by sport, and getContentValues writes
 * it back. The list methods walk the competitions of data and flatten their matches into
 * header-and-match rows for display, a plain match list, or an ongoing count; each treats a null
 * data as an empty day.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The matches of a day, by sport: one row of the day table, whose _id is the date (yyyy-MM-dd).
 */
public class CalendarDay {
    private String date;
    private Map<String, CalendarDayCompetition> data;
    private long updateTimestamp;

    /**
     * An empty or absent data or update_timestamp column leaves the field at null or 0; a
     * non-numeric timestamp throws NumberFormatException.
     */
    public static CalendarDay newInstance(Hashtable<String, String> columnsMap) {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.date = columnsMap.get("_id");
        String json = columnsMap.get("data");
        if (!TextUtils.isEmpty(json)) {
            calendarDay.data = CommonsLowerBase.sGson.fromJson(json, new TypeToken<Map<String, CalendarDayCompetition>>() {
            }.getType());
        }
        String updateTimestamp = columnsMap.get("update_timestamp");
        if (!TextUtils.isEmpty(updateTimestamp)) {
            calendarDay.updateTimestamp = Long.parseLong(updateTimestamp);
        }
        return calendarDay;
    }

    /**
     * Gson writes a null data as the text "null", which newInstance parses back to a null map, so
     * an empty day survives a round trip.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", date);
        values.put("data", CommonsLowerBase.sGson.toJson(data));
        values.put("update_timestamp", updateTimestamp);
        return values;
    }

    /**
     * Every match, under a header per sport and competition.
     */
    public List<Object> getMatchesWithHeaders() {
        return getMatchesWithHeaders(null);
    }

    /**
     * The ongoing matches, under a header per sport and competition.
     */
    public List<Object> getLiveMatchesWithHeaders() {
        return getMatchesWithHeaders(Match.STATE.ONGOING);
    }

    /**
     * Competitions come in data's iteration order; for a map parsed by Gson, that is the order of
     * the JSON keys.
     */
    private List<Object> getMatchesWithHeaders(Match.STATE state) {
        List<Object> items = new ArrayList<>();
        if (data != null) {
            for (CalendarDayCompetition competition : data.values()) {
                items.addAll(LivescoreUtils.getMatchesWithHeaders(competition.getName(), competition.getMatches(), state));
            }
        }
        return items;
    }

    public List<Match> getAllMatches() {
        List<Match> matches = new ArrayList<>();
        if (data != null) {
            for (CalendarDayCompetition competition : data.values()) {
                // A competition whose matches list is null adds nothing.
                if (competition.getMatches() != null) {
                    matches.addAll(competition.getMatches());
                }
            }
        }
        return matches;
    }

    public int getOnGoingMatches() {
        int onGoing = 0;
        if (data != null) {
            for (CalendarDayCompetition competition : data.values()) {
                // Each competition counts its own ONGOING matches, e.g. 2 live in football and 1
                // in tennis give 3.
                onGoing += competition.getOnGoingMatches();
            }
        }
        return onGoing;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setData(Map<String, CalendarDayCompetition> data) {
        this.data = data;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
