/*
 * Turns each content uri into a table and an optional key column. It then runs the query, insert,
 * update or delete on the writable database of ArticleDatabaseHelper and tells the content
 * resolver which uri changed. The static block registers the paths in the same order as MATCHES,
 * so a UriMatcher code doubles as the MATCHES row. The match, where and whereArgs methods turn a
 * uri into a table, a selection and its arguments, and every operation uses them the same way.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.ArticleEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.CategoryEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SectionEntry;

/**
 * The phone's provider of the news database (authority com.sport24.android_graphql). A uri names
 * a table, and its last segment, when it has one, the rows of that table.
 */
public class ArticleDatabaseProvider extends ContentProvider {

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * By match code: the table, and the column that the uri's last segment selects (null for the
     * whole table).
     */
    private static final String[][] MATCHES = {
            {CategoryEntry.TABLE_NAME, null},
            {CategoryEntry.TABLE_NAME, "_id"},
            {SectionEntry.TABLE_NAME, "category_id"},
            {ArticleEntry.TABLE_NAME, null},
            {ArticleEntry.TABLE_NAME, "url"},
            {ArticleEntry.TABLE_NAME, "_id"}
    };

    /**
     * A segment goes to the first path that takes it, so a name comes before the "*" beside it.
     */
    static {
        String authority = ArticleDatabaseContract.CONTENT_AUTHORITY;
        String[] paths = {"category", "category/#", "section/category/#", "article", "article/article_url/*", "article/*"};
        for (int i = 0; i < paths.length; i++) {
            // The match code is the path's index, so paths and MATCHES must keep the same order
            // and length; for example article/abc gets code 5, which is MATCHES[5], the article
            // table keyed by _id.
            URI_MATCHER.addURI(authority, paths[i], i);
        }
    }

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        // Returns at once without opening the database; getDatabase opens it on first use, and
        // every later call reuses the same handle.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            mDatabase = ArticleDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        }
        return mDatabase;
    }

    private String[] match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        // UriMatcher returns NO_MATCH (-1) for an unregistered path, so every operation on such a
        // uri throws before it touches any table.
        if (match < 0) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return MATCHES[match];
    }

    private static String where(String[] match, String selection) {
        // With a key column, the uri's key is joined before the caller's selection: category/42
        // with "chosen = 1" becomes "(_id = ?) AND (chosen = 1)", and with a null selection it
        // becomes "_id = ?" alone.
        return match[1] == null ? selection : DatabaseUtils.concatenateWhere(match[1] + " = ?", selection);
    }

    private static String[] whereArgs(String[] match, Uri uri, String[] selectionArgs) {
        String[] uriArgs = {uri.getLastPathSegment()};
        // The uri's last segment goes first so that it binds to the leading "?" added by where:
        // category/42 with args {"1"} gives {"42", "1"}. Whole-table uris pass the caller's args
        // through unchanged, even when they are null.
        return match[1] == null ? selectionArgs : selectionArgs == null ? uriArgs : DatabaseUtils.appendSelectionArgs(uriArgs, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] match = match(uri);
        Cursor cursor = getDatabase().query(match[0], projection, where(match, selection), whereArgs(match, uri, selectionArgs), null, null, sortOrder);
        // Lets a later notifyChange on this uri tell the cursor's observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * A row of the same _id is replaced.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] match = match(uri);
        long row = getDatabase().insertWithOnConflict(match[0], null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned uri ends with the row's _id when the values carry one, otherwise with the
        // rowid, which insertWithOnConflict sets to -1 when the insert fails.
        String id = values.getAsString("_id");
        return uri.buildUpon().appendPath(id != null ? id : String.valueOf(row)).build();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] match = match(uri);
        int rows = getDatabase().update(match[0], values, where(match, selection), whereArgs(match, uri, selectionArgs));
        // Observers hear of an update only when it changed at least one row, whereas delete
        // notifies them whatever the count.
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] match = match(uri);
        int rows = getDatabase().delete(match[0], where(match, selection), whereArgs(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any uri.
        return null;
    }
}
