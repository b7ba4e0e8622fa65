/*
 * Serves livescore cache reads and writes by mapping each incoming content URI to a table held by
 * the LivescoreDatabaseHelper singleton. The static URI_MATCHER turns a URI into an integer code,
 * and each operation switches on that code to choose a table and, for single-row or parent URIs,
 * its own WHERE clause built from URI segments. Query cursors register for change notification on
 * their URI, while insert, delete, update and bulkInsert call notifyChange on the URI they were
 * given, so open cursors are refreshed after writes. Every operation depends on mOpenHelper, which
 * the framework sets up by calling onCreate before any other method.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import fr.fentefen.lefigarov3.utils.LivescoreUtils;

/**
 * ContentProvider over the five livescore tables under the authority
 * "com.sport24.android.livescore". Every operation dispatches on URI_MATCHER codes, and any URI an
 * operation does not list throws UnsupportedOperationException. The exception is bulkInsert, which
 * defers to the base class.
 */
public class LivescoreDatabaseProvider extends ContentProvider
{

    private static final String TAG                             = LivescoreDatabaseProvider.class.getSimpleName();

    /**
     * Codes are grouped in hundreds per table. They only need to be distinct from one another.
     */
    private static final int    COMPETITION                     = 500;
    private static final int    COMPETITION_ID                  = 501;
    private static final int    COMPETITION_WITH_MAIN_AND_NORMAL  = 502;
    private static final int    ROUND                           = 600;
    private static final int    ROUND_ID                        = 601;
    private static final int    ROUND_WITH_COMPETITION          = 602;
    private static final int    MATCH                           = 700;
    private static final int    MATCH_WITH_COMPETITION_AND_ID   = 701;
    private static final int    DAY                             = 800;
    private static final int    DAY_ID                          = 801;
    /**
     * Kept in the day range because this code reads the day table, keyed by a computed date rather
     * than a URI segment.
     */
    private static final int    CALENDAR_TODAY                  = 802;
    private static final int    TEAM                            = 900;
    private static final int    TEAM_ID                         = 901;

    /**
     * Built once when the class loads and shared by every provider instance. Any URI that was not
     * registered matches as NO_MATCH, which falls to the default branch of each switch.
     */
    private static final UriMatcher URI_MATCHER                 = buildUriMatcher();

    /**
     * Assigned only in onCreate. It is the process-wide singleton, so other users of getInstance
     * share the same helper and its open connection.
     */
    private LivescoreDatabaseHelper mOpenHelper;

    private static UriMatcher buildUriMatcher() {

        // Passing NO_MATCH as the root code means the bare authority URI, with no path, resolves
        // to nothing.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "competition", COMPETITION);
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "competition/#", COMPETITION_ID);
        // Two free segments: the main competition first, then the competition. "competition/#"
        // differs because it takes exactly one numeric segment.
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "competition/*/*", COMPETITION_WITH_MAIN_AND_NORMAL);

        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "round", ROUND);
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "round/#", ROUND_ID);
        // Three segments, so this cannot collide with "round/#", which has two.
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "round/competition/#", ROUND_WITH_COMPETITION);

        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "match", MATCH);
        // Both segments are free text. query reads them back through the MatchEntry helpers, so
        // the segment order here must match what buildMatchUri produces in insert.
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "match/*/*", MATCH_WITH_COMPETITION_AND_ID);

        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "day", DAY);
        // "*" accepts any text segment, which fits the TEXT _id that the helper gives day rows.
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "day/*", DAY_ID);
        // Resolves to the day row whose _id equals LivescoreUtils.getCalendarDay(0). That value is
        // computed on each query, so the same URI can return a different row later.
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "today", CALENDAR_TODAY);

        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "team", TEAM);
        // As with days, the team segment is free text because team rows use a TEXT primary key.
        matcher.addURI(LivescoreDatabaseContract.CONTENT_AUTHORITY, "team/*", TEAM_ID);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only obtains the helper. The database file is opened on the first
        // getReadableDatabase/getWritableDatabase call.
        mOpenHelper = LivescoreDatabaseHelper.getInstance(getContext());
        // Returning true reports that the provider loaded. No database work happens here, so a
        // schema failure shows up on the first query or write instead.
        return true;
    }

    /**
     * Single-table URIs pass the caller's selection, selectionArgs and sortOrder through
     * unchanged. ID and parent URIs replace the selection with a clause built from the URI.
     * groupBy and having are always null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        // match returns NO_MATCH for unknown URIs, and the default branch then throws before any
        // cursor exists, so setNotificationUri below never sees a null cursor.
        switch (URI_MATCHER.match(uri)) {
            case COMPETITION: {
                // Nothing is added to the WHERE clause here, so a null selection returns every
                // competition row.
                retCursor = mOpenHelper.getReadableDatabase().query("competition", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case COMPETITION_ID: {
                // "#" guarantees a numeric last segment, so parseId yields a number that is quoted
                // into the clause. The caller's selection and selectionArgs are ignored.
                retCursor = mOpenHelper.getReadableDatabase().query("competition", projection, "_id = '" + ContentUris.parseId(uri) + "'", null, null, null, sortOrder);
                break;
            }
            case COMPETITION_WITH_MAIN_AND_NORMAL: {
                // The two placeholders are filled in order, main competition first and then
                // competition, from the args array below.
                final String selectionCompetition = "main_competition_id = ?"
                        + " AND "
                        + "competition_id = ? ";
                final String[] selectionArgsCompetition = new String[]{
                        LivescoreDatabaseContract.CompetitionEntry.getMainCompetitionFromUri(uri),
                        LivescoreDatabaseContract.CompetitionEntry.getCompetitionFromUri(uri)
                };
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "competition",
                        projection,
                        selectionCompetition,
                        selectionArgsCompetition,
                        null,
                        null,
                        sortOrder);
                break;
            }
            case ROUND: {
                retCursor = mOpenHelper.getReadableDatabase().query("round", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case ROUND_ID: {
                // For ".../round/42" this gives "_id = '42'". The column is INTEGER PRIMARY KEY,
                // so SQLite's numeric affinity makes the quoted '42' compare equal to the stored
                // 42.
                retCursor = mOpenHelper.getReadableDatabase().query("round", projection,
                        "_id = '" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder);
                break;
            }
            case ROUND_WITH_COMPETITION: {
                // The caller's selection and sortOrder are ignored. Rounds always come back
                // ordered by position.
                retCursor = mOpenHelper.getReadableDatabase().query("round", projection, "competition_id = ?", new String[]{LivescoreDatabaseContract.RoundEntry.getCompetitionFromUri(uri)}, null, null, "position");
                break;
            }
            case MATCH: {
                retCursor = mOpenHelper.getReadableDatabase().query("match", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case MATCH_WITH_COMPETITION_AND_ID: {
                // The args array below must keep this order: the match id binds to match_id and
                // the competition id binds to competition_id.
                final String selectionClauseMatch = "match_id = ? AND "
                        + "competition_id = ? ";
                final String[] selectionArgsMatch = new String[]{
                        LivescoreDatabaseContract.MatchEntry.getMatchIdFromUri(uri),
                        LivescoreDatabaseContract.MatchEntry.getCompetitionIdFromUri(uri)
                };
                retCursor = mOpenHelper.getReadableDatabase().query("match", projection, selectionClauseMatch, selectionArgsMatch, null, null, sortOrder);
                break;
            }
            case DAY: {
                retCursor = mOpenHelper.getReadableDatabase().query("day", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case DAY_ID: {
                // The day segment is bound as an argument rather than spliced into the SQL, so any
                // text the "*" pattern accepts is matched literally against _id.
                retCursor = mOpenHelper.getReadableDatabase().query("day", projection, "_id = ? ", new String[]{LivescoreDatabaseContract.DayEntry.getDayFromUri(uri)}, null, null, sortOrder);
                break;
            }
            case CALENDAR_TODAY: {
                // Only the "day" row for today is returned. The caller's selection and
                // selectionArgs are ignored.
                retCursor = mOpenHelper.getReadableDatabase().query("day", projection, "_id = ? ", new String[]{LivescoreUtils.getCalendarDay(0)}, null, null, sortOrder);
                break;
            }
            case TEAM: {
                retCursor = mOpenHelper.getReadableDatabase().query("team", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case TEAM_ID: {
                // Matches the TEXT _id exactly, so "team/12" finds a row only if its stored _id is
                // the string "12".
                retCursor = mOpenHelper.getReadableDatabase().query("team", projection, "_id = ? ", new String[]{LivescoreDatabaseContract.TeamEntry.getTeamFromUri(uri)}, null, null, sortOrder);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The cursor is told of changes that insert, update, delete and bulkInsert announce via
        // notifyChange on this URI.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        // The caller owns the returned cursor and must close it.
        return retCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The writable database is opened before the URI is checked, so an unknown URI still opens
        // the database file before the default branch throws.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        Uri returnUri;
        switch (match) {
            case COMPETITION: {
                // A null nullColumnHack means an empty ContentValues produces invalid SQL.
                // SQLiteDatabase.insert catches that error, like a constraint violation such as a
                // duplicate _id, and returns -1, which leads to the SQLException below.
                long _id = db.insert("competition", null, values);
                // SQLiteDatabase.insert returns -1 on failure. Otherwise it returns the new rowid,
                // which is positive even for tables keyed by TEXT _id.
                if (_id > 0)
                    returnUri = LivescoreDatabaseContract.CompetitionEntry.buildCompetitionUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case ROUND: {
                // Unlike match, day and team, the round URI is built from the SQLite row id rather
                // than from a supplied _id value.
                long _id = db.insert("round", null, values);
                if (_id > 0)
                    returnUri = LivescoreDatabaseContract.RoundEntry.buildRoundUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case MATCH: {
                long _id = db.insert("match", null, values);
                if (_id > 0) {
                    // The returned URI is built from the competition_id and _id values supplied,
                    // not from the row id.
                    returnUri = LivescoreDatabaseContract.MatchEntry.buildMatchUri(values.getAsString("competition_id"), values.getAsString("_id"));
                } else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case DAY: {
                long _id = db.insert("day", null, values);
                if (_id > 0) {
                    // The URI reuses the caller's _id string. For example, inserting _id
                    // "20240101" would return the day URI for that segment, which DAY_ID can then
                    // query.
                    returnUri = LivescoreDatabaseContract.DayEntry.buildDayUri(values.getAsString("_id"));
                } else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case TEAM: {
                long _id = db.insert("team", null, values);
                if (_id > 0) {
                    // If values holds no "_id", getAsString returns null and that null is passed
                    // to buildTeamUri.
                    returnUri = LivescoreDatabaseContract.TeamEntry.buildTeamUri(values.getAsString("_id"));
                } else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers are notified on the collection URI the caller passed. The row URI built above
        // is only returned to the caller.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only whole-table URIs are accepted. ID URIs, including "round/#", throw in the default
        // branch, so single rows must be removed through a selection.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        int rowsDeleted;
        switch (match) {
            case COMPETITION: {
                // The caller's selection and selectionArgs pass through unchanged. For example,
                // "_id = ?" with {"5"} removes at most one row.
                rowsDeleted = db.delete("competition", selection, selectionArgs);
                break;
            }
            case ROUND: {
                rowsDeleted = db.delete("round", selection, selectionArgs);
                break;
            }
            case MATCH: {
                rowsDeleted = db.delete("match", selection, selectionArgs);
                break;
            }
            case DAY: {
                rowsDeleted = db.delete("day", selection, selectionArgs);
                break;
            }
            case TEAM: {
                rowsDeleted = db.delete("team", selection, selectionArgs);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Because a null deletes all rows
        if (selection == null || rowsDeleted != 0) {
            // With a null selection, a notification goes out even when the table was already empty
            // and the count is 0.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // The count comes straight from SQLiteDatabase.delete and is 0 when nothing matched.
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The database is opened before dispatch, as in insert and delete. An unmatched code
        // throws only after that.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        int rowsUpdated;
        switch (match) {
            case COMPETITION: {
                // values supplies the columns to overwrite. Columns it does not name keep their
                // stored values.
                rowsUpdated = db.update("competition", values, selection, selectionArgs);
                break;
            }
            case ROUND: {
                rowsUpdated = db.update("round", values, selection, selectionArgs);
                break;
            }
            case ROUND_ID: {
                // The only ID-style URI update accepts. The caller's selection and selectionArgs
                // are ignored.
                rowsUpdated = db.update("round", values, "_id = '" + ContentUris.parseId(uri) + "'", null);
                break;
            }
            case MATCH: {
                rowsUpdated = db.update("match", values, selection, selectionArgs);
                break;
            }
            case DAY: {
                rowsUpdated = db.update("day", values, selection, selectionArgs);
                break;
            }
            case TEAM: {
                rowsUpdated = db.update("team", values, selection, selectionArgs);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // No notification is sent when nothing matched. A null selection updates every row.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All five table cases below follow the same pattern and differ only in the table name
        // passed to insert.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case COMPETITION: {
                int rowsInserted = 0;
                // The whole batch commits as one transaction. Rows whose insert returns -1 are
                // skipped and not counted, and the remaining rows still commit. An exception
                // thrown out of the loop ends the transaction without marking it successful, so
                // nothing from the batch is kept.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Each value goes through the same insert call as single inserts, so a
                        // duplicate _id returns -1 here instead of throwing.
                        long _id = db.insert("competition", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction commits only if setTransactionSuccessful was reached.
                    // Otherwise every insert in the batch is rolled back.
                    db.endTransaction();
                }
                // Sent even when zero rows were inserted.
                getContext().getContentResolver().notifyChange(uri, null);
                // The count excludes failed rows, so with 10 values of which 2 clash on _id, 8 is
                // returned.
                return rowsInserted;
            }
            case ROUND: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // The same per-row rule applies to rounds: a -1 from insert is skipped and
                        // the rest of the batch still commits.
                        long _id = db.insert("round", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }
            case MATCH: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Match rows are counted here by row id only. The per-row URI that insert
                        // builds from competition_id and _id is not produced in bulk.
                        long _id = db.insert("match", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }
            case DAY: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Day rows carry their own TEXT _id, so re-sending an existing day fails
                        // that row and leaves the stored row unchanged.
                        long _id = db.insert("day", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }
            case TEAM: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Team rows behave like day rows: a repeated TEXT _id makes insert return
                        // -1 and the row is not counted.
                        long _id = db.insert("team", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // One notification covers the whole batch instead of one per row, so observers
                // refresh once.
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }
            default:
                // The base implementation calls insert() once per value. Codes that insert()
                // rejects, such as ID URIs, therefore throw there.
                return super.bulkInsert(uri, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        // "dir" marks URIs that can return several rows, "item" marks a single row.
        // ROUND_WITH_COMPETITION is "dir" because one competition holds many rounds.
        switch (URI_MATCHER.match(uri)) {
            case COMPETITION:
                // The content type is decided by URI shape alone, so no database is opened here.
                return LivescoreDatabaseContract.CompetitionEntry.CONTENT_TYPE;
            case COMPETITION_ID:
            case COMPETITION_WITH_MAIN_AND_NORMAL: {
                // Both competition forms resolve to the item type, since they select by key or by
                // a main and competition pair.
                return LivescoreDatabaseContract.CompetitionEntry.CONTENT_ITEM_TYPE;
            }
            case ROUND:
            case ROUND_WITH_COMPETITION: {
                return LivescoreDatabaseContract.RoundEntry.CONTENT_TYPE;
            }
            case ROUND_ID: {
                return LivescoreDatabaseContract.RoundEntry.CONTENT_ITEM_TYPE;
            }
            case MATCH: {
                return LivescoreDatabaseContract.MatchEntry.CONTENT_TYPE;
            }
            case MATCH_WITH_COMPETITION_AND_ID: {
                return LivescoreDatabaseContract.MatchEntry.CONTENT_ITEM_TYPE;
            }
            case DAY: {
                return LivescoreDatabaseContract.DayEntry.CONTENT_TYPE;
            }
            case CALENDAR_TODAY: {
                // The today URI has its own content type, separate from both the day collection
                // and day item types, even though it reads the same table.
                return LivescoreDatabaseContract.DayEntry.CONTENT_CALENDAR_TYPE;
            }
            case DAY_ID: {
                return LivescoreDatabaseContract.DayEntry.CONTENT_ITEM_TYPE;
            }
            case TEAM: {
                return LivescoreDatabaseContract.TeamEntry.CONTENT_TYPE;
            }
            case TEAM_ID: {
                return LivescoreDatabaseContract.TeamEntry.CONTENT_ITEM_TYPE;
            }
            default:
                // The unknown-URI failure matches the one query and the write methods raise for
                // URIs they do not list.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

}
