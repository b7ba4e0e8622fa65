/*
 * Holds the article data the phone sends to the watch, plus the watch-side placement: a category
 * id, a position and an update timestamp. Placement is set after construction and is 0 until then.
 * newInstance reads a row from a cursor and getContentValues writes one back; WearUtils converts
 * the same fields to and from a DataMap. Every article field except the placement is final.
 */
package fr.fentefen.lefigarov3.data.graphql;

import android.content.ContentValues;
import android.database.Cursor;

import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Hashtable;

/**
 * The part of an article that the phone sends to the watch, and that the watch keeps as one row of
 * its "article" table (DatabaseHelper), in a category at a position.
 */
public class WearArticleBase {

    private final String id;
    private final String url;
    private final String title;
    private final String subTitle;
    private final String defaultImage;
    private final String text;
    private final long dateCreated;
    private final boolean restricted;
    /**
     * Placement fields are mutable; newInstance does not read them back from the cursor, so a row
     * read that way keeps 0 for all three until they are set.
     */
    private long categoryId;
    private int position;
    /**
     * Only written out by getContentValues; the class has no getter for it.
     */
    private long updateTimestamp;

    public WearArticleBase(String id, String url, String title, String subTitle, String defaultImage, String text,
                           long dateCreated, boolean restricted) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.subTitle = subTitle;
        this.defaultImage = defaultImage;
        this.text = text;
        this.dateCreated = dateCreated;
        this.restricted = restricted;
    }

    /**
     * The cursor's current row of the article table; the columns it lacks stay null, 0 or false.
     */
    public static WearArticleBase newInstance(Cursor cursor) {
        // Null columns are absent from the table, so row.get returns null for them. That leaves
        // the strings null, the date 0 and restricted false.
        Hashtable<String, String> row = UtilsLowerBase.getHashtable(cursor);
        // The date text is parsed with Long.parseLong, so a value that is not a plain integer
        // throws NumberFormatException. restricted is true only for the stored text "1".
        return new WearArticleBase(row.get("_id"), row.get("url"), row.get("title"), row.get("sub_title"),
                row.get("default_image"), row.get("text"),
                row.get("date_created") != null ? Long.parseLong(row.get("date_created")) : 0L,
                UtilsLowerBase.getBooleanFromString(row.get("restricted")));
    }

    /**
     * Writes all eleven columns, placement included; Android stores the boolean restricted as 1 or
     * 0, which newInstance reads back as true or false.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("url", url);
        values.put("title", title);
        values.put("sub_title", subTitle);
        values.put("default_image", defaultImage);
        values.put("text", text);
        values.put("date_created", dateCreated);
        values.put("restricted", restricted);
        values.put("position", position);
        values.put("update_timestamp", updateTimestamp);
        values.put("category_id", categoryId);
        return values;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getText() {
        return text;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
