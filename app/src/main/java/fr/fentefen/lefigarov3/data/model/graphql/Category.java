/*
 * Copies one section between a database cursor row and ContentValues: newInstance reads the
 * cursor's current row into a column-name map and parses the numeric columns through number(),
 * while getContentValues writes every field back, with empty text for null strings. The setters
 * change the user's choice, its order and the timestamps between those two steps; id, name,
 * position, url and rankingType have no setters.
 */
package fr.fentefen.lefigarov3.data.model.graphql;

import android.content.ContentValues;
import android.database.Cursor;

import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Hashtable;

/**
 * A news section of the configuration, kept as a row of the category table with the user's
 * choice for "ma une".
 */
public class Category {
    private long id;
    private String name;
    private int position;
    private String url;
    private String rankingType;
    private boolean isChosen;
    private int userPosition;
    private long updateTimestamp;
    private long dateUpdated;

    /**
     * Reads the columns the cursor has; the others keep their defaults.
     */
    public static Category newInstance(Cursor cursor) {
        // An absent column gives null from the map, so name, url and rankingType stay null when
        // the cursor has fewer columns.
        Hashtable<String, String> row = UtilsLowerBase.getHashtable(cursor);
        Category category = new Category();
        category.id = number(row, "_id");
        category.name = row.get("name");
        // Narrowed from long to int; a value past the int range wraps.
        category.position = (int) number(row, "position");
        category.url = row.get("url");
        category.rankingType = row.get("ranking_type");
        category.isChosen = UtilsLowerBase.getBooleanFromString(row.get("chosen"));
        category.userPosition = (int) number(row, "user_position");
        category.updateTimestamp = number(row, "update_timestamp");
        category.dateUpdated = number(row, "date_updated");
        return category;
    }

    /**
     * An absent column gives 0, e.g. no "date_updated" column leaves 0L; a present but non-numeric
     * value such as an empty string throws NumberFormatException.
     */
    private static long number(Hashtable<String, String> row, String column) {
        return row.containsKey(column) ? Long.parseLong(row.get(column)) : 0L;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getRankingType() {
        return rankingType;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(int userPosition) {
        this.userPosition = userPosition;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public long getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // Null strings are written as empty text, so a null name read back through newInstance
        // returns as "" rather than null.
        values.put("name", name != null ? name : "");
        values.put("position", position);
        values.put("url", url != null ? url : "");
        values.put("ranking_type", rankingType != null ? rankingType : "");
        // Stored as a Boolean; newInstance reads it back through
        // UtilsLowerBase.getBooleanFromString.
        values.put("chosen", isChosen);
        values.put("user_position", userPosition);
        values.put("update_timestamp", updateTimestamp);
        values.put("date_updated", dateUpdated);
        return values;
    }
}
